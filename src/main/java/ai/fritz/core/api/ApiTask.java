package ai.fritz.core.api;

import ai.fritz.core.session.Session;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request with the session's api key in the background and hands the parsed reply to
 * the callback on the main thread: onSuccess for a 2xx reply, else onError with its status code.
 */
class ApiTask extends AsyncTask<ApiRequest, Void, JSONObject> {
    private static final String TAG = ApiTask.class.getSimpleName();

    private Session session;
    private ResponseCallback callback;
    private int statusCode;

    ApiTask(Session session, ResponseCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    protected JSONObject doInBackground(ApiRequest... requests) {
        try {
            HttpURLConnection connection = requests[0].send(session.getApiKey());
            statusCode = connection.getResponseCode();
            if (statusCode / 100 == 2) {
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                    return new JSONObject(scanner.useDelimiter("\\A").next());
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Request failed: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        if (response != null) {
            callback.onSuccess(response);
        } else {
            callback.onError(new JSONObject(Collections.singletonMap("status_code", statusCode)));
        }
    }
}
