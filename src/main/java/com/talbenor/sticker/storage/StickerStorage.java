package com.talbenor.sticker.storage;

import android.os.Environment;

/** Where the app keeps its files on external storage. */
public class StickerStorage {
    /** The sticker packs: one folder per pack and contents.json. Ends with a slash. */
    public static final String basePath = Environment.getExternalStorageDirectory() + "/StickerMaker/stickers/";
    /** The statuses the user saved. */
    public static final String storagePath = Environment.getExternalStorageDirectory() + "/StickerMaker/Saved/";
}
