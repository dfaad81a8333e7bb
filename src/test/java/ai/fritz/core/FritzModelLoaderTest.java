/*
 * Checks that a model loader started with a bundled version 1 file switches to version 2 once the
 * local server offers it, and that the new file holds the served bytes. The main looper is idled
 * so the loader's queued work and callbacks run before the asserts.
 */
package ai.fritz.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FritzModelLoaderTest {
    @Rule
    public final TestApi api = new TestApi();

    @Test
    public void loaderGetsUpdatedModelAfterNewerVersionIsServed() throws Exception {
        Context context = api.configure();
        File bundled = new File(context.getFilesDir(), "bundled.tflite");
        Files.write(bundled.toPath(), new byte[] {1});
        api.server.putModel("detector", 2, new byte[] {7, 8});
        List<FritzApp> loaded = new ArrayList<>();

        // Nothing is called after construction, so the loader must start its work by itself;
        // onModelLoaded collects each model it reports.
        new FritzModelLoader<Void>(new FritzApp("detector", 1, false, true, bundled.getPath())) {
            @Override
            public void onModelLoaded(FritzApp model) {
                loaded.add(model);
            }
        };
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first reported model is checked, so it must already be the newer one.
        assertEquals(2, loaded.get(0).getVersion());
        assertArrayEquals(new byte[] {7, 8}, Files.readAllBytes(new File(loaded.get(0).getFilePath()).toPath()));
    }
}
