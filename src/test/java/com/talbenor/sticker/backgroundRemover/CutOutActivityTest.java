/*
 * Robolectric tests of how CutOutActivity handles an image Uri given as the intent data. On a
 * readable photo it finishes with RESULT_OK and returns a Uri to the file it saved in the cache
 * directory. On a source it cannot read, or a save that fails, it stays open and shows the
 * unable-to-process toast. Completion is asynchronous, so the tests poll with waitUntil instead of
 * asserting right after setup.
 */
package com.talbenor.sticker.backgroundRemover;

import static com.talbenor.app_root.activities.FreeHandCroppingActivityTest.photo;
import static com.talbenor.app_root.activities.FreeHandCroppingActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.talbenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CutOutActivityTest {

    @Test
    public void savesTheImageAndReturnsTheFileUri() throws Exception {
        CutOutActivity activity = Robolectric.buildActivity(CutOutActivity.class,
                new Intent().setData(photo())).setup().get();
        // Finishing is the signal that the result code and intent have been set, so they are only
        // read after this.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries a file Uri, so getPath gives a plain file path that can be
        // checked on disk.
        File saved = new File(shadowOf(activity).getResultIntent().getData().getPath());
        assertEquals(activity.getCacheDir(), saved.getParentFile());
        // Decoding the saved file shows that a readable image was written, not just a path handed
        // back.
        assertEquals(200, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void showsTheErrorWhenTheImageCannotBeReadOrSaved() throws Exception {
        CutOutActivity activity = Robolectric.buildActivity(CutOutActivity.class,
                new Intent().setData(Uri.fromFile(new File("/missing.png")))).setup().get();
        // A missing file fails during setup itself: the toast is already shown without any
        // waiting, and the activity stays open.
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.unableto_process_image)));

        // A file where the cache folder should be: the save fails.
        File cache = activity.getCacheDir();
        cache.delete();
        cache.createNewFile();
        // Clears the first toast so the next check can only match a toast raised by the second
        // activity's failed save.
        ShadowToast.reset();
        CutOutActivity unsaved = Robolectric.buildActivity(CutOutActivity.class, new Intent().setData(photo())).setup().get();
        waitUntil(() -> ShadowToast.showedToast(activity.getString(R.string.unableto_process_image)));
        // After the failure the loading view is hidden again, so the screen is not left showing
        // progress.
        assertEquals(View.GONE, unsaved.findViewById(R.id.loadingView).getVisibility());
        assertFalse(unsaved.isFinishing());
    }
}
