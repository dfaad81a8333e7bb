/*
 * Creates, reads and updates the single persisted session through PrefsStore.
 */
package ai.fritz.core.storage;

import ai.fritz.core.session.Session;
import ai.fritz.core.session.Settings;

import android.content.Context;

public class SessionManager {
    /**
     * Returns null without creating anything when no session is stored. createSession must have
     * run earlier for settings to be saved.
     */
    public static Session updateSession(Context context, Settings settings) {
        Session session = PrefsStore.getSession(context);

        if (session == null) return null;

        session.setSettings(settings);
        PrefsStore.saveSession(context, session);
        return session;
    }

    public static Session createSession(Context context,
                                        String sdkVersion,
                                        String trackId,
                                        String appKey) {
        // Overwrites any existing stored session.
        Session session = new Session(sdkVersion, trackId, appKey);
        PrefsStore.saveSession(context, session);
        return session;
    }

    public static Session getSession(Context context) {
        return PrefsStore.getSession(context);
    }
}
