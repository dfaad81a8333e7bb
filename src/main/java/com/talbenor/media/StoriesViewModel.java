package com.talbenor.media;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talbenor.VideoStatus;

import java.io.File;
import java.util.ArrayList;

/** The image files and the videos that the two tabs of a StoriesPagerAdapter show. */
public class StoriesViewModel extends ViewModel {
    private final MutableLiveData<ArrayList<File>> files = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<VideoStatus>> stories = new MutableLiveData<>();

    public LiveData<ArrayList<File>> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<File> files) {
        this.files.setValue(files);
    }

    public LiveData<ArrayList<VideoStatus>> getStories() {
        return stories;
    }

    public void setStories(ArrayList<VideoStatus> stories) {
        this.stories.setValue(stories);
    }
}
