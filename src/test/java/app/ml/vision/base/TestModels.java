/*
 * Builds minimal TFLite flatbuffers for model tests and reads back private buffer sizes by
 * reflection. write puts the input tensor first and the FLOAT32 outputs after it, lists them as
 * the single subgraph's inputs and outputs, and saves the bytes. capacity then lets a test compare
 * a model class's allocated ByteBuffer against the shapes it wrote.
 */
package app.ml.vision.base;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.tensorflow.lite.schema.Buffer;
import org.tensorflow.lite.schema.Model;
import org.tensorflow.lite.schema.SubGraph;
import org.tensorflow.lite.schema.Tensor;
import org.tensorflow.lite.schema.TensorType;

/** Writes small TFLite model files: one subgraph of tensors with shapes and types, no operators. */
public class TestModels {
    /** Input 0 of the given type and shape, then FLOAT32 outputs of the given shapes. */
    public static File write(File file, byte inputType, int[] inputShape, int[]... outputShapes)
            throws IOException {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // Tensor 0 is the input and tensor i+1 is output i; with two outputs, tensors has length 3
        // and outputs becomes {1, 2}.
        int[] tensors = new int[outputShapes.length + 1];
        int[] outputs = new int[outputShapes.length];
        tensors[0] = tensor(builder, inputType, inputShape);
        for (int i = 0; i < outputShapes.length; i++) {
            tensors[i + 1] = tensor(builder, TensorType.FLOAT32, outputShapes[i]);
            outputs[i] = i + 1;
        }
        // All vectors and tensors are built before startSubGraph, because FlatBuffers cannot
        // create another object while a table is open.
        int tensorsVector = SubGraph.createTensorsVector(builder, tensors);
        int inputsVector = SubGraph.createInputsVector(builder, new int[] {0});
        int outputsVector = SubGraph.createOutputsVector(builder, outputs);
        SubGraph.startSubGraph(builder);
        SubGraph.addTensors(builder, tensorsVector);
        SubGraph.addInputs(builder, inputsVector);
        SubGraph.addOutputs(builder, outputsVector);
        int subgraphs = Model.createSubgraphsVector(builder, new int[] {SubGraph.endSubGraph(builder)});
        // This is one empty buffer. Every tensor leaves its buffer index at the default 0, so all
        // of them point at it and none carries data.
        Buffer.startBuffer(builder);
        int buffers = Model.createBuffersVector(builder, new int[] {Buffer.endBuffer(builder)});
        Model.startModel(builder);
        Model.addVersion(builder, 3);
        Model.addSubgraphs(builder, subgraphs);
        Model.addBuffers(builder, buffers);
        Model.finishModelBuffer(builder, Model.endModel(builder));
        // sizedByteArray copies only the finished bytes, not the builder's unused space.
        Files.write(file.toPath(), builder.sizedByteArray());
        return file;
    }

    private static int tensor(FlatBufferBuilder builder, byte type, int[] shape) {
        int shapeVector = Tensor.createShapeVector(builder, shape);
        Tensor.startTensor(builder);
        Tensor.addShape(builder, shapeVector);
        Tensor.addType(builder, type);
        return Tensor.endTensor(builder);
    }

    /** The capacity of a ByteBuffer field that the model's class declares. */
    public static int capacity(Object model, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class itself, so a buffer field inherited
        // from a superclass throws NoSuchFieldException. setAccessible lets private fields be
        // read.
        Field field = model.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return ((ByteBuffer) field.get(model)).capacity();
    }
}
