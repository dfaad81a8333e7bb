package ai.fritz.core.session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session settings the API hands out: whether the SDK records (sends requests and events) and
 * how often the settings themselves are refreshed.
 */
public class Settings {
    private boolean recording = true;
    private long refreshIntervalMs = 60 * 60 * 1000;
    // 0 until the first refresh, so a new session refreshes at once.
    private long lastUpdated;

    public static Settings fromJson(JSONObject json) throws JSONException {
        Settings settings = new Settings();
        settings.recording = json.getBoolean("recording");
        settings.refreshIntervalMs = json.getLong("refresh_interval_ms");
        settings.lastUpdated = json.optLong("last_updated");
        return settings;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recording", recording);
        jsonObject.put("refresh_interval_ms", refreshIntervalMs);
        jsonObject.put("last_updated", lastUpdated);
        return jsonObject;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * Due once the refresh interval has passed since the last update.
     */
    public boolean shouldRefresh() {
        return System.currentTimeMillis() - lastUpdated >= refreshIntervalMs;
    }
}
