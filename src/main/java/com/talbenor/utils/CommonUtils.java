/*
 * Gathers static helpers used across the screens: folder setup, values kept in the private
 * "preferences" store, messages, date and time text, store and share intents, and a network check.
 * None of them keeps state; each works only on its arguments and on the platform services it
 * reaches through the given context.
 */
package com.talbenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.talbenor.R;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.sticker.wa.StickerPack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small helpers the screens share. */
public class CommonUtils {

    /** Makes the folders above StickerStorage.basePath. */
    public static void prepare() {
        // mkdirs creates every missing level at once and leaves a folder that already exists as it
        // is.
        new File(StickerStorage.basePath).getParentFile().mkdirs();
    }

    /** Keeps the pack, as JSON, in the app's "preferences" under its identifier. */
    public static void saveStickerPack(Context context, StickerPack stickerPack) {
        // A later save of a pack with the same identifier overwrites the earlier JSON under that
        // key.
        saveValue(context, stickerPack.identifier, new Gson().toJson(stickerPack));
    }

    public static void saveValue(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // caller never waits on storage.
        context.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /** Today's calendar day, e.g. "2026-12-15". */
    public static String getDay() {
        // Locale.US keeps the digits and format the same whatever the device language is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Opens the app's store page. */
    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }

    /** Shows the view of a loaded native ad. */
    public static void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
    }

    /** Seconds as minutes and seconds, e.g. 125 gives "02:05". */
    public static String formatTime(int seconds) {
        // Minutes are not wrapped into hours: 3725 seconds gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Animated vector drawables exist from Lollipop on. */
    public static boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Starts the button's animated icon. */
    public static void animateIcon(ImageButton button) {
        ((Animatable) button.getDrawable()).start();
    }

    /** Offers the image at the content URI to the apps that take one. */
    public static void share(Context context, Uri uri) {
        send(context, uri, "image/*");
    }

    /** Offers the video at the content URI to the apps that take one. */
    public static void shareVideo(Context context, Uri uri) {
        send(context, uri, "video/*");
    }

    private static void send(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content URI, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.status_share));
        // NEW_TASK lets the chooser start from a context that is not an activity, such as the
        // application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, so a missing service and no
        // network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
