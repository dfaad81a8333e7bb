/*
 * Drives the image pager end to end: a tapped status opens it on that image, the save button
 * copies the file into the sticker storage folder, and the share button starts a chooser with a
 * content URI.
 */
package com.talbenor.ui.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.talbenor.R;
import com.talbenor.ResourceIds;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.stickerdetails.StatusesFragment;
import com.talbenor.stickerdetails.StatusesFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Test
    public void opensOnTappedImageSavesAndSharesIt() throws IOException {
        StatusesFragmentTest.seed(StatusesFragment.statusesPath, "a.jpg", "b.jpg");
        StatusesFragmentTest.seed(StickerStorage.storagePath);
        // Item 1 of the intent's image_status_array is the tapped image, and the pager must open
        // on that same index.
        Intent tapped = StatusesFragmentTest.tap(0, 1);
        String path = tapped.getStringArrayListExtra("image_status_array").get(1);
        ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, tapped).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(ResourceIds.ibSave).performClick();
        // Saving keeps the file's own name inside StickerStorage.storagePath.
        assertTrue(new File(StickerStorage.storagePath, new File(path).getName()).exists());

        activity.findViewById(ResourceIds.ibShareStatus).performClick();
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The chooser carries the share intent in EXTRA_INTENT, and that intent carries the shared
        // image in EXTRA_STREAM.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.talbenor.provider", shared.getScheme() + "://" + shared.getAuthority());
    }
}
