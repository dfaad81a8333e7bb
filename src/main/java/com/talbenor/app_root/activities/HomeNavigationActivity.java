/*
 * Hosts a bottom-navigation screen whose tabs are four fragments kept in one frame. Tabs are
 * switched by hiding and showing rather than replacing, so each fragment stays attached with its
 * state. onCreate sets the layout and wires the bottom bar's listener. It then creates or recovers
 * the four fragments before any of them is shown. Each tab selection shows its fragment and lets
 * only that one contribute to the options menu. The activity also rebuilds the shared pack
 * registry in StickerExporter, which openStickerPack searches, and forwards activity results to
 * the fragment tagged with HomeFragment's class name.
 */
package com.talbenor.app_root.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talbenor.R;
import com.talbenor.sticker.registry.StickerPackRegistry;
import com.talbenor.sticker.util.StickerExporter;
import com.talbenor.sticker.wa.BaseActivity;
import com.talbenor.sticker.wa.StickerPack;
import com.talbenor.sticker.wa.StickerPackDetailsActivity;
import com.talbenor.stickerdetails.HomeFragment;
import com.talbenor.stickerdetails.StatusesFragment;
import com.talbenor.stickerdetails.MyStickersFragment;
import com.talbenor.stickerdetails.SettingsFragment;

import java.util.Objects;

public final class HomeNavigationActivity extends BaseActivity {

    /**
     * The four tab fragments are assigned by initFragments and then read by the listener and
     * showFragment, which use them without null checks.
     */
    private StatusesFragment homeFragment;
    private HomeFragment libraryFragment;
    private MyStickersFragment exploreFragment;
    private SettingsFragment settingsFragment;
    /**
     * Maps each menu id to its fragment. Returning true lets the bar mark the item selected, while
     * false for any other id leaves the selection as it was. setMenuVisibility decides whether a
     * fragment's options menu items appear, so only the shown tab's items do.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public final boolean onNavigationItemSelected(final MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_explore:
                    showFragment(exploreFragment);
                    homeFragment.setMenuVisibility(false);
                    exploreFragment.setMenuVisibility(true);
                    libraryFragment.setMenuVisibility(false);
                    settingsFragment.setMenuVisibility(false);
                    return true;
                case R.id.menu_home:
                    showFragment(homeFragment);
                    homeFragment.setMenuVisibility(true);
                    exploreFragment.setMenuVisibility(false);
                    libraryFragment.setMenuVisibility(false);
                    settingsFragment.setMenuVisibility(false);
                    return true;
                case R.id.menu_settings:
                    showFragment(settingsFragment);
                    homeFragment.setMenuVisibility(false);
                    exploreFragment.setMenuVisibility(false);
                    libraryFragment.setMenuVisibility(false);
                    settingsFragment.setMenuVisibility(true);
                    return true;
                default:
                    return false;
            }
        }

    };

    // Shows the given tab fragment and hides the other three.
    private final void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // The fade applies to all shows and hides in this one transaction, which commit schedules
        // rather than runs at once.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Fragments are compared by reference; a fragment that is none of the four fields hides
        // nothing and is only passed to show.
        if (fragment == homeFragment) {
            fragmentTransaction.hide(exploreFragment);
            fragmentTransaction.hide(libraryFragment);
            fragmentTransaction.hide(settingsFragment);
        } else if (fragment == exploreFragment) {
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(libraryFragment);
            fragmentTransaction.hide(settingsFragment);
        } else if (fragment == libraryFragment) {
            fragmentTransaction.hide(exploreFragment);
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(settingsFragment);
        } else if (fragment == settingsFragment) {
            fragmentTransaction.hide(exploreFragment);
            fragmentTransaction.hide(homeFragment);
            fragmentTransaction.hide(libraryFragment);
        }

        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Must run after setContentView, since the bar is looked up in the inflated layout.
     */
    private final void setupBottomNavigation() {
        ((BottomNavigationView)this.findViewById(R.id.bottom_navigation)).setOnNavigationItemSelectedListener(this.navigationListener);
    }


    // Adds all tab fragments to the frame and hides every one but the home tab.
    private final void initFragments() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // After a recreation the manager has restored the four tabs, shown or hidden, under their
        // tags; they are taken up again rather than added twice.
        homeFragment = (StatusesFragment) fragmentManager.findFragmentByTag(StatusesFragment.class.getName());
        if (homeFragment != null) {
            exploreFragment = (MyStickersFragment) fragmentManager.findFragmentByTag(MyStickersFragment.class.getName());
            libraryFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.class.getName());
            settingsFragment = (SettingsFragment) fragmentManager.findFragmentByTag(SettingsFragment.class.getName());
            return;
        }
        // On first creation all four fragments are added to the same frame under their class-name
        // tags, which the lookups above rely on after a recreation.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        homeFragment = new StatusesFragment();
        exploreFragment = new MyStickersFragment();
        libraryFragment = new HomeFragment();
        settingsFragment = new SettingsFragment();

        fragmentTransaction.add(R.id.frame_principal, homeFragment, StatusesFragment.class.getName());
        fragmentTransaction.add(R.id.frame_principal, exploreFragment, MyStickersFragment.class.getName());
        fragmentTransaction.add(R.id.frame_principal, libraryFragment, HomeFragment.class.getName());
        fragmentTransaction.add(R.id.frame_principal, settingsFragment, SettingsFragment.class.getName());

        // Only the home tab stays visible; the hidden fragments remain added, keeping their views
        // and state.
        fragmentTransaction.hide(exploreFragment);
        fragmentTransaction.hide(libraryFragment);
        fragmentTransaction.hide(settingsFragment);
        fragmentTransaction.commit();
    }

    // Opens the details of the registry's pack with this identifier.
    public void openStickerPack(String identifier, String name) {
        // Linear search by identifier: the first match opens and returns, and when no pack matches
        // nothing happens. The registry is assigned in onCreate, so this relies on onCreate having
        // run.
        for (StickerPack stickerPack : StickerExporter.currentPackRegistry.getStickerPacks()) {
            if (stickerPack.identifier.equals(identifier)) {
                Intent intent = new Intent(this, StickerPackDetailsActivity.class);
                intent.putExtra("show_up_button", true);
                // The details screen receives the pack object itself as an extra, so StickerPack
                // is a type an Intent can carry.
                intent.putExtra("sticker_pack", stickerPack);
                startActivity(intent);
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        String tag = HomeFragment.class.getName();
        // Every result is handed on to the fragment tagged with HomeFragment's class name;
        // requireNonNull throws NullPointerException if no fragment carries that tag.
        Objects.requireNonNull(fragmentManager.findFragmentByTag(tag)).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setNavigationBarColor exists only from API 21, so older devices keep the default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this.getApplicationContext(), R.color.white_shade));
        }

        this.setContentView(R.layout.activity_home_navigation);
        this.setupBottomNavigation();
        // This must run before showFragment and setMenuVisibility below, which use the fields it
        // assigns and would otherwise see null.
        this.initFragments();
        // A recreated activity keeps the tab its bottom bar restores.
        if (savedInstanceState == null) {
            this.showFragment(homeFragment);
            homeFragment.setMenuVisibility(true);
        }
        // The shared registry is replaced on every onCreate, recreations included, with packs
        // freshly loaded through StickerExporter.
        StickerExporter.currentPackRegistry = new StickerPackRegistry("https://play.google.com/store/apps/details?id=com.talbenor", "", StickerExporter.loadStickerPacks(this));
    }

}
