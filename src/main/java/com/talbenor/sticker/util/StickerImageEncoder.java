/*
 * Turns a source image into sticker bytes of a fixed size. encodeSticker decodes the image through
 * the content resolver and turns it upright from its EXIF orientation. It then scales the image so
 * its longer side matches the target, centres it on a transparent canvas of exactly the target
 * size, and compresses it. getStickerUri builds file Uris for files in a pack folder under
 * StickerStorage.basePath.
 */
package com.talbenor.sticker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.talbenor.sticker.storage.StickerStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class StickerImageEncoder {

    private static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.v("Pictures", "Width and height are " + width + "--" + height);


        // For example, 1000x500 into 512x512 gives ratio 1000/512 = 1.953125, width 512 and height
        // (int)(500/1.953125) = 256; smaller images are enlarged, because then the ratio is below
        // 1.
        if(width > height) {
            // landscape
            float ratio = (float) width / newWidth;
            width = newWidth;
            height = (int)(height / ratio);
        } else if(height > width) {
            // portrait
            float ratio = (float) height / newHeight;
            height = newHeight;
            width = (int)(width / ratio);
        } else {
            // square
            height = newHeight;
            width = newWidth;
        }


        Log.v("Pictures", "after scaling Width and height are " + width + "--" + height);
        // Passing true turns on bilinear filtering, which smooths the resized pixels.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
    }

    private static Bitmap overlayBitmap(Bitmap trayBitmap, Bitmap stickerBitmap) {
        int trayWidth = trayBitmap.getWidth();
        int trayHeight = trayBitmap.getHeight();
        int width = stickerBitmap.getWidth();
        int height = stickerBitmap.getHeight();
        // The output takes the tray's size and config; encodeSticker passes a blank ARGB_8888
        // tray, so the margins the sticker does not cover stay transparent.
        Bitmap output = Bitmap.createBitmap(trayWidth, trayHeight, trayBitmap.getConfig());
        Canvas canvas = new Canvas(output);
        // Bitmap -> original size
        canvas.drawBitmap(trayBitmap,new Matrix(),null);
        // For a 512x256 sticker on a 512x512 tray, the offsets are 0 and 512*0.5 - 256*0.5 = 128,
        // which centres it vertically.
        canvas.drawBitmap(stickerBitmap, (float)(trayWidth*0.5 - width*0.5), (float)(trayHeight*0.5 - height*0.5), null);
        return output;
    }

    public static Uri getStickerUri(String path, String pathName) {
        File file = new File(StickerStorage.basePath + path + "/" + pathName);
        return Uri.fromFile(file);
    }

    /**
     * Height comes before width here, while scaleBitmap takes width first; every caller shown
     * passes equal sizes.
     */
    static byte[] encodeSticker(Uri imageUri, int quality, int height, int width, Context context, Bitmap.CompressFormat output_format) throws IOException {
        Bitmap image = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);

        // EXIF data is read from the file path that FileHelper.getPath resolves, and an
        // IOException from here or from decoding goes to the caller.
        ExifInterface ei = new ExifInterface(FileHelper.getPath(context, imageUri));
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Matrix matrix = new Matrix();
        // Only 90, 180 and 270 degree orientations rotate the image; mirrored or undefined ones
        // leave the identity matrix, so the copy below is not rotated.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        // The image is rotated before it is scaled, so scaleBitmap chooses landscape or portrait
        // from the upright dimensions.
        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);


        image = scaleBitmap(image, width, height);
        image = overlayBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), image);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compress(output_format, quality, outputStream);
        return outputStream.toByteArray();
    }
}
