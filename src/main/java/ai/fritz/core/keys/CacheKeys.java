/*
 * Builds the preference keys under which a model's JSON, its active version and its
 * install-tracked flag are stored.
 */
package ai.fritz.core.keys;

import ai.fritz.core.FritzApp;

public class CacheKeys {

    /**
     * Same string as modelKey(fritzApp.getUid()), so saves and loads agree.
     */
    public static String modelKey(FritzApp fritzApp) {
        return "custom_model_key_" + fritzApp.getUid();
    }

    public static String modelKey(String appUid) {
        return "custom_model_key_" + appUid;
    }

    public static String activeVersionKey(String appUid) {
        return "custom_model_active_version_for_" + appUid;
    }

    public static String activeVersionKey(FritzApp fritzApp) {
        return "custom_model_active_version_for_" + fritzApp.getUid();
    }

    /**
     * For uid "abc" and version 3 this gives "has_tracked_model_abc_version_3".
     */
    public static String trackedModelKey(String appUid, int  appVersion) {
        return "has_tracked_model_" + appUid + "_version_" + appVersion;
    }
}
