/*
 * Builds analytics events from a FritzApp's uid, version and over-the-air flag, stamped with the
 * current time in whole seconds. Install events carry a ModelInstallPayload. Prediction and
 * generic timing events carry a TimingPayload. The methods are stateless static helpers.
 */
package ai.fritz.core.events;

import ai.fritz.core.FritzApp;
import ai.fritz.core.event.Event;
import ai.fritz.core.event.ModelInstallPayload;
import ai.fritz.core.event.TimingPayload;
import ai.fritz.core.keys.EventType;

import java.util.concurrent.TimeUnit;

public class EventFactory {

    /**
     * Truncates, so 1,500,999 ms gives 1500 s, and events within the same second share a
     * timestamp.
     */
    private static long currentTimeSeconds() {
        long currentTimeMillis = System.currentTimeMillis();
        return TimeUnit.MILLISECONDS.toSeconds(currentTimeMillis);
    }

    public static Event installEvent(FritzApp fritzApp) {
        long timestamp = currentTimeSeconds();
        ModelInstallPayload payload = new ModelInstallPayload(fritzApp.getUid(),
                fritzApp.getVersion(),
                fritzApp.isOta());
        return new Event(EventType.MODEL_INSTALL.getEventName(), payload, timestamp);
    }

    /**
     * Same as timingEvent with PREDICTION_TIMING fixed as the type.
     */
    public static Event predictionEvent(FritzApp fritzApp, long elapsedNanos) {
        long timestamp = currentTimeSeconds();
        TimingPayload payload = new TimingPayload(fritzApp.getUid(),
                fritzApp.getVersion(),
                elapsedNanos);
        return new Event(EventType.PREDICTION_TIMING.getEventName(), payload, timestamp);
    }

    /**
     * The type name comes from the enum, so any EventType constant can label a timing, including
     * MODEL_INSTALL.
     */
    public static Event timingEvent(EventType eventType,
                                    FritzApp fritzApp,
                                    long elapsedNanos) {
        long timestamp = currentTimeSeconds();
        TimingPayload payload = new TimingPayload(fritzApp.getUid(),
                fritzApp.getVersion(),
                elapsedNanos);
        return new Event(eventType.getEventName(), payload, timestamp);
    }
}
