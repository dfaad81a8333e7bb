/*
 * Tests StickerExporter's contents.json round trip and its failure cases, StickerImageEncoder's
 * private scaleBitmap, and FileHelper.getPath on a content Uri. Storage permissions are switched
 * through the Robolectric application shadow because loadStickerPacks answers with an empty list
 * when they are denied, even if the file is valid. Writing and reading go through
 * StickerStorage.basePath, so the folder is created before the first write.
 */
package com.talbenor.sticker.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talbenor.sticker.registry.StickerPackRegistry;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.sticker.wa.Sticker;
import com.talbenor.sticker.wa.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StickerExporterTest {
    /**
     * The read and write permissions are always granted or denied together.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void contentsJsonRoundTripsAndABrokenOrUnreadableOneGivesNoPacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        // The folder must exist before writeContentsJson can create contents.json inside it.
        new File(StickerStorage.basePath).mkdirs();
        StickerPack pack = new StickerPack("r1", "Cats", "Ann", "tray.png", "7");
        pack.setStickers(Collections.singletonList(new Sticker("a.webp", Collections.singletonList("\u263A"))));
        // Writes the single-pack registry, which loadStickerPacks then parses back from the same
        // file.
        StickerExporter.writeContentsJson(new StickerPackRegistry("", "", Collections.singletonList(pack)));
        StickerPack read = StickerExporter.loadStickerPacks(app).get(0);
        // Puts every field into one list, so a failure shows all fields that differ at once.
        assertEquals(Arrays.asList("r1", "Cats", "Ann", "tray.png", "7", "a.webp", "\u263A"), Arrays.asList(read.identifier, read.name,
                read.publisher, read.trayImageFile, read.imageDataVersion, read.getStickers().get(0).imageFileName, read.getStickers().get(0).emojis.get(0)));

        // With the permissions denied, the same valid file gives no packs, so reading depends on
        // the permission check.
        shadowOf(app).denyPermissions(STORAGE);
        assertTrue(StickerExporter.loadStickerPacks(app).isEmpty());
        shadowOf(app).grantPermissions(STORAGE);
        // Overwrites contents.json with truncated JSON; the parse fails and loadStickerPacks
        // returns an empty list rather than throwing.
        try (FileWriter writer = new FileWriter(StickerStorage.basePath + "contents.json")) {
            writer.write("{\"stickerPacks\": [ {\"name\": ");
        }
        assertTrue(StickerExporter.loadStickerPacks(app).isEmpty());
    }

    @Test
    public void scaleBitmapFitsTheLongerSideAndKeepsTheAspect() throws Exception {
        // scaleBitmap is private, so it is reached through reflection; invoke with a null target
        // works only because the method is static.
        Method scale = StickerImageEncoder.class.getDeclaredMethod("scaleBitmap", Bitmap.class, int.class, int.class);
        scale.setAccessible(true);
        // Each row is source width, source height, expected width, expected height. For 1000x500
        // into 512x512, the longer side goes to 512, a factor of 0.512, so the height is 500 ×
        // 0.512 = 256. The 300x300 row shows that smaller images are enlarged too.
        for (int[] c : new int[][]{{1000, 500, 512, 256}, {500, 1000, 256, 512}, {300, 300, 512, 512}}) {
            Bitmap scaled = (Bitmap) scale.invoke(null, Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888), 512, 512);
            assertEquals(c[2] + "x" + c[3], scaled.getWidth() + "x" + scaled.getHeight());
        }
    }

    @Test
    public void aPickedContentUriWithoutAFilePathIsReadThroughACopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A documents-provider Uri with no file path behind it; the bytes come only from the
        // stream registered on the shadow resolver.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // getPath hands back a path to a file holding a copy of the stream's bytes, so reading
        // that file gives the same three bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(FileHelper.getPath(app, uri)).toPath()));
    }
}
