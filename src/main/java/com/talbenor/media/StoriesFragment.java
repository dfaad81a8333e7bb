package com.talbenor.media;

import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbenor.ImageAdapter;
import com.talbenor.R;
import com.talbenor.VideoAdapter;
import com.talbenor.VideoStatus;

import java.io.File;
import java.util.ArrayList;

/** One tab of a StoriesPagerAdapter: the image files or the videos of the activity's StoriesViewModel. */
public final class StoriesFragment extends Fragment {
    private static final String ARG_VIDEOS = "videos";
    private static final String ARG_SAVED = "saved";

    public static StoriesFragment newInstance(boolean videos, boolean saved) {
        StoriesFragment fragment = new StoriesFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_VIDEOS, videos);
        args.putBoolean(ARG_SAVED, saved);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final RecyclerView recyclerView = view.findViewById(R.id.rvStories);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final boolean saved = requireArguments().getBoolean(ARG_SAVED);
        StoriesViewModel model = ViewModelProviders.of(requireActivity()).get(StoriesViewModel.class);
        if (requireArguments().getBoolean(ARG_VIDEOS)) {
            model.getStories().observe(getViewLifecycleOwner(), new Observer<ArrayList<VideoStatus>>() {
                @Override
                public void onChanged(ArrayList<VideoStatus> stories) {
                    VideoAdapter adapter = new VideoAdapter(getContext(), new ArrayList<VideoStatus>(), saved);
                    recyclerView.setAdapter(adapter);
                    for (VideoStatus story : stories) {
                        story.setThumbnail(ThumbnailUtils.createVideoThumbnail(story.getFile().getAbsolutePath(),
                                MediaStore.Images.Thumbnails.MINI_KIND));
                        adapter.addVideo(story);
                    }
                }
            });
        } else {
            final ImageAdapter adapter = new ImageAdapter(getContext(), new ArrayList<File>(), saved);
            recyclerView.setAdapter(adapter);
            model.getFiles().observe(getViewLifecycleOwner(), new Observer<ArrayList<File>>() {
                @Override
                public void onChanged(ArrayList<File> files) {
                    adapter.setItems(files);
                }
            });
        }
    }
}
