/*
 * Settings screen that shows either the signed-in Firebase user's profile or a login prompt, plus
 * a rating prompt and links to create stickers or view uploads. onViewCreated wires the click
 * handlers and hides the rating block when the stored "is_reviewed" or "is_dont_show_again" flag
 * is true. onResume and a successful FacebookAuthActivity result both call updateAuthViews to
 * redraw the profile area. All view access goes through findCachedViewById, whose map is emptied
 * in onDestroyView so a recreated view is not given references from the old one. Both flags live
 * in the private "preferences" file.
 */
package com.talbenor.stickerdetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.transition.TransitionManager;

import com.alexvasilkov.gestures.commons.circle.CircleImageView;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.talbenor.R;
import com.talbenor.ResourceIds;
import com.talbenor.app_root.activities.ContainerActivity;
import com.talbenor.app_root.activities.FacebookAuthActivity;
import com.talbenor.utils.CommonUtils;

import java.util.HashMap;

public final class SettingsFragment extends Fragment {

    /**
     * Maps a boxed int view id to the View it resolved to; it is created lazily on the first
     * lookup.
     */
    private HashMap viewCache;
    /**
     * Set in onViewCreated; the rating handlers write through it, so they depend on that having
     * run.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 1999 matches the request code used to start FacebookAuthActivity below. The views
        // refresh only for RESULT_OK with auth_result set to true.
        if (requestCode == 1999 && resultCode == Activity.RESULT_OK) {
            if (intent.getBooleanExtra("auth_result", false)) {
                updateAuthViews();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();

        // Opened before any handler is attached, so the prefs exist by the time a click writes to
        // them.
        this.sharedPreferences = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        ((MaterialButton) findCachedViewById(ResourceIds.btnLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Started for a result, so onActivityResult receives code 1999 when the login
                // screen closes.
                SettingsFragment.this.startActivityForResult(new Intent(SettingsFragment.this.getContext(), FacebookAuthActivity.class), 1999);
            }
        });
        ((TextView) findCachedViewById(ResourceIds.tv5Star)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The app counts as reviewed as soon as the rating flow is opened, whether or not
                // the user rates; onViewCreated checks this flag on later visits.
                CommonUtils.rateApp(SettingsFragment.this.getContext());
                SettingsFragment.this.hideRatingViews();
                SharedPreferences.Editor edit = SettingsFragment.this.sharedPreferences.edit();
                edit.putBoolean("is_reviewed", true);
                edit.apply();
                edit.commit();
            }
        });
        ((TextView) findCachedViewById(ResourceIds.tvNotNow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SharedPreferences.Editor edit = SettingsFragment.this.sharedPreferences.edit();
                CheckBox checkBox = (CheckBox) SettingsFragment.this.findCachedViewById(ResourceIds.cbDontShowAgain);
                // Stores the checkbox state. If unchecked, the prompt is hidden only for this
                // view; if checked, it stays hidden on later visits too.
                edit.putBoolean("is_dont_show_again", checkBox.isChecked());
                edit.apply();
                edit.commit();
                SettingsFragment.this.hideRatingViews();
            }
        });
        ((TextView) findCachedViewById(ResourceIds.tvMyUpload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Shows a placeholder message instead of opening a screen.
                CommonUtils.showMessage(view, SettingsFragment.this.getContext().getString(R.string.coming_soon));
            }
        });
        ((TextView) findCachedViewById(ResourceIds.tvCreateSticker)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(SettingsFragment.this.getActivity(), ContainerActivity.class);
                SettingsFragment.this.startActivity(intent);
            }
        });

        // Either flag suppresses the prompt, and both branches do the same thing.
        if (this.sharedPreferences.getBoolean("is_reviewed", false)) {
            hideRatingViews();
        } else if (this.sharedPreferences.getBoolean("is_dont_show_again", false)) {
            hideRatingViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on every resume, so a sign-in or sign-out made elsewhere shows up.
        updateAuthViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so clearing the cache forces fresh
        // lookups in the next view.
        clearViewCache();
    }

    /**
     * Switches between the profile block and the login prompt based on whether FirebaseAuth has a
     * current user. With a user, Glide loads the photo URL into the circular image, and the name
     * and email are filled in.
     */
    private final void updateAuthViews() {

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Must come before the visibility changes so they animate instead of jumping.
        TransitionManager.beginDelayedTransition((FrameLayout) findCachedViewById(ResourceIds.frame));
        if (currentUser == null) {
            findCachedViewById(ResourceIds.civProfile).setVisibility(View.GONE);
            findCachedViewById(ResourceIds.tvName).setVisibility(View.GONE);
            findCachedViewById(ResourceIds.tvEmail).setVisibility(View.GONE);
            findCachedViewById(ResourceIds.tvAddProfile).setVisibility(View.VISIBLE);
            findCachedViewById(ResourceIds.btnLogin).setVisibility(View.VISIBLE);
        } else {
            findCachedViewById(ResourceIds.civProfile).setVisibility(View.VISIBLE);
            findCachedViewById(ResourceIds.tvName).setVisibility(View.VISIBLE);
            findCachedViewById(ResourceIds.tvEmail).setVisibility(View.VISIBLE);
            findCachedViewById(ResourceIds.tvAddProfile).setVisibility(View.GONE);
            findCachedViewById(ResourceIds.btnLogin).setVisibility(View.GONE);
            Glide.with(getContext()).load(currentUser.getPhotoUrl()).into((CircleImageView) findCachedViewById(ResourceIds.civProfile));
            ((TextView) findCachedViewById(ResourceIds.tvName)).setText(currentUser.getDisplayName());
            ((TextView) findCachedViewById(ResourceIds.tvEmail)).setText(currentUser.getEmail());
        }
    }

    /**
     * Hides the divider, the tv5Star text and the rating container together, animated within the
     * same frame as updateAuthViews.
     */
    private final void hideRatingViews() {
        TransitionManager.beginDelayedTransition((FrameLayout) findCachedViewById(ResourceIds.frame));
        findCachedViewById(ResourceIds.viewDivider).setVisibility(View.GONE);
        findCachedViewById(ResourceIds.tv5Star).setVisibility(View.GONE);
        findCachedViewById(ResourceIds.clRating).setVisibility(View.GONE);
    }

    /**
     * Found views are cached, but a null from findViewById is stored too, and it reads as a miss,
     * so it is looked up again next time. Returns null while getView() is null. Every caller here uses
     * the result, so each needs a view to exist.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Does nothing if no lookup has created the map yet.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }


}
