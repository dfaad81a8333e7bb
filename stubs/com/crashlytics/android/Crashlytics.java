// Stand-in for the crash reporting SDK: writes keys and caught exceptions to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void logException(Throwable throwable) {
        // Logged only; the real SDK reports it.
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
