/*
 * Does all its work in the constructor: it makes the saved folder, copies the file there under its
 * own name and shows a snackbar on the view saying whether the copy worked.
 */
package com.talbenor.utils;

import android.view.View;

import com.talbenor.R;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.sticker.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Copies a status file into the saved folder (StickerStorage.storagePath) and says so on the view. */
public class FileSaver {

    public FileSaver(View view, File file) {
        File savedDirectory = new File(StickerStorage.storagePath);
        savedDirectory.mkdirs();
        try (InputStream in = new FileInputStream(file)) {
            // try-with-resources closes the input stream whether or not the copy fails.
            FileHelper.copy(in, new File(savedDirectory, file.getName()));
            CommonUtils.showMessage(view, view.getContext().getString(R.string.status_saved));
        } catch (IOException e) {
            CommonUtils.showMessage(view, view.getContext().getString(R.string.status_save_failed));
        }
    }
}
