/*
 * Checks model-base behaviour through ClassifierModel. The input size is read from the input
 * tensor's shape. When the test server holds a higher version of the same model, the interpreter
 * is rebuilt from it once the main looper runs.
 */
package app.ml.vision.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import ai.fritz.core.FritzApp;
import ai.fritz.core.TestApi;

import android.content.Context;
import android.os.Looper;
import android.util.Size;

import app.classify.ClassifierModel;
import app.classify.ClassifierOptions;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.tensorflow.lite.schema.TensorType;

@RunWith(RobolectricTestRunner.class)
public class ModelBaseTest {
    @Rule
    public final TestApi api = new TestApi();

    @Test
    public void inputSizeFromShapeAndInterpreterReloadedFromNewerServedModel() throws Exception {
        Context context = api.configure();
        File bundled = TestModels.write(new File(context.getFilesDir(), "bundled.tflite"),
                TensorType.FLOAT32, new int[] {1, 8, 6, 3}, new int[] {1, 5});
        File newer = TestModels.write(new File(context.getCacheDir(), "newer.tflite"),
                TensorType.FLOAT32, new int[] {1, 16, 16, 3}, new int[] {1, 5});
        // Version 2 is served with a 16x16 input, distinct from the bundled 8x6, so the later
        // shape check shows which model the interpreter was built from.
        api.server.putModel("classifier", 2, Files.readAllBytes(newer.toPath()));

        ClassifierModel model = new ClassifierModel(
                new FritzApp("classifier", 1, false, true, bundled.getPath()), new ClassifierOptions());
        // The shape 1x8x6x3 is read as batch, height, width, channels, giving Size(width 6, height
        // 8).
        assertEquals(new Size(6, 8), model.inputSize);
        assertArrayEquals(new int[] {1, 8, 6, 3}, model.interpreter.getInputTensor(0).shape());

        // Until the main looper runs, the interpreter still holds the bundled version 1 model.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[] {1, 16, 16, 3}, model.interpreter.getInputTensor(0).shape());
    }
}
