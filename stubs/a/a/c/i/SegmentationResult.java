// Stand-in for the image-segmentation SDK's result: per-pixel scores that build an ALPHA_8 mask.
package a.a.c.i;

import android.graphics.Bitmap;

public final class SegmentationResult {

    private final float[] scores;
    private final int width;
    private final int height;

    SegmentationResult(float[] scores, int width, int height) {
        this.scores = scores;
        this.width = width;
        this.height = height;
    }

    /**
     * Scores at or above clippingScoresAbove get alpha, below zeroingScoresBelow get 0, those between
     * get alpha scaled by the score. The stand-in scores one foreground class, so any class gets it.
     */
    public Bitmap a(d_2 maskClass, int alpha, float clippingScoresAbove, float zeroingScoresBelow) {
        int[] maskPixels = new int[scores.length];
        for (int i = 0; i < scores.length; i++) {
            int pixelAlpha;
            if (scores[i] >= clippingScoresAbove) {
                pixelAlpha = alpha;
            } else if (scores[i] < zeroingScoresBelow) {
                pixelAlpha = 0;
            } else {
                pixelAlpha = Math.round(alpha * scores[i]);
            }
            maskPixels[i] = pixelAlpha << 24;
        }
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        mask.setPixels(maskPixels, 0, width, 0, 0, width, height);
        return mask;
    }
}
