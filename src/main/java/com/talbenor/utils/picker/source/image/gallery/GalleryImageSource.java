/*
 * Builds the ACTION_GET_CONTENT intent for images that ImagePicker hands on to
 * ImagePickerActivity; the class holds no state.
 */
package com.talbenor.utils.picker.source.image.gallery;

import android.content.Intent;

/** Picks images from the device through the system's image chooser. */
public class GalleryImageSource {

    /** The chooser's intent; it lets the user pick several images when multiple is set. */
    public Intent getIntent(boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }
}
