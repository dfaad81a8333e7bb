/*
 * Checks that CocoDetector gives its input buffer one byte per element of a UINT8 input tensor. It
 * also checks that each of the four output buffers is sized from the output tensor in its
 * position, and that the options object it is handed gets its labels filled in.
 */
package app.detect.coco;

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
public class CocoDetectorTest {
    @Rule
    public final TestApi api = new TestApi();

    @Test
    public void outputBuffersFollowOutputsAndOptionsCarryAssetLabels() throws Exception {
        Context context = api.configure();
        // The outputs in order are boxes 1x10x4, classes 1x10, scores 1x11 and count 1. Scores
        // gets 11 entries so that a scores buffer sized from the classes tensor would show up as
        // 40 bytes instead of 44.
        File file = TestModels.write(new File(context.getFilesDir(), "coco.tflite"),
                TensorType.UINT8, new int[] {1, 30, 30, 3},
                new int[] {1, 10, 4}, new int[] {1, 10}, new int[] {1, 11}, new int[] {1});
        CocoDetectorOptions options = new CocoDetectorOptions();

        CocoDetector detector = new CocoDetector(new FritzApp("coco", 1, false, true, file.getPath()), options);

        // With a UINT8 input, 30*30*3 = 2700 bytes, with no factor of 4.
        assertEquals(30 * 30 * 3, TestModels.capacity(detector, "inputBuffer"));
        assertEquals(10 * 4 * 4, TestModels.capacity(detector, "boxesBuffer"));
        assertEquals(10 * 4, TestModels.capacity(detector, "classesBuffer"));
        assertEquals(11 * 4, TestModels.capacity(detector, "scoresBuffer"));
        assertEquals(4, TestModels.capacity(detector, "countBuffer"));
        // The constructor filled this options object in place, and the test reads it through its
        // own reference.
        assertEquals(80, options.labels.size());
        assertEquals("person", options.labels.get(0));
    }
}
