/*
 * Holds one static handle to the app's private "preferences" store, shared by every caller; init
 * must run before put.
 */
package com.talbenor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's "preferences", for code that has no context at hand; the launcher gives it one. */
public class Prefs {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Using the application context keeps the static handle from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static void put(String key, Long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
