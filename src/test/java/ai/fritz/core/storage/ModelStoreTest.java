/*
 * Checks ModelStore against the recording server that TestApi supplies. Saving a model records one
 * server event per distinct version. The cached version stays active while its model file still
 * exists and is replaced once that file is gone. updateMetadata overwrites the cached model's tags
 * and metadata.
 */
package ai.fritz.core.storage;

import static org.junit.Assert.assertEquals;

import ai.fritz.core.FritzApp;
import ai.fritz.core.TestApi;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelStoreTest {
    @Rule
    public final TestApi api = new TestApi();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void saveModelTracksEachVersionOnceAndKeepsCachedVersionWhileItsFileExists() throws Exception {
        api.configure();
        File v1File = new File(context.getFilesDir(), "v1.tflite");
        v1File.createNewFile();
        // -1 means no version has been saved under this name yet.
        assertEquals(-1, ModelStore.getActiveVersion(context, "detector"));

        ModelStore.saveModel(new FritzApp("detector", 1, false, true, v1File.getPath()));
        // The same version is saved twice, yet the event count below is two: one event for version
        // 1 and one for version 2.
        ModelStore.saveModel(new FritzApp("detector", 1, false, true, v1File.getPath()));
        ModelStore.saveModel(new FritzApp("detector", 2, false, true, "v2.tflite"));
        assertEquals(2, api.server.getEvents().size());
        // Version 2 is recorded but not made active, because version 1's file still exists on
        // disk.
        assertEquals(1, ModelStore.getActiveVersion(context, "detector"));
        assertEquals(1, ModelStore.loadModel("detector").get().getVersion());

        v1File.delete();
        // With version 1's file deleted, saving version 2 again makes it active, and since it is
        // already recorded it adds no event.
        ModelStore.saveModel(new FritzApp("detector", 2, false, true, "v2.tflite"));
        assertEquals(2, ModelStore.getActiveVersion(context, "detector"));
        assertEquals(2, api.server.getEvents().size());
    }

    @Test
    public void updateMetadataReplacesTagsAndMetadataOfCachedModel() {
        api.configure();
        ModelStore.saveModel(new FritzApp("detector", 1, false, true, "v1.tflite"));

        ModelStore.updateMetadata(context, "detector", Arrays.asList("faces"),
                Collections.singletonMap("author", "lab"));

        FritzApp stored = ModelStore.loadModel("detector").get();
        assertEquals(Arrays.asList("faces"), stored.getTags());
        assertEquals(Collections.singletonMap("author", "lab"), stored.getMetadata());
    }
}
