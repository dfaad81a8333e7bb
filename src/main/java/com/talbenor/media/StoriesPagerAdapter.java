package com.talbenor.media;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talbenor.R;

/** Two tabs, Images and Videos, over the lists of the activity's StoriesViewModel. */
public final class StoriesPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final boolean saved;

    public StoriesPagerAdapter(Context context, FragmentManager fm, boolean saved) {
        super(fm);
        this.context = context;
        this.saved = saved;
    }

    @Override
    public Fragment getItem(int position) {
        return StoriesFragment.newInstance(position == 1, saved);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 1 ? R.string.status_videos : R.string.status_images);
    }
}
