/*
 * Segmentation model on ModelBase that records its input image size. It allocates native-order
 * direct buffers for one input and five outputs: boxes, classes, scores, count and masks, by
 * tensor index. It then tells the options' listener how many classes the configuration defines.
 */
package app.segment;

import ai.fritz.core.FritzApp;

import android.util.Size;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.tensorflow.lite.Tensor;

import app.ml.vision.base.ModelBase;

public class SegmenterModel extends ModelBase {
    /**
     * Set once, when the class loads, from SegmentationConfig.classes rather than from the model's
     * outputs.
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

    public SegmenterModel(FritzApp app, SegmenterOptions options) {
        super(app, options);
        this.options = options;

        Tensor tensor = interpreter.getInputTensor(0);
        imageSize = sizeOf(tensor);
        // Bytes are element size times element count. For example, a uint8 1×256×256×3 input needs
        // 196608 bytes.
        inputBuffer = ByteBuffer.allocateDirect(tensor.dataType().byteSize() * tensor.numElements());
        inputBuffer.order(ByteOrder.nativeOrder());

        Tensor boxesTensor = interpreter.getOutputTensor(0);
        sizeOf(boxesTensor);
        // Output buffers hold 4-byte floats
        boxesBuffer = ByteBuffer.allocateDirect(boxesTensor.numElements() * 4);

        classesBuffer = ByteBuffer.allocateDirect(interpreter.getOutputTensor(1).numElements() * 4);
        scoresBuffer = ByteBuffer.allocateDirect(interpreter.getOutputTensor(2).numElements() * 4);
        countBuffer = ByteBuffer.allocateDirect(interpreter.getOutputTensor(3).numElements() * 4);
        // Masks come from output index 4. The indexes used here must match the model's output
        // order.
        masksBuffer = ByteBuffer.allocateDirect(interpreter.getOutputTensor(4).numElements() * 4);

        boxesBuffer.order(ByteOrder.nativeOrder());
        classesBuffer.order(ByteOrder.nativeOrder());
        scoresBuffer.order(ByteOrder.nativeOrder());
        countBuffer.order(ByteOrder.nativeOrder());
        masksBuffer.order(ByteOrder.nativeOrder());

        // Runs last, so the listener hears the class count only after every buffer exists. It is
        // skipped when no listener is set.
        reportClassCount();
    }

    private void reportClassCount() {
        if (options.listener != null) {
            options.listener.onClassCount(classCount);
        }
    }
}
