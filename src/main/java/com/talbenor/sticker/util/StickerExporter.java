/*
 * Writes sticker packs under StickerStorage.basePath and keeps the contents.json index there in
 * step with a registry. createStickerPack makes the pack folder and encodes each source image as a
 * 512x512 WebP file under a generated name, while writeTrayIcon makes a 96x96 PNG; both go through
 * StickerImageEncoder. loadStickerPacks reads the index back, and deletePackAt removes a pack from
 * the shared registry, deletes its folder and rewrites the index. I/O errors in the load and write
 * methods are logged rather than thrown.
 */
package com.talbenor.sticker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.talbenor.sticker.registry.StickerPackRegistry;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.sticker.wa.ContentsJsonParser;
import com.talbenor.sticker.wa.Sticker;
import com.talbenor.sticker.wa.StickerPack;
import com.talbenor.utils.CommonUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class StickerExporter {
    /**
     * Shared static state; deletePackAt needs it assigned before it is called.
     */
    static public StickerPackRegistry currentPackRegistry;

    /*
     * loadStickerPacks looks for a contents.json file in the external storage and parses it
     */
    static public List<StickerPack> loadStickerPacks(Context context) {
        // Starts as an empty list, so a missing permission, a missing file or a parse failure all
        // return an empty list, never null.
        List<StickerPack> uncompiledStickerPacks = new ArrayList<>();
        if (PermissionUtils.hasStoragePermission(context)) {
            File file = new File(StickerStorage.basePath + "contents.json");
            // FileNotFoundException is an IOException, so a contents.json that does not exist yet
            // is caught here as well.
            try (InputStream contentsInputStream = new FileInputStream(file)) {
                uncompiledStickerPacks = ContentsJsonParser.parseStickerPacks(context, contentsInputStream);
            } catch (IOException | IllegalStateException e) {
                Log.i("Content provider: ", "contents.json file has some issues: " + e.getMessage());
            }
        }
        return uncompiledStickerPacks;
    }

    static public List<Sticker> createStickerPack(String pathName, List<Uri> files, Context context) {
        CommonUtils.prepare();
        File dir = new File(StickerStorage.basePath);
        // mkdir creates only one level, so the base folder has to exist before the pack folder
        // inside it can be made below; neither result is checked.
        if (!dir.exists()) {
            dir.mkdir();
        }
        final String dir_path = StickerStorage.basePath + pathName;
        List<Sticker> currentStickerSet = new ArrayList<>();


        dir = new File(dir_path);

        Log.e("ICON_2",dir_path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        for (Uri file : files) {
            // The sticker is added to the list before its file is written, so a write that fails
            // inside writeImageFile still leaves its entry in the returned list.
            Sticker newSticker = new Sticker(FileHelper.generateFileName()+".webp", null);
            currentStickerSet.add(newSticker);
            writeSticker(newSticker, file, dir_path, context);
        }
        return currentStickerSet;
    }

    static public void deletePackAt(int atIndex) {
        // The removed pack's identifier is also the name of its folder under basePath.
        StickerPack stickerPack = currentPackRegistry.removeStickerPack(atIndex);
        FileHelper.delete(StickerStorage.basePath + stickerPack.identifier);
        // The index is rewritten from the registry after the removal, so it no longer lists the
        // deleted pack.
        writeContentsJson(currentPackRegistry);
    }

    static public void writeTrayIcon(Uri image_uri, Uri output_uri, Context context) {
        // Only the Uri's path is used, so the output must be a file Uri or a plain path; Uri.parse
        // on a plain path, as writeSticker does, gives back that same path.
        String imageByteDataFile = output_uri.getPath();
        try {
            File outputFile = new File(imageByteDataFile);
            // The tray icon is encoded at 96x96 with quality 80 as PNG.
            byte[] imageByteData = StickerImageEncoder.encodeSticker(image_uri, 80, 96, 96, context, Bitmap.CompressFormat.PNG);
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(imageByteData);
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static public void writeImageFile(Uri image_uri, Uri output_uri, Context context, Bitmap.CompressFormat output_format) {

        String imageByteDataFile = output_uri.getPath();
        try {
            File outputFile = new File(imageByteDataFile);
            // Sticker images are encoded at 512x512 with quality 70, in the format the caller
            // chooses.
            byte[] imageByteData = StickerImageEncoder.encodeSticker(image_uri, 70, 512, 512, context, output_format);
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(imageByteData);
                fos.flush();
            }

        } catch (IOException e) {
            Log.e("ICON_2",e.getLocalizedMessage());
            e.printStackTrace();
        }

    }


    static public void writeContentsJson(StickerPackRegistry registry) {
        final Gson gson = new Gson();
        // Gson serialises the list as a JSON array, which is then wrapped by hand into an object
        // with two keys, "androidPlayStoreLink" and "stickerPacks".
        final String jsonString = gson.toJson(registry.getStickerPacks());
        final String completePackStringFormatted = "{\n" +
                "  \"androidPlayStoreLink\": \"https://play.google.com/store/apps/details?id=com.talbenor\",\n" +
                "  \"stickerPacks\":\n" +
                jsonString +
                "}";
        try {
            File contentsFile = new File(StickerStorage.basePath + "contents.json");
            // FileWriter truncates and replaces the existing file, and closing the writer flushes
            // the buffer.
            try (Writer output = new BufferedWriter(new FileWriter(contentsFile))) {
                output.write(completePackStringFormatted);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static private void writeSticker(Sticker newSticker, Uri file, String dir_path, Context context) {
        // Each sticker file sits directly inside its pack folder under the generated name.
        final Uri output_uri = Uri.parse(dir_path+"/"+newSticker.imageFileName);
        writeImageFile(file, output_uri, context, Bitmap.CompressFormat.WEBP);
    }
}
