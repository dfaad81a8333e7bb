/*
 * A full-screen pager over the image file paths passed in the intent, opening at the given
 * position. Before the first draw it measures the pager and animates it from the thumbnail's
 * screen bounds to full size. The save button shows an interstitial ad when one is loaded and the
 * device is online, saving the current image once the ad closes; otherwise it saves at once. The
 * share button hands the current file to CommonUtils.share through a FileProvider Uri. The static
 * get* methods and saveAfterAd give the anonymous listeners access to private state.
 */
package com.talbenor.ui.image;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talbenor.R;
import com.talbenor.ResourceIds;
import com.talbenor.utils.CommonUtils;
import com.talbenor.utils.FileSaver;
import com.talbenor.utils.Prefs;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class ImagePagerActivity extends AppCompatActivity {
    /**
     * Thumbnail bounds in screen pixels from the intent extras, each defaulting to 0 when missing.
     */
    private int thumbWidth;
    private int thumbHeight;
    private int thumbLeft;
    private ViewPager viewPager;
    private int thumbTop;
    /**
     * Translation and scale that put the pager exactly over the thumbnail; set in onPreDraw and
     * animated back to identity.
     */
    private int startOffsetX;
    private int startOffsetY;
    private float startScaleX;
    private float startScaleY;

    public List<String> imageList;

    private int startPosition;
    private InterstitialAd interstitialAd;

    /**
     * Maps a view id to its view, so repeated lookups skip findViewById.
     */
    private HashMap findViewCache;

    /**
     * Static accessors used by the anonymous listeners in onCreate.
     */
    public static final InterstitialAd getInterstitialAd(ImagePagerActivity activity) {
        return activity.interstitialAd;
    }

    public static final int getThumbHeight(ImagePagerActivity activity) {
        return activity.thumbHeight;
    }

    public static final int getThumbLeft(ImagePagerActivity activity) {
        return activity.thumbLeft;
    }

    public static final int getThumbTop(ImagePagerActivity activity) {
        return activity.thumbTop;
    }

    public static final int getThumbWidth(ImagePagerActivity activity) {
        return activity.thumbWidth;
    }

    public static final ViewPager getViewPager(ImagePagerActivity activity) {
        return activity.viewPager;
    }

    public static final void saveAfterAd(ImagePagerActivity activity) {
        activity.saveCurrentImage();
    }

    private final void saveCurrentImage() {
        // The current pager index selects the path in imageList, so the pager and the list must
        // stay in the same order.
        File file = new File(this.imageList.get(this.viewPager.getCurrentItem()));
        new FileSaver(this.findCachedView(ResourceIds.ibSave), file);
    }

    public final void setStartScaleY(float scaleY) {
        this.startScaleY = scaleY;
    }


    public final void setStartScaleX(float scaleX) {
        this.startScaleX = scaleX;
    }

    /**
     * A failed lookup stores null, which the next call treats as a miss, so an id not yet in the
     * layout is looked up again.
     */
    public View findCachedView(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }

        View view = (View)this.findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.findViewCache.put(id, view);
        }

        return view;
    }

    public final void setStartOffsetX(int offsetX) {
        this.startOffsetX = offsetX;
    }

    public final void setStartOffsetY(int offsetY) {
        this.startOffsetY = offsetY;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_pager);
        // Without these extras the size is 0, and the start scale becomes 0, so the pager grows
        // from a point at the screen's top-left offset.
        this.thumbWidth = this.getIntent().getIntExtra("width", 0);
        this.thumbHeight = this.getIntent().getIntExtra("height", 0);
        this.thumbLeft = this.getIntent().getIntExtra("left", 0);
        this.thumbTop = this.getIntent().getIntExtra("top", 0);
        this.imageList = this.getIntent().getStringArrayListExtra("image_status_array");
        this.startPosition = this.getIntent().getIntExtra("position", 0);
        // When true, the save button and its label are hidden, leaving only share.
        boolean isSaved = this.getIntent().getBooleanExtra("is_saved", false);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(this.getString(R.string.auto_interstrial));
        // Loading starts at once, so by the time the user taps save the ad may be ready; if not,
        // the click handler saves without it.
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdClicked() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdLoaded() {
            }

            public void onAdClosed() {
                // The save happens only after the user dismisses the ad, not when it opens.
                ImagePagerActivity.saveAfterAd(ImagePagerActivity.this);
            }

            public void onAdOpened() {
            }
        });

        // Both save controls are found through the cache, so the click wiring below reuses the
        // same button.
        if (isSaved) {
            ImageButton saveButton = (ImageButton)this.findCachedView(ResourceIds.ibSave);
            saveButton.setVisibility(View.GONE);
            TextView saveText = (TextView)this.findCachedView(ResourceIds.tvSave);
            saveText.setVisibility(View.GONE);
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, fragmentManager, this.imageList);
        this.viewPager = this.findViewById(R.id.view_pager);
        ViewPager pager = this.viewPager;
        pager.setAdapter(adapter);
        // Set before the first draw, so the zoom animates the chosen page rather than page 0.
        pager.setCurrentItem(this.startPosition);

        pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // Removed on the first call, so the enter animation runs once and not on every
                // later frame.
                ImagePagerActivity.getViewPager(ImagePagerActivity.this).getViewTreeObserver().removeOnPreDrawListener(this);
                int[] viewPagerLocationOnScreen = new int[2];
                ImagePagerActivity.getViewPager(ImagePagerActivity.this).getLocationOnScreen(viewPagerLocationOnScreen);
                int viewPagerX = viewPagerLocationOnScreen[0];
                int viewPagerY = viewPagerLocationOnScreen[1];
                // Offsets are the thumbnail position relative to the pager. Example: a thumb at
                // (100, 400) with the pager at (0, 80) gives a translation of (100, 320).
                ImagePagerActivity.this.setStartOffsetX(ImagePagerActivity.getThumbLeft(ImagePagerActivity.this) - viewPagerX);
                ImagePagerActivity.this.setStartOffsetY(ImagePagerActivity.getThumbTop(ImagePagerActivity.this) - viewPagerY);
                int viewPagerWidth = ImagePagerActivity.getViewPager(ImagePagerActivity.this).getWidth();
                int viewPagerHeight = ImagePagerActivity.getViewPager(ImagePagerActivity.this).getHeight();
                // Example: a 270 px wide thumbnail and a 1080 px wide pager give a start scaleX of
                // 0.25.
                ImagePagerActivity.this.setStartScaleX((float)ImagePagerActivity.getThumbWidth(ImagePagerActivity.this) / (float)viewPagerWidth);
                ImagePagerActivity.this.setStartScaleY((float)ImagePagerActivity.getThumbHeight(ImagePagerActivity.this) / (float)viewPagerHeight);
                // A top-left pivot makes scaling shrink toward the corner, so the translation
                // alone places that corner on the thumbnail.
                ImagePagerActivity.getViewPager(ImagePagerActivity.this).setPivotX(0.0F);
                ImagePagerActivity.getViewPager(ImagePagerActivity.this).setPivotY(0.0F);
                ImagePagerActivity.getViewPager(ImagePagerActivity.this).setScaleX(ImagePagerActivity.this.getStartScaleX());
                ImagePagerActivity.getViewPager(ImagePagerActivity.this).setScaleY(ImagePagerActivity.this.getStartScaleY());
                ImagePagerActivity.getViewPager(ImagePagerActivity.this).setTranslationX((float)ImagePagerActivity.this.getStartOffsetX());
                ImagePagerActivity.getViewPager(ImagePagerActivity.this).setTranslationY((float)ImagePagerActivity.this.getStartOffsetY());
                // ViewPropertyAnimator starts on its own, easing scale to 1 and translation to 0
                // with deceleration.
                ViewPropertyAnimator enterAnimator = ImagePagerActivity.getViewPager(ImagePagerActivity.this).animate().scaleX(1.0F).scaleY(1.0F).translationX(0.0F).translationY(0.0F);
                enterAnimator.setInterpolator(new DecelerateInterpolator());
                // Returning true lets this frame draw, with the thumbnail-sized start transform
                // already applied.
                return true;
            }
        });
        ((ImageButton)this.findCachedView(ResourceIds.ibSave)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                InterstitialAd ad = ImagePagerActivity.getInterstitialAd(ImagePagerActivity.this);
                // An ad is shown only when loaded and online; otherwise the image is saved
                // directly, so saving never waits on the network.
                if (ad.isLoaded() && CommonUtils.isOnline(ImagePagerActivity.this.getApplicationContext())) {
                    ad.show();
                    // The show time in epoch milliseconds is stored under this key.
                    Prefs.put("last_ad_sjow_time", System.currentTimeMillis());
                } else {
                    ImagePagerActivity.saveAfterAd(ImagePagerActivity.this);
                }
            }
        });
        if (isSaved) {
            ImageButton saveButton = (ImageButton)this.findCachedView(ResourceIds.ibSave);
            saveButton.setVisibility(View.GONE);
            TextView saveText = (TextView)this.findCachedView(ResourceIds.tvSave);
            saveText.setVisibility(View.GONE);
        }

        ((ImageButton)this.findCachedView(ResourceIds.ibShareStatus)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                File file = new File(ImagePagerActivity.this.getImageList().get(ImagePagerActivity.getViewPager(ImagePagerActivity.this).getCurrentItem()));
                // The authority must match a FileProvider declared for the app, and the file must
                // lie under its configured paths, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(ImagePagerActivity.this.getApplicationContext(), "com.talbenor.provider", file);
                CommonUtils.share(ImagePagerActivity.this.getApplicationContext(), photoURI);
            }
        });
    }

    public final float getStartScaleY() {
        return this.startScaleY;
    }

    public final List<String> getImageList() {
        return this.imageList;
    }

    public final int getStartOffsetX() {
        return this.startOffsetX;
    }

    public final int getStartOffsetY() {
        return this.startOffsetY;
    }

    public final float getStartScaleX() {
        return this.startScaleX;
    }
}
