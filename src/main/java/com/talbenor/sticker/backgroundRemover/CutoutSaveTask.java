/*
 * Saves a bitmap as a PNG in the app's cache folder on a background thread, then acts on the
 * result according to which activity started the task. onPreExecute shows a loading state on a
 * CutOutActivity or FreeHandCroppingActivity. onPostExecute hides that state, then either returns
 * the file's Uri to the cutout screen's caller or opens the image editor with it from the cropping
 * screen. The activity is held only weakly and is read again at each step, and any failure during
 * the save reaches onPostExecute as a null result.
 */
package com.talbenor.sticker.backgroundRemover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.talbenor.R;
import com.talbenor.app_root.activities.FreeHandCroppingActivity;
import com.talbenor.app_root.utils.editor.EditImageActivity;
import com.talbenor.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class CutoutSaveTask extends AsyncTask<Bitmap, Void, Pair<File, Exception>> {

    /**
     * A weak reference lets the activity be collected while the save runs, so get() may return
     * null in any callback.
     */
    private final WeakReference<Activity> activityRef;

    public CutoutSaveTask(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    protected Pair<File, Exception> doInBackground(Bitmap... params) {
        try {
            // If the activity is already gone, get() returns null; the NullPointerException lands
            // in the outer catch and the task yields null.
            final File tmpFile = File.createTempFile("cutout_tmp", "png", activityRef.get().getApplicationContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(tmpFile)) {
                // Only the first bitmap passed to execute() is written; PNG is lossless, so the
                // quality value of 100 has no effect.
                params[0].compress(Bitmap.CompressFormat.PNG, 100, out);
                return new Pair<>(tmpFile, null);
            } catch (Exception e) {
                Crashlytics.setString("SaveDrawingTask.doInBackground My Exception", e.getMessage());
                Crashlytics.logException(e);
            }
        } catch (Exception e) {
            Crashlytics.setString("SaveDrawingTask.doInBackground My Exception", e.getMessage());
            Crashlytics.logException(e);
        }
        // Both catch paths fall through to here, so every failure reaches onPostExecute as a null
        // pair rather than a pair carrying the exception.
        return null;
    }

    @Override
    protected void onPostExecute(Pair<File, Exception> resultPair) {
        super.onPostExecute(resultPair);
        // The activity was closed while the image was saved: there is nothing left to update.
        if (activityRef.get() == null) {
            return;
        }
        // Loading is hidden on every path, the null result's too.
        if (activityRef.get() instanceof FreeHandCroppingActivity) {
            ((FreeHandCroppingActivity) activityRef.get()).hideLoading();
        }
        // On a failed save, the cutout screen's loading view is also hidden and a message is
        // shown; the activity stays open so the user can retry.
        if (null == resultPair) {
            if (activityRef.get() instanceof CutOutActivity) {
                ((CutOutActivity) activityRef.get()).loadingView.setVisibility(View.GONE);
            }
            CommonUtils.showMessage(activityRef.get(), activityRef.get()
                    .getString(R.string.unableto_process_image));
            return;
        }

        final Intent data = new Intent();
        if (null != resultPair.first) {

            Uri toPass = Uri.fromFile(resultPair.first);

            // The cutout screen hands the file Uri back to its caller and closes; the cropping
            // screen instead opens the editor with the Uri and stays open to receive the editor's
            // result.
            if (activityRef.get() instanceof CutOutActivity) {
                data.setData(toPass);
                activityRef.get().setResult(Activity.RESULT_OK, data);
                activityRef.get().finish();
            } else if (activityRef.get() instanceof FreeHandCroppingActivity) {
                Intent intent = new Intent(activityRef.get(), EditImageActivity.class);
                intent.setData(toPass);
                activityRef.get().startActivityForResult(intent, 1953);
            }
        } else {
            if (activityRef.get() instanceof CutOutActivity)
                ((CutOutActivity) activityRef.get()).showError(resultPair.second);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground; whichever loading state is shown here is
        // hidden again in onPostExecute.
        if (activityRef.get() instanceof CutOutActivity)
            ((CutOutActivity) activityRef.get()).loadingView.setVisibility(View.VISIBLE);
        else if (activityRef.get() instanceof FreeHandCroppingActivity) {
            ((FreeHandCroppingActivity) activityRef.get()).showLoading(activityRef.get().getString(R.string.loading));
        }
    }
}
