/*
 * Callback that DoubleClickListener calls with the view that was double-clicked.
 */
package com.talbenor.utils;

import android.view.View;

/** Told of the clicks that a DoubleClickListener lets through. */
public interface ViewClickListener {
    void onViewClicked(View view);
}
