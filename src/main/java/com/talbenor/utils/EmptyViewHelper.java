package com.talbenor.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.sticker.wa.StickerPack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small helpers the screens share. */
public class EmptyViewHelper {

    /** Makes the folders above StickerStorage.basePath. */
    public static void prepare() {
        new File(StickerStorage.basePath).getParentFile().mkdirs();
    }

    /** Keeps the pack, as JSON, in the app's "preferences" under its identifier. */
    public static void saveStickerPack(Context context, StickerPack stickerPack) {
        context.getSharedPreferences("preferences", 0).edit()
                .putString(stickerPack.identifier, new Gson().toJson(stickerPack)).apply();
    }

    public static void saveValue(Context context, String key, String value) {
        context.getSharedPreferences("preferences", 0).edit().putString(key, value).apply();
    }

    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /** Today's calendar day, e.g. "2026-12-15". */
    public static String getDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
