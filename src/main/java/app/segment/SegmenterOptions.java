/*
 * Segmenter options with an optional listener that receives the class count. The listener is null
 * by default.
 */
package app.segment;

import app.ml.vision.base.OptionsBase;
import app.ml.vision.callbacks.SegmenterListener;

public class SegmenterOptions extends OptionsBase {

    public SegmenterListener listener;

    public SegmenterOptions() {
        listener = null;
    }
}
