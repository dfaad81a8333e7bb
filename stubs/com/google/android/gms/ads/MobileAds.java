// Stand-in for the mobile ads SDK's entry point: starts nothing and reports itself ready at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Called at once, unlike the real, later callback.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
