/*
 * Supplies one shared, stateless completion callback for the mobile ads SDK's initialize call,
 * which ignores the reported status.
 */
package com.talbenor.app_root.activities;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class InitializationListener implements OnInitializationCompleteListener {
    /**
     * A single instance serves every caller because the listener holds no state.
     */
    public static final InitializationListener INSTANCE  = new InitializationListener();

    // Nothing is done once the ads SDK has started.
    @Override
    public final void onInitializationComplete(InitializationStatus it) {
    }
}
