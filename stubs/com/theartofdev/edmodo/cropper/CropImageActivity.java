// Stand-in for the image cropper's screen: crops to the largest centred rectangle of the asked aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the cropped image (android.R.id.icon) and a Crop button (android.R.id.button1) that writes it,
 * as JPEG, to the cache dir and returns its file Uri as the result's data. Without an aspect ratio
 * the whole image is kept. An image that can't be read closes the screen with RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

    static final String EXTRA_ASPECT_RATIO_X = "aspect_ratio_x";
    static final String EXTRA_ASPECT_RATIO_Y = "aspect_ratio_y";
    static final String EXTRA_MENU_ICON_COLOR = "menu_icon_color";

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            source = null;
        }
        if (source == null) {
            finish();
            return;
        }
        int aspectRatioX = getIntent().getIntExtra(EXTRA_ASPECT_RATIO_X, source.getWidth());
        int aspectRatioY = getIntent().getIntExtra(EXTRA_ASPECT_RATIO_Y, source.getHeight());
        // Unlike the real screen, where the user moves the crop window, the rectangle is fixed: a
        // 400x300 image with ratio 1:1 gives width min(400, 300) = 300, height 300, placed at x =
        // 50, y = 0.
        int width = (int) Math.min(source.getWidth(), (long) source.getHeight() * aspectRatioX / aspectRatioY);
        int height = (int) Math.min(source.getHeight(), (long) width * aspectRatioY / aspectRatioX);
        cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2,
                width, height);

        ImageView preview = new ImageView(this);
        preview.setId(android.R.id.icon);
        preview.setImageBitmap(cropped);
        Button cropButton = new Button(this);
        cropButton.setId(android.R.id.button1);
        cropButton.setText("Crop");
        cropButton.setTextColor(getIntent().getIntExtra(EXTRA_MENU_ICON_COLOR, Color.BLACK));
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAndReturn();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(cropButton);
        setContentView(layout);
    }

    private void saveAndReturn() {
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // A failed write ends with RESULT_CANCELED, not the real cropper's error result code
            // carrying the exception.
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
