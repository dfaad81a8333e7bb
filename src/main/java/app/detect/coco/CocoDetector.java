/*
 * Detector on ModelBase that allocates a native-order direct buffer for its first input and one
 * for each of four outputs. The outputs are taken in index order as boxes, classes, scores and
 * count.
 */
package app.detect.coco;

import ai.fritz.core.FritzApp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.tensorflow.lite.Tensor;

import app.ml.vision.base.ModelBase;

public class CocoDetector extends ModelBase {
    private ByteBuffer inputBuffer;

    private ByteBuffer boxesBuffer;
    private ByteBuffer classesBuffer;
    private ByteBuffer scoresBuffer;
    private ByteBuffer countBuffer;

    public CocoDetector(FritzApp app, CocoDetectorOptions options) {
        super(app, options);

        // Reads the interpreter that the base constructor set up, so this code must come after
        // super.
        Tensor tensor = interpreter.getInputTensor(0);
        inputBuffer = ByteBuffer.allocateDirect(tensor.dataType().byteSize() * tensor.numElements());
        inputBuffer.order(ByteOrder.nativeOrder());

        // Output buffers hold 4-byte floats
        boxesBuffer = ByteBuffer.allocateDirect(interpreter.getOutputTensor(0).numElements() * 4);
        boxesBuffer.order(ByteOrder.nativeOrder());
        // Each output gets its element count times 4 bytes, so a tensor of 1×10 elements gets 40
        // bytes.
        classesBuffer = ByteBuffer.allocateDirect(interpreter.getOutputTensor(1).numElements() * 4);
        classesBuffer.order(ByteOrder.nativeOrder());
        scoresBuffer = ByteBuffer.allocateDirect(interpreter.getOutputTensor(2).numElements() * 4);
        scoresBuffer.order(ByteOrder.nativeOrder());
        countBuffer = ByteBuffer.allocateDirect(interpreter.getOutputTensor(3).numElements() * 4);
        countBuffer.order(ByteOrder.nativeOrder());

        // Records the input tensor's size in the inherited inputSize field.
        inputSize = sizeOf(tensor);
    }
}
