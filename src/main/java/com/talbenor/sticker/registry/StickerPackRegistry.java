package com.talbenor.sticker.registry;

import com.talbenor.sticker.wa.StickerPack;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker packs of the device, in contents.json order. The store links are those
 * StickerExporter.writeContentsJson writes itself.
 */
public class StickerPackRegistry {
    private final List<StickerPack> stickerPacks;

    public StickerPackRegistry(String androidPlayStoreLink, String iosAppStoreLink, List<StickerPack> stickerPacks) {
        this.stickerPacks = new ArrayList<>(stickerPacks);
    }

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public StickerPack getStickerPack(int index) {
        return stickerPacks.get(index);
    }

    public void replaceStickerPack(int index, StickerPack stickerPack) {
        stickerPacks.set(index, stickerPack);
    }

    public StickerPack removeStickerPack(int index) {
        return stickerPacks.remove(index);
    }

    public void addStickerPack(StickerPack stickerPack) {
        stickerPacks.add(stickerPack);
    }
}
