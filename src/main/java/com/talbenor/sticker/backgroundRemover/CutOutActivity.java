package com.talbenor.sticker.backgroundRemover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.talbenor.R;
import com.talbenor.utils.CommonUtils;

import java.io.IOException;

/**
 * Saves the image of its intent data through CutoutSaveTask, which returns the saved file's URI to
 * this activity's caller.
 */
public class CutOutActivity extends AppCompatActivity {
    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_out);
        loadingView = findViewById(R.id.loadingView);
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData());
            new CutoutSaveTask(this).execute(bitmap);
        } catch (IOException e) {
            showError(e);
        }
    }

    void showError(Exception e) {
        Log.e("CutOutActivity", "Unable to save the cut-out", e);
        loadingView.setVisibility(View.GONE);
        CommonUtils.showMessage(this, getString(R.string.unableto_process_image));
    }
}
