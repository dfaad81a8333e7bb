/*
 * Builds the statuses screen: it sets the title, loads a banner ad, links the saved button and
 * joins the tab strip to a pager of stories pages. It then lists the statuses folder once, splits
 * the files by name into images and VideoStatus records, and hands both lists to the
 * activity-scoped StoriesViewModel. The listing runs only when the view is created, so statuses
 * added later appear only when the view is made again.
 */
package com.talbenor.stickerdetails;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.talbenor.R;
import com.talbenor.ResourceIds;
import com.talbenor.VideoStatus;
import com.talbenor.app_root.activities.SavedActivity;
import com.talbenor.media.StoriesPagerAdapter;
import com.talbenor.media.StoriesViewModel;

import java.io.File;
import java.util.ArrayList;

/**
 * The home tab: the images and videos of WhatsApp's statuses folder in two tabs; its saved button
 * opens SavedActivity.
 */
public class StatusesFragment extends Fragment {
    /** WhatsApp's statuses folder. */
    public static final String statusesPath = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home, container, false);
        TextView title = view.findViewById(ResourceIds.tvTitle);
        title.setText(R.string.status_title);
        AdView adView = view.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        ImageButton ibSaved = view.findViewById(ResourceIds.ibSaved);
        ibSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SavedActivity.class));
            }
        });

        ViewPager pager = view.findViewById(R.id.view_pager);
        // The pager uses the child fragment manager because its pages live inside this fragment;
        // the false flag goes to StoriesPagerAdapter unchanged.
        pager.setAdapter(new StoriesPagerAdapter(getContext(), getChildFragmentManager(), false));
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);

        // Sort the statuses into images and videos, as SavedActivity sorts the saved files.
        File[] statuses = new File(statusesPath).listFiles();
        // listFiles gives null when the folder is missing or unreadable; the view is then returned
        // with its tabs, and the model keeps whatever it held.
        if (statuses == null) {
            return view;
        }
        ArrayList<File> images = new ArrayList<>();
        ArrayList<VideoStatus> videos = new ArrayList<>();
        for (File status : statuses) {
            String name = status.getName();
            // Matching is by substring, so "x.jpg" is an image and "x.mp4" a video; a name holding
            // both counts as an image, and all other files are skipped.
            if (name.contains("jpg")) {
                images.add(status);
            } else if (name.contains("mp4")) {
                VideoStatus videoStatus = new VideoStatus();
                videoStatus.setPath(status.getAbsolutePath());
                videoStatus.setFile(status);
                videos.add(videoStatus);
            }
        }
        // The model is scoped to the activity, so other fragments of the same activity that ask
        // for StoriesViewModel get these same lists.
        StoriesViewModel model = ViewModelProviders.of(requireActivity()).get(StoriesViewModel.class);
        model.setFiles(images);
        model.setStories(videos);
        return view;
    }
}
