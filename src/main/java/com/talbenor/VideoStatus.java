/*
 * Holds one video's path string, File and thumbnail bitmap, and is Parcelable so it can travel in
 * a Parcel. writeToParcel and the Parcel constructor use the same field order: path, then
 * thumbnail, then file.
 */
package com.talbenor;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class VideoStatus implements Parcelable {
    public static final Creator<VideoStatus> CREATOR = new Creator<VideoStatus>() {
        @Override
        public VideoStatus createFromParcel(Parcel in) {
            return new VideoStatus(in);
        }

        @Override
        public VideoStatus[] newArray(int size) {
            return new VideoStatus[size];
        }
    };

    public File getFile() {
        return file;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    Bitmap thumbnail;

    /**
     * Must read in exactly the order writeToParcel writes. Bitmap's class loader is used to
     * rebuild the thumbnail.
     */
    protected VideoStatus(Parcel in) {
        path = in.readString();
        thumbnail = in.readParcelable(Bitmap.class.getClassLoader());
        // File is Serializable, so it is written and read as a serializable object.
        file = (File) in.readSerializable();
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public VideoStatus() {

    }

    public void setFile(File file) {
        this.file = file;
    }

    File file;

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(thumbnail, flags);
        dest.writeSerializable(file);
    }

    /**
     * Stored apart from file, and no setter keeps the two in sync.
     */
    String path;

    public void setPath(String path) {
        this.path = path;
    }

}
