/*
 * Hosts HomeFragment in a container layout below a banner ad, colors the navigation bar on
 * Lollipop and later, and forwards activity results to that fragment. onCreate starts the ads SDK,
 * loads the banner, and adds the fragment only on a fresh start, tagged with its class's full
 * name. onActivityResult finds the fragment again by that same tag.
 */
package com.talbenor.app_root.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.talbenor.R;
import com.talbenor.stickerdetails.HomeFragment;

import java.util.Objects;

public final class ContainerActivity extends AppCompatActivity {


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The lookup tag must match the one used in onCreate (getName, not getSimpleName);
        // requireNonNull throws NullPointerException if no fragment is registered under it.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        Objects.requireNonNull(fragment).onActivityResult(requestCode, resultCode, result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.white_shade));
        }
        setContentView(R.layout.activity_container);

        MobileAds.initialize(this, AdInitListener.instance);

        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());

        // After a recreation the fragment manager has restored HomeFragment under its tag.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment home = new HomeFragment();
        // The fragment goes into R.id.container; commit is asynchronous, so the fragment is
        // attached on a later pass of the main loop.
        transaction.add(R.id.container, home, HomeFragment.class.getName());
        transaction.commit();
        home.setMenuVisibility(true);
    }

}
