package com.talbenor.sticker.wa;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reads the contents.json that StickerExporter.writeContentsJson writes. */
public class ContentsJsonParser {

    /**
     * Returns the packs of the "stickerPacks" array. A file that is not JSON, or lacks the array,
     * throws IllegalStateException; a stream that can't be read throws IOException.
     */
    public static List<StickerPack> parseStickerPacks(Context context, InputStream contentsInputStream) throws IOException, IllegalStateException {
        try (Reader reader = new InputStreamReader(contentsInputStream)) {
            Gson gson = new Gson();
            JsonObject contents = gson.fromJson(reader, JsonObject.class);
            JsonElement packs = contents == null ? null : contents.get("stickerPacks");
            if (packs == null || !packs.isJsonArray()) {
                throw new IllegalStateException("contents.json has no stickerPacks array");
            }
            List<StickerPack> stickerPacks = new ArrayList<>(Arrays.asList(gson.fromJson(packs, StickerPack[].class)));
            for (StickerPack stickerPack : stickerPacks) {
                if (stickerPack.getStickers() == null) {
                    stickerPack.setStickers(new ArrayList<>());
                }
            }
            return stickerPacks;
        } catch (JsonParseException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
