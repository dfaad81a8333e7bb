package app.segment;

import ai.fritz.core.FritzApp;

import android.util.Size;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.tensorflow.lite.Tensor;

import app.ml.vision.base.ModelBase;

/**
 * Output buffers must follow the output indices 0 to 4: boxes, classes, scores, count, masks.
 */
public class SegmenterModel extends ModelBase {
    /**
     * Fixed when the class loads, and reported once for each new instance.
     */
    private static final int classCount = SegmentationConfig.classes.length;

    private SegmenterOptions options;

    private Size imageSize;

    private ByteBuffer inputBuffer;

    private ByteBuffer boxesBuffer;
    private ByteBuffer classesBuffer;
    private ByteBuffer scoresBuffer;
    private ByteBuffer countBuffer;
    private ByteBuffer masksBuffer;

    static {
        int paletteSize = SegmentationConfig.palette.length;
    }

    public SegmenterModel(FritzApp app, SegmenterOptions options) {
        super(app, options);
        // Kept so reportClassCount can reach the listener.
        this.options = options;

        Tensor tensor = interpreter.a(0);
        imageSize = sizeOf(tensor);
        inputBuffer = ByteBuffer.allocateDirect(tensor.b().f() * tensor.d());
        inputBuffer.order(ByteOrder.nativeOrder());

        Tensor boxesTensor = interpreter.b(0);
        sizeOf(boxesTensor);
        // Output buffers hold 4-byte floats
        boxesBuffer = ByteBuffer.allocateDirect(boxesTensor.d() * 4);

        classesBuffer = ByteBuffer.allocateDirect(interpreter.b(1).d() * 4);
        scoresBuffer = ByteBuffer.allocateDirect(interpreter.b(2).d() * 4);
        countBuffer = ByteBuffer.allocateDirect(interpreter.b(3).d() * 4);
        masksBuffer = ByteBuffer.allocateDirect(interpreter.b(4).d() * 4);

        // All five buffers need native order before any value is read from them.
        boxesBuffer.order(ByteOrder.nativeOrder());
        classesBuffer.order(ByteOrder.nativeOrder());
        scoresBuffer.order(ByteOrder.nativeOrder());
        countBuffer.order(ByteOrder.nativeOrder());
        masksBuffer.order(ByteOrder.nativeOrder());

        // Runs only after every buffer exists.
        reportClassCount();

        int[] imagePixels = new int[imageSize.getHeight() * imageSize.getWidth()];
    }

    /**
     * Does nothing when no listener is set.
     */
    private void reportClassCount() {
        if (options.listener != null) {
            options.listener.onClassCount(classCount);
        }
    }
}
