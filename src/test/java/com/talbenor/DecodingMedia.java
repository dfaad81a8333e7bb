/*
 * Replaces MediaStore.Images.Media.getBitmap under Robolectric by opening the Uri through the
 * given ContentResolver and decoding its bytes with BitmapFactory.
 */
package com.talbenor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's MediaStore for every run (robolectric.properties registers it): Robolectric's own gives a blank
 * bitmap whatever the Uri; this one decodes the Uri's image as Android does.
 */
@Implements(MediaStore.Images.Media.class)
public class DecodingMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // try-with-resources closes the stream after decoding. A failure to open propagates as
        // IOException, and bytes that cannot be decoded make decodeStream return null.
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
