/*
 * Checks that ClassifierModel sizes its input and output byte buffers from the tensor shapes
 * written into the model file.
 */
package app.classify;

import static org.junit.Assert.assertEquals;

import ai.fritz.core.FritzApp;
import ai.fritz.core.TestApi;

import android.content.Context;

import app.ml.vision.base.TestModels;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.tensorflow.lite.schema.TensorType;

@RunWith(RobolectricTestRunner.class)
public class ClassifierModelTest {
    @Rule
    public final TestApi api = new TestApi();

    @Test
    public void buffersFollowTheTensors() throws Exception {
        Context context = api.configure();
        File file = TestModels.write(new File(context.getFilesDir(), "classifier.tflite"),
                TensorType.FLOAT32, new int[] {1, 32, 24, 3}, new int[] {1, 10});

        ClassifierModel model = new ClassifierModel(
                new FritzApp("classifier", 1, false, true, file.getPath()), new ClassifierOptions());

        // The FLOAT32 input of shape 1x32x24x3 has 32*24*3 = 2304 elements at 4 bytes each, giving
        // 9216 bytes; the batch of 1 adds no factor. The 1x10 output gives 40 bytes.
        assertEquals(32 * 24 * 3 * 4, TestModels.capacity(model, "inputBuffer"));
        assertEquals(10 * 4, TestModels.capacity(model, "outputBuffer"));
    }
}
