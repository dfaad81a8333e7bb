package com.talbenor.sticker.wa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** One sticker of a pack: its file name inside the pack's folder and its emojis. */
public class Sticker implements Serializable {
    @SerializedName("image_file")
    public String imageFileName;
    @SerializedName("emojis")
    public List<String> emojis;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }
}
