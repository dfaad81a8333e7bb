/*
 * Process-wide singleton that sends analytics events once init has supplied an API client and an
 * EventSender. Each track method first checks isReady. If either dependency is missing it logs a
 * warning and drops the event. Otherwise it builds the event through EventFactory and hands it to
 * the sender.
 */
package ai.fritz.core.storage;

import ai.fritz.core.EventSender;
import ai.fritz.core.FritzApiClient;
import ai.fritz.core.FritzApp;
import ai.fritz.core.event.Event;
import ai.fritz.core.events.EventFactory;
import ai.fritz.core.keys.EventType;

import android.util.Log;

public class EventTracker {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile EventTracker instance;

    private FritzApiClient apiClient;
    private EventSender sender;

    private static final String TAG = EventTracker.class.getSimpleName();


    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Calls the API client directly, so init must have run first.
     */
    public void flush() {
        this.apiClient.refreshSessionSettings();
    }

    /**
     * Calling again replaces both dependencies for all later events.
     */
    public void init(FritzApiClient apiClient, EventSender sender) {
        this.apiClient = apiClient;
        this.sender = sender;
    }

    public void trackInstall(FritzApp fritzApp) {

        if (!isReady()) {
            Log.w(TAG, "Fritz is not initialized. Tracking event cancelled");
            return;
        }

        Log.d(TAG, fritzApp.toString() + " installed");
        Event installEvent = EventFactory.installEvent(fritzApp);
        sender.send(installEvent);
    }

    public void trackPrediction(FritzApp fritzApp, long elapsedNanos) {
        if (!isReady()) {
            Log.w(TAG, "Fritz is not initialized. Tracking event cancelled");
            return;
        }

        Event predictionEvent = EventFactory.predictionEvent(fritzApp, elapsedNanos);
        sender.send(predictionEvent);
    }

    public void trackTiming(EventType eventType,
                            FritzApp fritzApp,
                            long elapsedNanos) {
        if (!isReady()) {
            Log.w(TAG, "Fritz is not initialized. Tracking event cancelled");
            return;
        }

        // Only the log rounds: 2,750,000 ns becomes 2.0 ms, while the event keeps the nanoseconds.
        Log.d(TAG, eventType.getEventName() + " took "
                + Math.floor((double)elapsedNanos / 1000000) + "ms to run.");
        Event event = EventFactory.timingEvent(eventType, fritzApp, elapsedNanos);
        sender.send(event);
    }

    /**
     * Calls the sender directly, so init must have run first.
     */
    public void release() {
        this.sender.stop();
    }

    public boolean isReady() {
        return apiClient != null && sender != null;
    }
}
