// Stand-in for the TensorFlow Lite runtime's Interpreter (it ships only native libraries): its tensors carry the shapes and types the model file holds; it runs no inference.
package org.tensorflow.lite;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.tensorflow.lite.schema.TensorType;
import org.tensorflow.lite.support.metadata.MetadataExtractor;

public class Interpreter {
    private final MetadataExtractor model;

    public Interpreter(File modelFile) {
        try {
            model = new MetadataExtractor(ByteBuffer.wrap(Files.readAllBytes(modelFile.toPath())));
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the model file " + modelFile, e);
        }
    }

    public Tensor getInputTensor(int inputIndex) {
        return new FileTensor(model.getInputTensorShape(inputIndex), model.getInputTensorType(inputIndex));
    }

    public Tensor getOutputTensor(int outputIndex) {
        return new FileTensor(model.getOutputTensorShape(outputIndex), model.getOutputTensorType(outputIndex));
    }

    /** A tensor as the model file describes it: shape and type, no data. */
    private static class FileTensor implements Tensor {
        private final int[] shape;
        private final DataType dataType;

        FileTensor(int[] shape, byte tensorType) {
            this.shape = shape;
            this.dataType = DataType.valueOf(TensorType.name(tensorType));
        }

        @Override
        public DataType dataType() {
            return dataType;
        }

        @Override
        public int numDimensions() {
            return shape.length;
        }

        @Override
        public int numBytes() {
            return numElements() * dataType.byteSize();
        }

        @Override
        public int numElements() {
            int elements = 1;
            for (int dimension : shape) {
                elements *= dimension;
            }
            return elements;
        }

        @Override
        public int[] shape() {
            return shape.clone();
        }

        @Override
        public int[] shapeSignature() {
            // Returns the plain shape, while the real signature keeps -1 for dimensions of dynamic
            // size.
            return shape.clone();
        }

        @Override
        public int index() {
            throw new UnsupportedOperationException("the stand-in does not read tensor indices");
        }

        @Override
        public String name() {
            throw new UnsupportedOperationException("the stand-in does not read tensor names");
        }

        @Override
        public QuantizationParams quantizationParams() {
            throw new UnsupportedOperationException("the stand-in does not read quantization");
        }

        @Override
        public ByteBuffer asReadOnlyBuffer() {
            throw new UnsupportedOperationException("the stand-in runs no inference and holds no tensor data");
        }
    }
}
