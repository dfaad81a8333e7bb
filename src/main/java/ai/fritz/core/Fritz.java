package ai.fritz.core;

import ai.fritz.core.session.Session;
import ai.fritz.core.storage.EventTracker;
import ai.fritz.core.storage.SessionManager;

import android.content.Context;

import java.util.UUID;

public class Fritz {
    private static final String SDK_VERSION = "1.0.0";

    private static Context appContext;

    /**
     * Keeps the application context, stores a new session for the api key (the install keeps its
     * track id) and readies the event tracker.
     */
    public static void configure(Context context, String apiKey) {
        appContext = context.getApplicationContext();
        Session storedSession = SessionManager.getSession(appContext);
        String trackId = storedSession != null ? storedSession.getTrackId() : UUID.randomUUID().toString();
        SessionManager.createSession(appContext, SDK_VERSION, trackId, apiKey);

        FritzApiClient apiClient = new FritzApiClient(appContext);
        EventTracker.getInstance().init(apiClient, new EventSender(apiClient));
    }

    public static Context getContext() {
        return appContext;
    }
}
