/*
 * Classifier on ModelBase that, once the base constructor has set up the interpreter, sizes
 * native-order direct buffers for its first input tensor and first output tensor.
 */
package app.classify;

import ai.fritz.core.FritzApp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.tensorflow.lite.Tensor;

import app.ml.vision.base.ModelBase;

public class ClassifierModel extends ModelBase {

    private ByteBuffer inputBuffer;

    private ByteBuffer outputBuffer;

    public ClassifierModel(FritzApp app, ClassifierOptions options) {
        super(app, options);
        allocateBuffers();
    }

    private void allocateBuffers() {
        Tensor tensor = interpreter.getInputTensor(0);
        inputSize = sizeOf(tensor);

        // Bytes are element size times element count. For example, a float 1×224×224×3 input needs
        // 150528 × 4 = 602112 bytes.
        inputBuffer = ByteBuffer.allocateDirect(tensor.dataType().byteSize() * tensor.numElements());
        inputBuffer.order(ByteOrder.nativeOrder());

        Tensor outputTensor = interpreter.getOutputTensor(0);
        // Output buffer holds 4-byte floats
        outputBuffer = ByteBuffer.allocateDirect(outputTensor.numElements() * 4);
        outputBuffer.order(ByteOrder.nativeOrder());
    }
}
