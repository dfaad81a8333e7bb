package ai.fritz.core.storage;

import ai.fritz.core.Fritz;
import ai.fritz.core.FritzApp;
import ai.fritz.core.keys.CacheKeys;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ModelStore {

    public static FritzOptional<FritzApp> loadModel(String uid) {
        Context context = Fritz.getContext();

        return PrefsStore.loadModel(context, uid);
    }

    /**
     * Returns -1 when no active version has been stored for the uid.
     */
    public static int getActiveVersion(Context context, String uid) {
        return PrefsStore.getInt(context, CacheKeys.activeVersionKey(uid));
    }

    /**
     * Tracks the install once per model version, then stores the model when nothing usable
     * is cached or the cached copy has the same version.
     */
    public static void saveModel(FritzApp fritzApp) {
        Context context = Fritz.getContext();
        FritzOptional<FritzApp> currentSaved = PrefsStore.loadModel(context, fritzApp.getUid());

        // The flag is keyed by uid and version, so an install is reported once per version, even
        // across restarts. It is set only when the tracker can send the event.
        if (!PrefsStore.hasTrackedModel(context, fritzApp) && EventTracker.getInstance().isReady()) {
            EventTracker.getInstance().trackInstall(fritzApp);
            PrefsStore.setTrackedFlag(context, fritzApp, true);
        }

        if (!currentSaved.isPresent()) {
            PrefsStore.saveModel(context, fritzApp);
            return;
        }

        FritzApp savedModel = currentSaved.get();
        File check = new File(savedModel.getFilePath());

        // A cached entry whose model file is gone counts as unusable and is overwritten.
        if (!check.exists()) {
            PrefsStore.saveModel(context, fritzApp);
            return;
        }

        // When a different version is cached and its file exists, the cached entry and active
        // version are kept as they are.
        if (savedModel.getVersion() != fritzApp.getVersion()) {
            return;
        }

        PrefsStore.saveModel(context, fritzApp);
    }

    public static void updateMetadata(Context context,
                                      String uid,
                                      List<String> tags,
                                      Map<String, String> metadata) {
        FritzOptional<FritzApp> currentSaved = PrefsStore.loadModel(context, uid);
        // Does nothing when no model is cached for the uid.
        if (!currentSaved.isPresent()) return;

        FritzApp app = currentSaved.get();
        app.setMetadata(metadata);
        app.setTags(tags);
        PrefsStore.saveModel(context, app);
    }
}
