/*
 * Shows the user's saved files in a tabbed pager under an ad banner, reusing the home layout with
 * its saved-files button and label hidden. onCreate sets up the toolbar with an up arrow and
 * starts the ads SDK. It then attaches a StoriesPagerAdapter to the pager and tabs. Finally it
 * lists StickerStorage's directory and splits the files into images and videos for a
 * StoriesViewModel scoped to this activity. The up arrow acts like the back key.
 */
package com.talbenor.app_root.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.talbenor.R;
import com.talbenor.ResourceIds;
import com.talbenor.VideoStatus;
import com.talbenor.media.StoriesPagerAdapter;
import com.talbenor.media.StoriesViewModel;
import com.talbenor.sticker.storage.StickerStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class SavedActivity extends AppCompatActivity {
    /**
     * Maps view ids to found views for findViewCached; it is created lazily on first use.
     */
    private HashMap viewCache;

    // Looks a view up once by id and caches it.
    public View findViewCached(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The int id is boxed as the key. A null lookup result is stored too, but get then returns
        // null again, so a missing id is searched for on every call.
        View view = (View)this.viewCache.get(resId);
        if (view == null) {
            view = this.findViewById(resId);
            this.viewCache.put(resId, view);
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white_shade));
        }

        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar)findViewCached(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        TextView title = (TextView)this.findViewCached(ResourceIds.tvTitle);
        title.setText("Saved Files");
        // Starts the ads SDK before the banner requests its first ad.
        MobileAds.initialize(this, InitializationListener.INSTANCE);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        ImageButton ibSaved = (ImageButton)findViewCached(ResourceIds.ibSaved);
        ibSaved.setVisibility(View.GONE);
        findViewById(R.id.tvSaved).setVisibility(View.GONE);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        StoriesPagerAdapter adapter = new StoriesPagerAdapter(this, fragmentManager, true);
        ViewPager pager = this.findViewById(R.id.view_pager);
        pager.setAdapter(adapter);

        TabLayout tabs = this.findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);

        // Sort the saved files into images and videos.
        String storagePath = StickerStorage.storagePath;
        File files = new File(storagePath);
        File[] pictures = files.listFiles();
        ArrayList<File> stickerFiles = new ArrayList<>();

        // listFiles returns null when the path is not a directory or cannot be read; the view
        // model is then left unset.
        if (pictures == null) {
            return;
        }

        ArrayList<VideoStatus> videos = new ArrayList<>();

        for (int i = 0; i < pictures.length; ++i) {
            String name = pictures[i].getName();
            // Matching is by substring, not extension, and jpg is tested first. For example, a.jpg
            // is an image, b.mp4 a video, and c.jpg.mp4 an image; any other name is skipped.
            if (name.contains("jpg")) {
                stickerFiles.add(new File(pictures[i].getAbsolutePath()));
            } else {
                if (name.contains("mp4")) {
                    File file = new File(pictures[i].getAbsolutePath());
                    VideoStatus videoStoryStatus = new VideoStatus();
                    videoStoryStatus.setPath(pictures[i].getAbsolutePath());
                    videoStoryStatus.setFile(file);
                    videos.add(videoStoryStatus);
                }
            }

            // Runs once per file, passing the same growing lists each time, so after the last file
            // the model holds both complete lists. With an empty directory it is never set.
            StoriesViewModel model = ViewModelProviders.of(this).get(StoriesViewModel.class);
            model.setFiles(stickerFiles);
            model.setStories(videos);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home and is handled as back; every other
        // item goes to the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            this.onBackPressed();
            return true;
        }
    }
}
