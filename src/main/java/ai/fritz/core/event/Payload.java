/*
 * Contract for event data that Event nests under "data".
 */
package ai.fritz.core.event;

import org.json.JSONException;
import org.json.JSONObject;

public interface Payload {
    public JSONObject toJson() throws JSONException;
}
