package ai.fritz.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model the SDK keeps: its uid and version, whether it came over the air, whether it is enabled,
 * the path of its model file, and its metadata and tags.
 */
public class FritzApp {
    private String uid;
    private int version;
    private boolean ota;
    private boolean enabled;
    private String filePath;
    private Map<String, String> metadata = new HashMap<>();
    private List<String> tags = new ArrayList<>();

    public FritzApp(String uid, int version, boolean ota, boolean enabled, String filePath) {
        this.uid = uid;
        this.version = version;
        this.ota = ota;
        this.enabled = enabled;
        this.filePath = filePath;
    }

    public String getUid() {
        return uid;
    }

    public int getVersion() {
        return version;
    }

    public boolean isOta() {
        return ota;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFilePath() {
        return filePath;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("version", version);
            jsonObject.put("is_ota", ota);
            jsonObject.put("enabled", enabled);
            jsonObject.put("file_path", filePath);
            jsonObject.put("metadata", new JSONObject(metadata));
            jsonObject.put("tags", new JSONArray(tags));
            return jsonObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static FritzApp fromJson(JSONObject json) throws JSONException {
        FritzApp app = new FritzApp(json.getString("uid"), json.getInt("version"),
                json.getBoolean("is_ota"), json.getBoolean("enabled"), json.getString("file_path"));
        JSONObject metadata = json.getJSONObject("metadata");
        for (Iterator<String> keys = metadata.keys(); keys.hasNext(); ) {
            String key = keys.next();
            app.metadata.put(key, metadata.getString(key));
        }
        JSONArray tags = json.getJSONArray("tags");
        for (int i = 0; i < tags.length(); i++) {
            app.tags.add(tags.getString(i));
        }
        return app;
    }

    @Override
    public String toString() {
        return FritzApp.class.getSimpleName() + "(" + uid + " v" + version + ")";
    }
}
