// Stand-in for the mobile ads SDK's banner view: an empty frame that no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /**
     * Ad size and unit attributes go unread.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad fills, so the banner stays empty. */
    public void loadAd(AdRequest adRequest) {
    }
}
