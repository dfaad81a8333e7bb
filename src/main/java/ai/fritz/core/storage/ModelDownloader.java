package ai.fritz.core.storage;

import ai.fritz.core.Fritz;
import ai.fritz.core.FritzApiClient;
import ai.fritz.core.FritzApp;
import ai.fritz.core.api.ResponseCallback;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the API for the model's active version and, when it differs from the stored one,
 * downloads that version's file into app storage, stores the updated model and reports
 * completion from the download thread.
 */
public class ModelDownloader {
    private static final String TAG = ModelDownloader.class.getSimpleName();

    public interface Listener {
        void onDownloadComplete();
    }

    private FritzApp app;
    private Listener listener;

    public ModelDownloader(FritzApp app) {
        this.app = app;
        Context context = Fritz.getContext();
        new FritzApiClient(context).fetchActiveModel(app.getUid(), null, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int activeVersion = response.getInt("version");
                    if (activeVersion != ModelStore.getActiveVersion(context, app.getUid())) {
                        new DownloadTask(context, activeVersion).execute(response.getString("download_url"));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Could not parse active model: " + e.getMessage());
                }
            }

            @Override
            public void onError(JSONObject response) {
                Log.d(TAG, "No active model for " + app + ": " + response);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private class DownloadTask extends AsyncTask<String, Void, Void> {
        private Context context;
        private int version;

        DownloadTask(Context context, int version) {
            this.context = context;
            this.version = version;
        }

        @Override
        protected Void doInBackground(String... urls) {
            File modelFile = new File(context.getFilesDir(), app.getUid() + "_" + version + ".tflite");
            try (InputStream in = new URL(urls[0]).openStream();
                 OutputStream out = new FileOutputStream(modelFile)) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                Log.e(TAG, "Could not download " + app + " version " + version + ": " + e.getMessage());
                return null;
            }

            FritzApp updatedApp = new FritzApp(app.getUid(), version, true, app.isEnabled(), modelFile.getPath());
            updatedApp.setMetadata(app.getMetadata());
            updatedApp.setTags(app.getTags());
            PrefsStore.saveModel(context, updatedApp);
            listener.onDownloadComplete();
            return null;
        }
    }
}
