package com.talbenor.app_root.models;

import com.google.firebase.firestore.DocumentSnapshot;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A sticker pack offered online: one document of the Firestore collection "sticker_pack". */
public class MyStickerPack implements Serializable {
    public String documentId;
    public String identifier;
    public String name;
    public String publisher;
    public long downloads;
    /** The URL of the tray image. */
    public String trayImageFile;
    /** The URLs of the sticker images. */
    public ArrayList<String> stickerImages;

    @SuppressWarnings("unchecked")
    public static MyStickerPack getMyStickerPack(DocumentSnapshot snapshot) {
        MyStickerPack myStickerPack = new MyStickerPack();
        myStickerPack.documentId = snapshot.getId();
        myStickerPack.identifier = snapshot.getString("identifier");
        myStickerPack.name = snapshot.getString("name");
        myStickerPack.publisher = snapshot.getString("publisher");
        Long downloads = snapshot.getLong("download");
        myStickerPack.downloads = downloads == null ? 0 : downloads;
        myStickerPack.trayImageFile = snapshot.getString("tray_image");
        List<String> stickers = (List<String>) snapshot.get("stickers");
        myStickerPack.stickerImages = stickers == null ? null : new ArrayList<>(stickers);
        return myStickerPack;
    }
}
