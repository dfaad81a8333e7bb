/*
 * Payload for a model-install event. It serializes the model uid, the version and the over-the-air
 * flag under fixed snake_case keys.
 */
package ai.fritz.core.event;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelInstallPayload implements Payload {
    private String modelUid;
    private int modelVersion;
    private boolean isOta;

    public ModelInstallPayload(String modelUid, int modelVersion, boolean isOta) {
        this.modelUid = modelUid;
        this.modelVersion = modelVersion;
        this.isOta = isOta;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("model_uid", modelUid);
        jsonObject.put("model_version", modelVersion);
        jsonObject.put("is_ota", isOta);
        return jsonObject;
    }
}
