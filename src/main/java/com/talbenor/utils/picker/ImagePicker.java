/*
 * Builder that collects an image source, count limits and a request code, then starts
 * ImagePickerActivity for a result. start wraps the source's intent, asking for multiple selection
 * only when maxCount is over 1, and passes both limits on, and ImagePickerActivity applies them to
 * what comes back. Both counts default to 1 and the request code to 0.
 */
package com.talbenor.utils.picker;

import android.app.Activity;
import android.content.Intent;

import com.talbenor.utils.picker.source.image.gallery.GalleryImageSource;

/**
 * Picks between min and max images from an image source. The activity gets RESULT_OK under the
 * request code with the picked Uris as a parcelable array list under "intent_path". The system's
 * chooser draws its own bars and does not crop, so the crop and colour settings change nothing.
 */
public class ImagePicker {
    private final Activity activity;
    private GalleryImageSource imageSource;
    private int maxCount = 1;
    private int minCount = 1;
    private int requestCode;

    /**
     * Private, so instances come only from with(activity).
     */
    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker with(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setImageSource(GalleryImageSource imageSource) {
        this.imageSource = imageSource;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImagePicker setMinCount(int minCount) {
        this.minCount = minCount;
        return this;
    }

    public ImagePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ImagePicker setCropEnabled(boolean cropEnabled) {
        return this;
    }

    public ImagePicker setToolbarColors(int toolbarColor, int statusBarColor, boolean lightStatusBar) {
        return this;
    }

    public ImagePicker setOverlayColor(int overlayColor) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        // setImageSource must be called before start, since imageSource is null until then. E.g. a
        // max of 5 asks the chooser for multiple picks, and a max of 1 asks for one.
        intent.putExtra(Intent.EXTRA_INTENT, imageSource.getIntent(maxCount > 1));
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(ImagePickerActivity.EXTRA_MIN_COUNT, minCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
