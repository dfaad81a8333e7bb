package ai.fritz.core.api;

import org.json.JSONObject;

public interface ResponseCallback {
    void onSuccess(JSONObject response);

    /**
     * The error carries the reply's "status_code"; it is null when no request was sent.
     */
    void onError(JSONObject response);
}
