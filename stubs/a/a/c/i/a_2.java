// Stand-in for the image-segmentation SDK's predictor: scores each pixel by its distance from the border colour.
package a.a.c.i;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class a_2 {

    /**
     * The border colour is the mean of the image's edge pixels. A pixel's score is its colour's
     * distance from it, over the largest such distance in the image (0 for a plain image).
     */
    public SegmentationResult a(a.a.c.b_2 image) {
        Bitmap bitmap = image.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0;
        long green = 0;
        long blue = 0;
        int count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    int pixel = pixels[y * width + x];
                    red += Color.red(pixel);
                    green += Color.green(pixel);
                    blue += Color.blue(pixel);
                    count++;
                }
            }
        }
        float[] scores = new float[pixels.length];
        float largest = 0f;
        for (int i = 0; i < pixels.length; i++) {
            float dr = Color.red(pixels[i]) - (float) red / count;
            float dg = Color.green(pixels[i]) - (float) green / count;
            float db = Color.blue(pixels[i]) - (float) blue / count;
            scores[i] = (float) Math.sqrt(dr * dr + dg * dg + db * db);
            largest = Math.max(largest, scores[i]);
        }
        for (int i = 0; i < scores.length; i++) {
            scores[i] = largest == 0f ? 0f : scores[i] / largest;
        }
        return new SegmentationResult(scores, width, height);
    }
}
