// Stand-in for the image-segmentation SDK's image: wraps a bitmap and masks it.
package a.a.c;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class b_2 {

    private final Bitmap bitmap;

    private b_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static b_2 a(Bitmap bitmap) {
        return new b_2(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The image with the mask's alpha (a mask of the image's size) as its alpha; when trimmed, cut to
     * the bounds of the mask's non-transparent pixels. An empty mask gives the whole image, transparent.
     */
    public Bitmap a(Bitmap mask, boolean trim) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] maskPixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        mask.getPixels(maskPixels, 0, width, 0, 0, width, height);
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int alpha = Color.alpha(maskPixels[i]) * Color.alpha(pixels[i]) / 255;
                pixels[i] = (alpha << 24) | (pixels[i] & 0xFFFFFF);
                if (alpha > 0) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (!trim || right < 0) {
            left = 0;
            top = 0;
            right = width - 1;
            bottom = height - 1;
        }
        Bitmap result = Bitmap.createBitmap(right - left + 1, bottom - top + 1, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, top * width + left, width, 0, 0, result.getWidth(), result.getHeight());
        return result;
    }
}
