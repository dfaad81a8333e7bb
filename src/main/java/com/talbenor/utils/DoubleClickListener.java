/*
 * Filters clicks so that only the second of two quick clicks on the view reaches the
 * ViewClickListener.
 */
package com.talbenor.utils;

import android.os.SystemClock;
import android.view.View;

/** Passes a click on to its ViewClickListener only when it follows the one before within 300 ms. */
public class DoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_CLICK_TIME = 300;

    private final ViewClickListener listener;
    private long lastClickTime;

    public DoubleClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        long clickTime = SystemClock.uptimeMillis();
        // E.g. clicks at 1000 and 1200 ms pass the click on at 1200; a third click at 1350 only
        // starts a new pair, because passing the click on reset the time to 0.
        if (lastClickTime != 0 && clickTime - lastClickTime < DOUBLE_CLICK_TIME) {
            lastClickTime = 0;
            listener.onViewClicked(view);
        } else {
            lastClickTime = clickTime;
        }
    }
}
