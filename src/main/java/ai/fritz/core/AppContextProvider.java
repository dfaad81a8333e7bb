package ai.fritz.core;

import android.content.Context;

public class AppContextProvider {
    /**
     * The application context that Fritz.configure keeps.
     */
    public static Context getAppContext() {
        return Fritz.getContext();
    }
}
