// Stand-in for the image cropper's view; the app uses only its guidelines option.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        /**
         * The real enum also has OFF and ON_TOUCH.
         */
        ON
    }
}
