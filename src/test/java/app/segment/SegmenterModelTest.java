/*
 * Checks that SegmenterModel sizes a FLOAT32 input and five outputs in their order, with the masks
 * fifth. It also checks that the model reports the class count only to the listener of the options
 * it was built with.
 */
package app.segment;

import static org.junit.Assert.assertEquals;

import ai.fritz.core.FritzApp;
import ai.fritz.core.TestApi;

import android.content.Context;

import app.ml.vision.base.TestModels;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.tensorflow.lite.schema.TensorType;

@RunWith(RobolectricTestRunner.class)
public class SegmenterModelTest {
    @Rule
    public final TestApi api = new TestApi();

    @Test
    public void outputsSizedInOrderAndSetListenerToldClassCount() throws Exception {
        Context context = api.configure();
        // The masks output, 1x10x15x15, comes last; the first four outputs have the same shapes as
        // the detector's boxes, classes, scores and count.
        File file = TestModels.write(new File(context.getFilesDir(), "segmenter.tflite"),
                TensorType.FLOAT32, new int[] {1, 20, 20, 3},
                new int[] {1, 10, 4}, new int[] {1, 10}, new int[] {1, 11}, new int[] {1}, new int[] {1, 10, 15, 15});
        FritzApp app = new FritzApp("segmenter", 1, false, true, file.getPath());
        List<Integer> told = new ArrayList<>();
        SegmenterOptions options = new SegmenterOptions();
        options.listener = told::add;

        SegmenterModel model = new SegmenterModel(app, options);
        // A second model built with fresh options must not reach the first listener, so told ends
        // with a single entry.
        new SegmenterModel(app, new SegmenterOptions());

        assertEquals(20 * 20 * 3 * 4, TestModels.capacity(model, "inputBuffer"));
        assertEquals(10 * 4 * 4, TestModels.capacity(model, "boxesBuffer"));
        assertEquals(10 * 4, TestModels.capacity(model, "classesBuffer"));
        assertEquals(11 * 4, TestModels.capacity(model, "scoresBuffer"));
        assertEquals(4, TestModels.capacity(model, "countBuffer"));
        // 10*15*15 floats at 4 bytes each give 9000 bytes.
        assertEquals(10 * 15 * 15 * 4, TestModels.capacity(model, "masksBuffer"));
        assertEquals(List.of(SegmentationConfig.classes.length), told);
    }
}
