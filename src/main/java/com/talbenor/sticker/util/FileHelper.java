package com.talbenor.sticker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/** File names and paths of sticker packs. */
public class FileHelper {

    public static String generateFileName() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Deletes a pack folder and the files in it. */
    public static void delete(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * The file path of a file URI, or of a content URI: its provider's data column, or else a copy of
     * its content in the cache folder.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            }
            File file = File.createTempFile("picked", null, context.getCacheDir());
            try (InputStream input = context.getContentResolver().openInputStream(uri)) {
                copy(input, file);
            }
            return file.getPath();
        }
        return uri.getPath();
    }

    /** Writes what the stream holds into the file. */
    public static void copy(InputStream input, File file) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
    }
}
