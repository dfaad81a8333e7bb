/*
 * Backs the image pager with one ImagePageFragment per path, built on demand by position. As a
 * FragmentStatePagerAdapter, it may destroy off-screen pages and save their state.
 */
package com.talbenor.ui.image;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talbenor.media.ImagePageFragment;

import java.util.List;

public final class ImagePagerAdapter extends FragmentStatePagerAdapter {
    
    /**
     * The caller's list itself, so the page count follows any change made to it.
     */
    private final List<String> images;

    @Override
    public Fragment getItem(int position) {
        // Each page receives both its index and its file path.
        return ImagePageFragment.companion.newInstance(position, this.images.get(position));
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    public ImagePagerAdapter(Context context, FragmentManager fm, List<String> imageList) {
        super(fm);
        this.images = imageList;
    }

}
