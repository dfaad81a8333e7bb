/*
 * Tests the SDK's configuration, session-settings refresh and active-model fetch against the local
 * server from TestApi. Requests run on the calling thread, so each test idles the main looper to
 * deliver the replies before asserting. Replies records each success and each error response in
 * arrival order, so a test can tell which calls succeeded and what they returned.
 */
package ai.fritz.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.fritz.core.api.ErrorMessages;
import ai.fritz.core.api.ResponseCallback;
import ai.fritz.core.error.NotInitializedException;
import ai.fritz.core.session.Settings;
import ai.fritz.core.storage.EventTracker;
import ai.fritz.core.storage.SessionManager;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FritzTest {
    @Rule
    public final TestApi api = new TestApi();

    private final Context context = RuntimeEnvironment.getApplication();

    private static class Replies implements ResponseCallback {
        final List<JSONObject> successes = new ArrayList<>();
        final List<JSONObject> errors = new ArrayList<>();

        @Override
        public void onSuccess(JSONObject response) {
            successes.add(response);
        }

        @Override
        public void onError(JSONObject response) {
            errors.add(response);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configureStoresSessionAndReadiesTracker() {
        // Calls the shared tracker's init with nulls first, so that isReady after configure shows
        // the effect of configure and not of an earlier test.
        EventTracker.getInstance().init(null, null);
        api.configure();

        assertEquals(TestApi.API_KEY, SessionManager.getSession(context).getApiKey());
        assertTrue(EventTracker.getInstance().isReady());
    }

    @Test
    public void refreshSessionSettingsFetchesOnlyWhenDue() throws JSONException {
        api.configure();
        api.server.setSettings(new JSONObject("{\"recording\":false,\"refresh_interval_ms\":60000}"));
        FritzApiClient client = new FritzApiClient(context);

        // The first refresh is due, so it fetches the settings with recording off.
        client.refreshSessionSettings();
        idle();
        assertFalse(SessionManager.getSession(context).isRecording());

        api.server.setSettings(new JSONObject("{\"recording\":true,\"refresh_interval_ms\":60000}"));
        // This call falls within the 60000 ms interval since the last fetch, so nothing is fetched
        // and recording stays off even though the server now says true.
        client.refreshSessionSettings();
        idle();
        assertFalse(SessionManager.getSession(context).isRecording());
    }

    @Test
    public void refreshSessionSettingsLogsUnauthorizedAndNeedsSession() {
        // With no configure yet there is no session, so the call throws before any request is
        // made.
        assertThrows(NotInitializedException.class, () -> new FritzApiClient(context).refreshSessionSettings());

        // An unknown key gets an unauthorized reply, which is logged under the client's class name
        // rather than thrown.
        Fritz.configure(context, "unknown-key");
        new FritzApiClient(context).refreshSessionSettings();
        idle();
        assertTrue(ShadowLog.getLogsForTag(FritzApiClient.class.getSimpleName()).stream()
                .anyMatch(log -> log.msg.equals(ErrorMessages.unauthorized())));
    }

    @Test
    public void fetchActiveModelAsksForActiveOrPinnedVersion() throws JSONException {
        api.configure();
        api.server.putModel("detector", 1, new byte[] {1});
        api.server.putModel("detector", 2, new byte[] {2});
        Replies replies = new Replies();
        FritzApiClient client = new FritzApiClient(context);

        // A null version asks for the server's active model, 2 here, while 1 pins that version;
        // the replies come back in call order.
        client.fetchActiveModel("detector", null, replies);
        client.fetchActiveModel("detector", 1, replies);
        idle();

        assertEquals(2, replies.successes.get(0).getInt("version"));
        assertEquals(1, replies.successes.get(1).getInt("version"));
    }

    @Test
    public void fetchActiveModelWhenNotRecordingGetsOnErrorNull() throws JSONException {
        api.configure();
        api.server.putModel("detector", 1, new byte[] {1});
        // Stores settings with recording off straight into the session, without asking the server.
        SessionManager.updateSession(context,
                Settings.fromJson(new JSONObject("{\"recording\":false,\"refresh_interval_ms\":60000}")));
        Replies replies = new Replies();

        new FritzApiClient(context).fetchActiveModel("detector", null, replies);
        idle();

        // When not recording, the callback gets a single onError with null and no success.
        assertEquals(Arrays.asList((JSONObject) null), replies.errors);
        assertTrue(replies.successes.isEmpty());
    }
}
