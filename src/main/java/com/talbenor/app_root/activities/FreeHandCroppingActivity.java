/*
 * Lets the user cut a shape out of a picked image, either by tracing it by hand or through the
 * automatic path, then previews the cut-out and hands it to CutoutSaveTask. onCreate loads the
 * image from the intent's URI, scales it to a square, starts loading an interstitial ad, and shows
 * the crop screen. The crop screen and both previews each replace the whole content view, so view
 * lookups work only for the layout currently set. Retry always rebuilds a fresh crop screen from
 * mainBitmap.
 */
package com.talbenor.app_root.activities;

import a.a.c.i.d_2;

import ai.fritz.core.Fritz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talbenor.R;
import com.talbenor.app_root.utils.editor.base.EditorActivity;
import com.talbenor.app_root.utils.view.crop.FreeHandCropView;
import com.talbenor.sticker.backgroundRemover.CutoutSaveTask;
import com.talbenor.utils.CommonUtils;
import com.talbenor.utils.Prefs;

import java.io.IOException;
import java.util.List;

public class FreeHandCroppingActivity extends EditorActivity {
    public static int requestCode = 1979;
    private Uri imageUri;
    /**
     * Screen width and height in pixels, read once in onCreate; the smaller one sets both the
     * bitmap side and the crop view size.
     */
    private int init_width, init_height;
    /**
     * Square copy of the picked image, assigned only in onCreate; the hand and auto paths both
     * read from it.
     */
    private Bitmap mainBitmap;
    private FreeHandCropView cropView;
    private InterstitialAd autoInterstitial;

    /**
     * True while the hand tab is selected; here it only drives the tab colors.
     */
    private boolean handMode = true;

    /**
     * Shows the interstitial first if it has loaded and the device is online, storing the show
     * time under the prefs key, then does the automatic cut on a worker thread and switches to the
     * preview on the UI thread.
     */
    private void autoCrop() {

        if (autoInterstitial.isLoaded() && CommonUtils.isOnline(getApplicationContext())) {
            autoInterstitial.show();
            Prefs.put("last_ad_sjow_time", System.currentTimeMillis());
        }
        ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                a.a.b.a_2 predictorOptions = new a.a.b.a_2();
                a.a.c.i.a_2 predictor = a.a.c.a_2.a.a(predictorOptions);
                a.a.c.b_2 image = a.a.c.b_2.a(mainBitmap);
                final Bitmap bitmap = image.a(predictor.a(image).a(d_2.w,
                        255, 0.5f, 0.5f), true);
                // View changes must happen on the UI thread, so the preview is built inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);


                        // Replaces the crop layout, so the crop view and tab views are gone until
                        // showCropView runs again.
                        setContentView(R.layout.activity_picture_preview);


                        final ImageView cropperPreview = findViewById(R.id.image);
                        cropperPreview.setImageBitmap(bitmap);


                        Button btnNext = findViewById(R.id.btnNext);

                        Button btnRetry = findViewById(R.id.btnRetry);


                        btnNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cropperPreview.buildDrawingCache();
                                cropperPreview.getDrawingCache();
                                CutoutSaveTask save = new CutoutSaveTask(FreeHandCroppingActivity.this);
                                save.execute(bitmap);
                            }
                        });

                        btnRetry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showCropView();
                            }
                        });


                    }
                });

            }
        }).start();


    }


    /**
     * Rebuilds the crop screen on every call, with a new FreeHandCropView over mainBitmap; the old
     * view and its points go away with the previous layout.
     */
    private void showCropView() {

        setContentView(R.layout.activity_free_hand_cropping);


        LinearLayout.LayoutParams params;
        // On a 1080 by 1920 portrait screen the view becomes 1080 by 1080, the same side as
        // mainBitmap.
        if (init_height > init_width) {
            params = new LinearLayout.LayoutParams(init_width, init_width);
        } else {
            params = new LinearLayout.LayoutParams(init_height, init_height);
        }

        cropView = new FreeHandCropView(this, mainBitmap);


        LinearLayout layout = findViewById(R.id.layout);

        layout.addView(cropView, params);


        cropView.setOnCropCompleted(new FreeHandCropView.OnCropCompletedListener() {
            @Override
            public void onCropCompleted() {
                showCroppedPreview();
            }
        });


        findViewById(R.id.llAuto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tab state and colors are set before autoCrop, because autoCrop later replaces
                // the layout these views belong to.
                handMode = false;
                updateTabColors();

                autoCrop();
            }
        });

        findViewById(R.id.llHand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handMode = true;
                updateTabColors();

            }
        });

        // Each new crop screen starts on the hand tab, even when returning from an auto preview.
        handMode = true;
        updateTabColors();


    }

    /**
     * Looks the four tab views up on every call, so it must run while the crop layout is set; the
     * selected tab gets colorAccent and the other gets t3.
     */
    private void updateTabColors() {

        ImageView ivHand = findViewById(R.id.ivHand);
        ImageView ivAuto = findViewById(R.id.ivAuto);
        TextView tvHand = findViewById(R.id.tvHand);
        TextView tvAuto = findViewById(R.id.tvAuto);


        if (handMode) {

            ivHand.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
            tvHand.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

            ivAuto.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.t3));
            tvAuto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.t3));

        } else {

            ivHand.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.t3));
            tvHand.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.t3));

            ivAuto.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
            tvAuto.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1953 with RESULT_OK forwards the data and closes. Any other result
        // leaves this screen open.
        if (requestCode == 1953 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Fritz.configure(this, "YOUR_FRITZ_API_KEY");
        super.onCreate(savedInstanceState);

        imageUri = getIntent().getData();

        init_width = getWindowManager().getDefaultDisplay().getWidth();
        init_height = getWindowManager().getDefaultDisplay().getHeight();

        try {
            // If loading throws IOException, there is nothing to crop: the error is shown and the
            // screen closes.
            Bitmap original = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            // A 1080 by 1920 screen gives a 1080 by 1080 bitmap whatever the image's own aspect
            // ratio, so a non-square image is stretched.
            if (init_height > init_width) {
                mainBitmap = Bitmap.createScaledBitmap(original, init_width, init_width, true);
            } else {
                mainBitmap = Bitmap.createScaledBitmap(original, init_height, init_height, true);
            }
        } catch (IOException e) {

            e.printStackTrace();
            CommonUtils.showMessage(this, getString(R.string.unableto_process_image));
            finish();
            return;
        }


        // Loaded here so the ad may be ready by the time the auto tab is tapped; autoCrop skips it
        // if it has not loaded.
        autoInterstitial = new InterstitialAd(this);
        autoInterstitial.setAdUnitId(getString(R.string.auto_interstrial));
        AdRequest.Builder adRequest = new AdRequest.Builder();
        autoInterstitial.loadAd(adRequest.build());


        showCropView();


    }


    /**
     * Builds a path from the traced points, fills it, draws mainBitmap only where the fill landed,
     * outlines it, then trims the result to the path's bounds and shows it with Next and Retry.
     */
    public void showCroppedPreview() {

        // The canvas matches the crop view's size, so point coordinates from the view serve
        // directly as pixel coordinates here.
        final Bitmap croppedBitmap = Bitmap.createBitmap(cropView.getWidth(), cropView.getHeight(), mainBitmap.getConfig());

        Canvas tempCanvas = new Canvas(croppedBitmap);


        Path tempPath = new Path();

        List<Point> points = cropView.getPoints();

        Log.e("SIZE", "" + points.size());

        //Build the path from the crop points
        for (int i = 0; i < points.size(); i++) {
            // The first point starts the path and each later point adds a straight segment;
            // filling the path closes the shape implicitly.
            if (i == 0) {
                tempPath.moveTo(points.get(i).x, points.get(i).y);
            } else {
                tempPath.lineTo(points.get(i).x, points.get(i).y);
            }
        }

        Paint paint = new Paint();


        // A default Paint fills in opaque black, marking the inside of the path.
        tempCanvas.drawPath(tempPath, paint);


        //Draw the bitmap with SRC_IN so only the area inside the path remains
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps bitmap pixels scaled by the destination alpha, so the black fill is fully
        // replaced and untouched pixels stay transparent.
        tempCanvas.drawBitmap(mainBitmap, 0, 0, paint);


        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Width 0 draws a one-pixel hairline, so the white outline stays thin along the cut edge.
        paint.setStrokeWidth(0.00F);

        tempCanvas.drawPath(tempPath, paint);


        //-------------- Crop the bitmap ------------//

        Region r = new Region();
        // The clip region is the whole bitmap, so the bounds never reach past it and the
        // createBitmap offsets below stay inside croppedBitmap.
        r.setPath(tempPath, new Region(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight()));

        Rect boundRect = r.getBounds();

        int w = boundRect.width();
        int h = boundRect.height();

        // A trace that encloses no area gives nothing to preview, so the crop screen starts over.
        if (w == 0 || h == 0) {
            showCropView();
            return;
        }
        // Bounds with left 100, top 200, width 300 and height 400 give a 300 by 400 bitmap that
        // starts at pixel (100, 200).
        Bitmap trimmedBitmap = Bitmap.createBitmap(croppedBitmap, boundRect.left, boundRect.top, w, h);

        setContentView(R.layout.activity_picture_preview);


        final ImageView imageView = findViewById(R.id.image);
        imageView.setImageBitmap(trimmedBitmap);


        Button btnNext = findViewById(R.id.btnNext);

        Button btnRetry = findViewById(R.id.btnRetry);


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                CutoutSaveTask save = new CutoutSaveTask(FreeHandCroppingActivity.this);
                save.execute(trimmedBitmap);
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry drops this preview and builds a new crop screen from the unchanged
                // mainBitmap.
                showCropView();
            }
        });


    }
}
