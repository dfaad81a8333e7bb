package com.talbenor.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.talbenor.R;

import java.io.File;

/** One page of ImagePagerActivity: the image file at the path it was made with. */
public final class ImagePageFragment extends Fragment {
    private static final String ARG_PATH = "path";

    public static final Companion companion = new Companion();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_image_page, container, false);
        Glide.with(this).load(new File(requireArguments().getString(ARG_PATH))).into(imageView);
        return imageView;
    }

    public static final class Companion {
        public ImagePageFragment newInstance(int position, String path) {
            ImagePageFragment fragment = new ImagePageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PATH, path);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
