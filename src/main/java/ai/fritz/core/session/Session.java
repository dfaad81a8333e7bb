package ai.fritz.core.session;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {
    private String sdkVersion;
    private String trackId;
    private String apiKey;
    private Settings settings;

    public Session(String sdkVersion, String trackId, String apiKey) {
        this.sdkVersion = sdkVersion;
        this.trackId = trackId;
        this.apiKey = apiKey;
        this.settings = new Settings();
    }

    public Session(JSONObject json) throws JSONException {
        this(json.getString("sdk_version"), json.getString("track_id"), json.getString("api_key"));
        this.settings = Settings.fromJson(json.getJSONObject("settings"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sdk_version", sdkVersion);
        jsonObject.put("track_id", trackId);
        jsonObject.put("api_key", apiKey);
        jsonObject.put("settings", settings.toJson());
        return jsonObject;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public boolean isRecording() {
        return settings.isRecording();
    }
}
