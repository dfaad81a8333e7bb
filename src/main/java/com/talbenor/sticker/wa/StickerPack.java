package com.talbenor.sticker.wa;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack as contents.json lists it: the pack's folder under StickerStorage.basePath is named
 * by its identifier and holds the tray image and the stickers.
 */
public class StickerPack implements Serializable {
    @SerializedName("identifier")
    public String identifier;
    @SerializedName("name")
    public String name;
    @SerializedName("publisher")
    public String publisher;
    @SerializedName("tray_image_file")
    public String trayImageFile;
    @SerializedName("image_data_version")
    public String imageDataVersion;
    @SerializedName("stickers")
    private List<Sticker> stickers = new ArrayList<>();

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String imageDataVersion) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.imageDataVersion = imageDataVersion;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }
}
