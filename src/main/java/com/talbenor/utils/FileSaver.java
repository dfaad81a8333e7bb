package com.talbenor.utils;

import android.view.View;

import com.talbenor.R;
import com.talbenor.sticker.storage.StickerStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a status file into the saved folder (StickerStorage.storagePath) and says so on the view. */
public class FileSaver {

    public FileSaver(View view, File file) {
        File savedDirectory = new File(StickerStorage.storagePath);
        savedDirectory.mkdirs();
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(new File(savedDirectory, file.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            EmptyViewHelper.showMessage(view, view.getContext().getString(R.string.status_saved));
        } catch (IOException e) {
            EmptyViewHelper.showMessage(view, view.getContext().getString(R.string.status_save_failed));
        }
    }
}
