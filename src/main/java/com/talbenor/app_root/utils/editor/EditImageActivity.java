package com.talbenor.app_root.utils.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.talbenor.R;
import com.talbenor.app_root.utils.editor.base.EditorActivity;
import com.talbenor.app_root.utils.view.MagicTextView;
import com.talbenor.model.text.TextStyle;
import com.talbenor.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cut-out of its intent data and adds text, decorations and brush strokes on top of it.
 * Done renders the whole picture to a PNG and returns its URI as RESULT_OK data.
 */
public class EditImageActivity extends EditorActivity {
    private FrameLayout editor;
    private BrushView brushView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        editor = findViewById(R.id.editor);
        ImageView ivImage = findViewById(R.id.ivImage);
        try {
            ivImage.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), getIntent().getData()));
        } catch (IOException e) {
            CommonUtils.showMessage(this, getString(R.string.unableto_process_image));
        }
        // The brush layer lies over the picture; texts and decorations are added above it.
        brushView = new BrushView(this);
        brushView.paint.setColor(ContextCompat.getColor(this, R.color.a1));
        editor.addView(brushView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.btnText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brushView.drawing = false;
                TextEditDialog.show(EditImageActivity.this).setListener(new TextEditDialog.TextDoneListener() {
                    @Override
                    public void onTextDone(String text, TextStyle style) {
                        addText(text, style);
                    }
                });
            }
        });
        findViewById(R.id.btnSticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brushView.drawing = false;
                StickerDialog stickerDialog = new StickerDialog();
                stickerDialog.setListener(new StickerDialog.StickerSelectListener() {
                    @Override
                    public void onStickerSelected(String url) {
                        ImageView decoration = new ImageView(EditImageActivity.this);
                        int size = editor.getWidth() / 3;
                        editor.addView(decoration, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                        Glide.with(EditImageActivity.this).load(url).into(decoration);
                    }
                });
                getSupportFragmentManager().beginTransaction().add(R.id.stickerContainer, stickerDialog)
                        .addToBackStack(null).commit();
            }
        });
        findViewById(R.id.btnBrush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brushView.drawing = true;
                PropertiesDialog propertiesDialog = new PropertiesDialog();
                propertiesDialog.setListener(new PropertiesDialog.PropertiesListener() {
                    @Override
                    public void onColorSelected(int colorId) {
                        // setColor also sets the alpha, so the chosen opacity is put back.
                        int alpha = brushView.paint.getAlpha();
                        brushView.paint.setColor(colorId);
                        brushView.paint.setAlpha(alpha);
                    }

                    @Override
                    public void onOpacityChanged(int opacity) {
                        brushView.paint.setAlpha(opacity * 255 / 100);
                    }

                    @Override
                    public void onSizeChanged(int size) {
                        brushView.paint.setStrokeWidth(size);
                    }
                });
                propertiesDialog.show(getSupportFragmentManager(), null);
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void addText(String text, TextStyle style) {
        final MagicTextView textView = new MagicTextView(this);
        applyText(textView, text, style);
        editor.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Tapping a placed text opens the text dialog again with its text and style.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextEditDialog.showWithStyle(EditImageActivity.this, textView.getText().toString(),
                        (TextStyle) textView.getTag())
                        .setListener(new TextEditDialog.TextDoneListener() {
                            @Override
                            public void onTextDone(String text, TextStyle style) {
                                applyText(textView, text, style);
                            }
                        });
            }
        });
    }

    private void applyText(MagicTextView textView, String text, TextStyle style) {
        textView.setText(text);
        textView.setTextColor(style.getTextColor());
        textView.setTextSize(style.getTextSize());
        textView.setTypeface(ResourcesCompat.getFont(this, style.getFont().fontRes));
        textView.setStroke(style.getStrokeWidth(), style.getStrokeColor());
        textView.setTag(style);
    }

    private void save() {
        Bitmap bitmap = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
        editor.draw(new Canvas(bitmap));
        try {
            File file = File.createTempFile("sticker", ".png", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent data = new Intent();
            data.setData(Uri.fromFile(file));
            setResult(RESULT_OK, data);
            finish();
        } catch (IOException e) {
            CommonUtils.showMessage(this, getString(R.string.unableto_process_image));
        }
    }

    /**
     * Draws the finger's strokes while drawing is on; each stroke keeps the brush as it was when
     * the stroke began.
     */
    @SuppressLint("ViewConstructor")
    static class BrushView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean drawing;
        private final List<Path> paths = new ArrayList<>();
        private final List<Paint> paints = new ArrayList<>();

        BrushView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(10);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < paths.size(); i++) {
                canvas.drawPath(paths.get(i), paints.get(i));
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!drawing) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                paths.add(path);
                paints.add(new Paint(paint));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }
    }
}
