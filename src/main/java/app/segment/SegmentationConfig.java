package app.segment;

import android.graphics.Color;

import app.ml.vision.base.AssetLoader;

/**
 * The segmenter's classes are the COCO labels its classes output indexes, and the palette gives
 * each one a colour, hues spread evenly round the colour wheel.
 */
public class SegmentationConfig {
    public static final String[] classes =
            AssetLoader.readLines("coco_labels_list.txt").toArray(new String[0]);

    public static final int[] palette = new int[classes.length];

    static {
        for (int i = 0; i < classes.length; i++) {
            palette[i] = Color.HSVToColor(new float[] {360f * i / classes.length, 0.8f, 0.9f});
        }
    }
}
