/*
 * Runs ImagePicker end to end: the builder starts ImagePickerActivity for a result, that activity
 * opens the content chooser, and pick feeds the chooser a result and hands back the picker's
 * shadow. The tests then read the URIs under intent_path or the RESULT_CANCELED code.
 */
package com.talbenor.utils.picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.talbenor.utils.picker.source.image.gallery.GalleryImageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    private static final Uri A = Uri.parse("content://images/a");
    private static final Uri B = Uri.parse("content://images/b");

    /** Starts the picker from an activity and answers the system's chooser with chosen. */
    private static ShadowActivity pick(int min, int max, Intent chosen) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePicker.with(caller).setImageSource(new GalleryImageSource()).setMinCount(min).setMaxCount(max).setRequestCode(7).start();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        ShadowActivity picker = shadowOf(Robolectric.buildActivity(ImagePickerActivity.class, started.intent).setup().get());
        Intent chooser = picker.getNextStartedActivityForResult().intent;
        // Joins action and flag into one string so one assertion checks both: for max 2 it expects
        // GET_CONTENT's action followed by true, for max 1 followed by false.
        assertEquals(Intent.ACTION_GET_CONTENT + (max > 1), chooser.getAction() + chooser.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A null choice is sent as a cancelled chooser with no data.
        picker.receiveResult(chooser, chosen == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, chosen);
        return picker;
    }

    private static Intent clip(Uri... uris) {
        // The first URI starts the ClipData, so at least one is needed.
        ClipData clip = ClipData.newRawUri(null, uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent intent = new Intent();
        intent.setClipData(clip);
        return intent;
    }

    @Test
    public void returnsAtMostMaxImagesUnderIntentPath() {
        // Three chosen with max 2 keeps the first two, in order.
        ShadowActivity picker = pick(1, 2, clip(A, B, Uri.parse("content://images/c")));
        assertEquals(Activity.RESULT_OK, picker.getResultCode());
        assertEquals(Arrays.asList(A, B), picker.getResultIntent().getParcelableArrayListExtra("intent_path"));
        // A single choice comes back in the intent's data, not in ClipData.
        picker = pick(1, 1, new Intent().setData(A));
        assertEquals(Collections.singletonList(A), picker.getResultIntent().getParcelableArrayListExtra("intent_path"));
    }

    @Test
    public void fewerThanMinOrCancelledGivesCancelled() {
        // One image under a minimum of 2 cancels instead of returning it.
        assertEquals(Activity.RESULT_CANCELED, pick(2, 5, clip(A)).getResultCode());
        assertEquals(Activity.RESULT_CANCELED, pick(1, 5, null).getResultCode());
    }
}
