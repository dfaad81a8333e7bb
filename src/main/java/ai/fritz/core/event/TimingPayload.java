/*
 * Payload for timing events. It serializes the model uid and version with a raw nanosecond
 * duration, which is sent unconverted under "elapsed_nano_seconds".
 */
package ai.fritz.core.event;

import org.json.JSONException;
import org.json.JSONObject;

public class TimingPayload implements Payload {
    private String modelUid;
    private int modelVersion;
    private long elapsedNanos;

    public TimingPayload(String modelUid, int modelVersion, long elapsedNanos) {
        this.modelUid = modelUid;
        this.modelVersion = modelVersion;
        this.elapsedNanos = elapsedNanos;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("model_uid", modelUid);
        jsonObject.put("model_version", modelVersion);
        jsonObject.put("elapsed_nano_seconds", elapsedNanos);
        return jsonObject;
    }
}
