/*
 * Tests that the shared EventTracker sends install, prediction and timing events to the local
 * server with the expected type, timestamp and data JSON, and that a tracker not yet ready or
 * already released sends nothing. Events are read right after tracking, with no looper idle,
 * because TestApi runs requests on the calling thread.
 */
package ai.fritz.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ai.fritz.core.FritzApp;
import ai.fritz.core.TestApi;
import ai.fritz.core.keys.EventType;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    @Rule
    public final TestApi api = new TestApi();

    /**
     * Version 3 shows up as model_version in the payloads below.
     */
    private final FritzApp app = new FritzApp("detector", 3, true, true, "detector.tflite");

    @Test
    public void trackedEventsReachTheApi() throws Exception {
        api.configure();
        EventTracker tracker = EventTracker.getInstance();

        tracker.trackInstall(app);
        tracker.trackPrediction(app, 1500);
        tracker.trackTiming(EventType.MODEL_PREPROCESS, app, 2500000);

        List<JSONObject> events = api.server.getEvents();
        assertEquals(3, events.size());
        assertEquals("model_installed", events.get(0).getString("type"));
        // The timestamp is in seconds and may be off from now by up to 2.
        assertEquals(System.currentTimeMillis() / 1000, events.get(0).getLong("timestamp"), 2);
        assertEquals("{\"model_uid\":\"detector\",\"model_version\":3,\"is_ota\":true}",
                events.get(0).getJSONObject("data").toString());
        assertEquals("prediction", events.get(1).getString("type"));
        assertEquals("{\"model_uid\":\"detector\",\"model_version\":3,\"elapsed_nano_seconds\":1500}",
                events.get(1).getJSONObject("data").toString());
        assertEquals("model_preprocess", events.get(2).getString("type"));
        assertEquals(2500000, events.get(2).getJSONObject("data").getLong("elapsed_nano_seconds"));
    }

    @Test
    public void trackerNotReadyOrReleasedDropsEvents() {
        // A fresh tracker that was never initialized drops the install.
        new EventTracker().trackInstall(app);

        api.configure();
        // After release, even the configured shared tracker drops the prediction.
        EventTracker.getInstance().release();
        EventTracker.getInstance().trackPrediction(app, 1500);

        assertTrue(api.server.getEvents().isEmpty());
    }
}
