/*
 * Reports whether the app may use external storage, which StickerExporter checks before it reads
 * contents.json.
 */
package com.talbenor.sticker.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

@SuppressWarnings("WeakerAccess")
public class PermissionUtils {

    public static boolean hasStoragePermission(Context context) {
        int permissionCheckWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returns true when either the write or the read permission is not denied, so holding only
        // one of the two is enough.
        return (permissionCheckWrite != PackageManager.PERMISSION_DENIED || permissionCheckRead != PackageManager.PERMISSION_DENIED);
    }

}
