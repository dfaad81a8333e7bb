/*
 * Analytics event pairing a type name and a timestamp with a payload that supplies the event's
 * data. toJson nests the payload's JSON under "data", beside "type" and "timestamp". Equality
 * looks only at the type, ignoring letter case, and the timestamp. The payload plays no part in
 * it.
 */
package ai.fritz.core.event;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    private String type;
    private Payload payload;
    private long timestamp;


    public Event(String type, Payload payload, long timestamp) {
        this.type = type;
        this.payload = payload;
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("timestamp", timestamp);
        jsonObject.put("data", payload.toJson());
        return jsonObject;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) return false;
        // Accepts Event and any subclass, so a subclass instance can equal a plain Event.
        if (!(Event.class.isAssignableFrom(other.getClass()))) return false;
        Event otherEvent = (Event) other;

        // Two events of type "Prediction" and "prediction" with the same second count as equal,
        // whatever their payloads.
        return type.equalsIgnoreCase(otherEvent.type) && timestamp == otherEvent.timestamp;
    }

    @Override
    public int hashCode() {
        // Built from what equals compares, the type in one case, so equal events hash alike.
        return Objects.hash(type.toLowerCase(Locale.ROOT), timestamp);
    }

    @Override
    public String toString() {
        return Event.class.getSimpleName() + "(" + type + ")";
    }
}
