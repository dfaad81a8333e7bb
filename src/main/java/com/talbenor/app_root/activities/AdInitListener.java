/*
 * Holds one shared instance that ContainerActivity passes to MobileAds.initialize; the callback
 * body is empty, so startup goes on whatever status the SDK reports.
 */
package com.talbenor.app_root.activities;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

// Ignores the result of the ads initialization.
final class AdInitListener implements OnInitializationCompleteListener {
    public static final AdInitListener instance = new AdInitListener();

    @Override
    final public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
