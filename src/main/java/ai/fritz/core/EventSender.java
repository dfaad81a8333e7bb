package ai.fritz.core;

import ai.fritz.core.api.ResponseCallback;
import ai.fritz.core.event.Event;

import android.util.Log;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Sends each event to the API as it comes; after stop() nothing more is sent.
 */
public class EventSender {
    private static final String TAG = EventSender.class.getSimpleName();

    private FritzApiClient apiClient;
    private volatile boolean stopped;

    public EventSender(FritzApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public void send(Event event) {
        if (stopped) {
            return;
        }
        apiClient.trackEvents(Collections.singletonList(event), new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError(JSONObject response) {
                Log.w(TAG, "Could not send " + event + ": " + response);
            }
        });
    }

    public void stop() {
        stopped = true;
    }
}
