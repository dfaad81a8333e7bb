/*
 * Persists models, sessions and tracking flags as JSON strings and primitives in one app-private
 * SharedPreferences file. Models are stored under CacheKeys keys: the JSON under the model key,
 * and the version under the active-version key. loadModel rebuilds a FritzApp through
 * FritzApp.fromJson. Sessions live under the single key "fritz_session". JSON parse or build
 * failures are rethrown as unchecked RuntimeExceptions.
 */
package ai.fritz.core.storage;

import ai.fritz.core.FritzApp;
import ai.fritz.core.keys.CacheKeys;
import ai.fritz.core.session.Session;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefsStore {

    /**
     * Uses two separate apply() calls. The model JSON and the active version are written as
     * distinct edits, not one atomic commit.
     */
    public static void saveModel(Context context, FritzApp fritzApp) {
        JSONObject jsonModelObject = fritzApp.toJson();
        String modelKey = CacheKeys.modelKey(fritzApp);
        putString(context, modelKey, jsonModelObject.toString());

        String activeVersionKey = CacheKeys.activeVersionKey(fritzApp);
        putInt(context, activeVersionKey, fritzApp.getVersion());
    }

    /**
     * A missing key yields the shared empty optional. Stored JSON that fails to parse throws
     * instead.
     */
    public static FritzOptional<FritzApp> loadModel(Context context, String modelId) {
        String modelKey = CacheKeys.modelKey(modelId);
        String modelJsonString = getString(context, modelKey);
        if (modelJsonString == null) return FritzOptional.empty();

        try {
            JSONObject jsonModelObject = new JSONObject(modelJsonString);
            FritzApp app = FritzApp.fromJson(jsonModelObject);
            return FritzOptional.of(app);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces any earlier session, since every session uses the same key.
     */
    public static void saveSession(Context context, Session session) {
        try {
            JSONObject jsonSessionObject = session.toJson();
            putString(context, "fritz_session", jsonSessionObject.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null, not an exception, when no session was ever saved.
     */
    public static Session getSession(Context context) {
        String sessionJson = getString(context, "fritz_session");
        if (sessionJson == null) return null;
        try {
            JSONObject sessionJsonObject = new JSONObject(sessionJson);
            return new Session(sessionJsonObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setTrackedFlag(Context context, FritzApp fritzApp, boolean flag) {
        String trackedModelKey = CacheKeys.trackedModelKey(fritzApp.getUid(), fritzApp.getVersion());
        putBoolean(context, trackedModelKey, flag);
    }

    /**
     * An unset flag reads as false, so a new uid or version counts as untracked.
     */
    public static boolean hasTrackedModel(Context context, FritzApp fritzApp) {
        String trackedModelKey =
                CacheKeys.trackedModelKey(fritzApp.getUid(), fritzApp.getVersion());
        return getBoolean(context, trackedModelKey);
    }

    /**
     * Shared preference helpers used by the methods above.
     */

    private static SharedPreferences prefs(Context context) {
        // The file name appends "com.fritz.core" directly to the package name, with no separator.
        return context.getSharedPreferences(
                context.getPackageName() + "com.fritz.core",
                Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Returns -1 when the key is absent, for example when no version was ever saved for a uid.
        return prefs(context).getInt(key, -1);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
