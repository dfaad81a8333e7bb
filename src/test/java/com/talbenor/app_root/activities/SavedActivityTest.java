/*
 * Checks that the saved-files screen lists stored media by kind and that its viewers hide the save
 * button. The test seeds the storage folder with one image, two videos and a text file, builds the
 * activity, and drains the main looper so both lists fill. Helpers reach each tab's list through
 * the fragment manager and follow a tap on the first row into the viewer it starts, rebuilding
 * that viewer from the captured intent.
 */
package com.talbenor.app_root.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talbenor.R;
import com.talbenor.ResourceIds;
import com.talbenor.VideoActivity;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.stickerdetails.StatusesFragmentTest;
import com.talbenor.ui.image.ImagePagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SavedActivityTest {

    /**
     * Takes fragments by index, so tab 0 is the first fragment added; getView is null until the
     * page has made its view, which is why the test idles the looper before calling this.
     */
    private static RecyclerView list(SavedActivity activity, int tab) {
        Fragment page = activity.getSupportFragmentManager().getFragments().get(tab);
        return page.getView().findViewById(R.id.rvStories);
    }

    /** Opens the viewer that a tap on the tab's first item starts; gives its save button's visibility. */
    private static int saveButtonInViewerOf(SavedActivity activity, int tab, Class<? extends Activity> viewer) {
        // findViewHolderForAdapterPosition gives null for an unbound row, so the tab must hold at
        // least one bound item.
        list(activity, tab).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(viewer.getName(), started.getComponent().getClassName());
        // The intent is only recorded, not launched; building the viewer from it hands the viewer
        // the same extras a real tap would.
        Activity opened = Robolectric.buildActivity(viewer, started).setup().get();
        return opened.findViewById(ResourceIds.ibSave).getVisibility();
    }

    @Test
    public void listsSavedFilesAndItsViewersOfferNoSave() throws IOException {
        // Expected counts are 1 on the image tab and 2 on the video tab, so notes.txt must appear
        // in neither.
        StatusesFragmentTest.seed(StickerStorage.storagePath, "a.jpg", "b.mp4", "c.mp4", "notes.txt");
        SavedActivity activity = Robolectric.buildActivity(SavedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.tvSaved).getVisibility());
        assertEquals(1, list(activity, 0).getAdapter().getItemCount());
        assertEquals(2, list(activity, 1).getAdapter().getItemCount());
        // assertNotEquals on VISIBLE accepts both GONE and INVISIBLE.
        assertNotEquals(View.VISIBLE, saveButtonInViewerOf(activity, 0, ImagePagerActivity.class));
        assertNotEquals(View.VISIBLE, saveButtonInViewerOf(activity, 1, VideoActivity.class));
    }
}
