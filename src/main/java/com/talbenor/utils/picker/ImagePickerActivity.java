/*
 * Has no layout of its own: it starts the chooser intent it was given, gathers the picked URIs
 * from the reply, trims them to the maximum and checks them against the minimum before it
 * finishes. The limits come from the extras ImagePicker set, and both default to 1.
 */
package com.talbenor.utils.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Opens the image source's chooser (the EXTRA_INTENT extra) and returns what was picked to the
 * caller under "intent_path": the first max images, or RESULT_CANCELED when fewer than min came.
 */
public class ImagePickerActivity extends Activity {
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_MIN_COUNT = "min_count";
    private static final int PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation; after a restore the chooser is already running, and
        // starting it again would open a second one.
        if (savedInstanceState == null) {
            startActivityForResult((Intent) getIntent().getParcelableExtra(Intent.EXTRA_INTENT), PICK_IMAGES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // Several picks arrive as ClipData, while a single pick may come only through getData,
            // so both are read; a cancelled pick leaves the list empty and so fails any minimum of
            // 1 or more.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
        // E.g. 7 picks with a max of 5 keep the first 5; the new list is a copy, detached from the
        // subList view.
        if (uris.size() > maxCount) {
            uris = new ArrayList<>(uris.subList(0, maxCount));
        }
        if (uris.size() >= getIntent().getIntExtra(EXTRA_MIN_COUNT, 1)) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", uris));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
