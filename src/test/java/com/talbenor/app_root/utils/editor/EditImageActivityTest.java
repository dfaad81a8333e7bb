/*
 * Tests the image editor's text, decoration and brush tools and the PNG that done returns. photo()
 * and waitUntil come from FreeHandCroppingActivityTest. The test treats children of the editor
 * FrameLayout by index: 1 as the brush view, 2 as the placed text and 3 as the decoration. As the
 * comment further down notes, no pixels are checked; a recording Canvas lists each layer's draw
 * calls. The last tests cover empty text and the text dialog's one seek bar, which sets text size
 * in one mode and border width in the other.
 */
package com.talbenor.app_root.utils.editor;

import static com.talbenor.app_root.activities.FreeHandCroppingActivityTest.photo;
import static com.talbenor.app_root.activities.FreeHandCroppingActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.talbenor.R;
import com.talbenor.model.text.TextStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditImageActivity start() throws Exception {
        // Every editor opens with the test photo as its intent data.
        return Robolectric.buildActivity(EditImageActivity.class, new Intent().setData(photo())).setup().get();
    }

    private static View textDialog(EditImageActivity activity) {
        activity.findViewById(R.id.btnText).performClick();
        idle();
        // The dialog is found by its TAG after idling, since requireView throws until the dialog
        // has created its view.
        return activity.getSupportFragmentManager().findFragmentByTag(TextEditDialog.TAG).requireView();
    }

    /** Lays out a list inside a dialog window and taps the row at the position. */
    private static void tapRow(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // A fixed 2000x100 size gives the list room to bind rows as far as the ones tapped here,
        // up to position 8; an unbound row would give a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String hex(int color) {
        // Unpadded hex, for example white gives "ffffffff", used only to compare colours as text.
        return Integer.toHexString(color);
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void textDecorationAndBrushAreRenderedIntoThePngDoneReturns() throws Exception {
        // One decorator document whose icon is the photo URI gives the sticker list the single row
        // tapped below.
        FirebaseFirestore.getInstance().collection("decorator").add(Collections.singletonMap("icon", photo().toString()));
        EditImageActivity activity = start();
        FrameLayout editor = activity.findViewById(R.id.editor);

        View text = textDialog(activity);
        ((EditText) text.findViewById(R.id.add_text_edit_text)).setText("Hi");
        // Font row 3 is expected to give carter_one, and colour row 2 sets the fill to a2.
        tapRow(text, R.id.rvFont, 3);
        tapRow(text, R.id.add_text_color_picker_recycler_view, 2);
        // Switches the bar to border mode: colour row 5 sets the border to a5, and progress 30
        // gives a width of 30 / 10 = 3.0.
        text.findViewById(R.id.tvText).performClick();
        tapRow(text, R.id.add_text_color_picker_recycler_view, 5);
        ((SeekBar) text.findViewById(R.id.seekBar)).setProgress(30);
        // Back to size mode, where progress 40 gives a text size of 40 + 10 = 50.
        text.findViewById(R.id.tvText).performClick();
        ((SeekBar) text.findViewById(R.id.seekBar)).setProgress(40);
        text.findViewById(R.id.add_text_done_tv).performClick();
        idle();

        activity.findViewById(R.id.btnSticker).performClick();
        idle();
        ((RecyclerView) activity.findViewById(R.id.rvEmoji)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ImageView decoration = (ImageView) editor.getChildAt(3);
        // The decoration image loads asynchronously, so this polls until its drawable is set.
        waitUntil(() -> decoration.getDrawable() != null);

        activity.findViewById(R.id.btnBrush).performClick();
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The brush properties sheet is taken as the most recently added fragment.
        View properties = fragments.get(fragments.size() - 1).requireView();
        ((SeekBar) properties.findViewById(R.id.sbSize)).setProgress(25);
        ((SeekBar) properties.findViewById(R.id.sbOpacity)).setProgress(50);
        // Size 25 gives a stroke width of 25.0, opacity 50 gives an alpha of 255 × 50% = 127.5,
        // which is truncated to 127, and colour row 8 is expected to be a8.
        tapRow(properties, R.id.rvColors, 8);
        View brush = editor.getChildAt(1);
        // Down, move and up make one stroke from (10, 10) to (90, 60).
        brush.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        brush.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 90, 60, 0));
        brush.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, 60, 0));

        activity.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap png = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getData().getPath());
        // The PNG matches the editor's size, not the source photo's.
        assertEquals(editor.getWidth(), png.getWidth());
        assertEquals(editor.getHeight(), png.getHeight());

        // Robolectric's canvas rasterises neither text nor paths, so the picture done renders is
        // read from what the same drawing asks of a canvas, layer by layer.
        List<String> drawn = new ArrayList<>();
        TextView placed = (TextView) editor.getChildAt(2);
        // Draws the editor onto a mutable copy whose overrides record each call in child order:
        // the photo, the brush path, the text's border pass then its fill pass, and the
        // decoration.
        editor.draw(new Canvas(png.copy(Bitmap.Config.ARGB_8888, true)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                // Pixel (1, 1) tells the bitmaps apart; the photo and the decoration both come
                // from photo(), so both read white.
                drawn.add("bitmap " + hex(bitmap.getPixel(1, 1)));
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                drawn.add("path " + hex(paint.getColor()) + " " + paint.getAlpha() + " " + paint.getStrokeWidth());
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                // Reads the placed TextView's own paint, which shows the style and colour it holds
                // for each pass, rather than the paint passed in.
                Paint textPaint = placed.getPaint();
                drawn.add(text.subSequence(start, end) + " " + textPaint.getStyle() + " " + hex(textPaint.getColor())
                        + " " + textPaint.getStrokeWidth());
            }
        });
        assertEquals(List.of("bitmap " + hex(Color.WHITE), "path " + hex(color(R.color.a8)) + " 127 25.0",
                "Hi STROKE " + hex(color(R.color.a5)) + " 3.0", "Hi FILL " + hex(color(R.color.a2)) + " 3.0",
                "bitmap " + hex(Color.WHITE)), drawn);
        assertEquals(50, placed.getTextSize(), 0.01);
        // assertSame needs the very Typeface instance that ResourcesCompat.getFont returns for
        // carter_one.
        assertSame(ResourcesCompat.getFont(activity, R.font.carter_one), placed.getTypeface());
    }

    @Test
    public void emptyTextAddsNothing() throws Exception {
        EditImageActivity activity = start();
        FrameLayout editor = activity.findViewById(R.id.editor);
        int children = editor.getChildCount();
        textDialog(activity).findViewById(R.id.add_text_done_tv).performClick();
        idle();
        // Done with no text must add no view to the editor.
        assertEquals(children, editor.getChildCount());
    }

    @Test
    public void seekBarSetsTextSizeOrBorderWidthByMode() throws Exception {
        EditImageActivity activity = start();
        TextEditDialog dialog = TextEditDialog.show(activity);
        idle();
        // A one-element array lets the lambda store the style passed on done, since a lambda
        // cannot assign a local variable.
        final TextStyle[] done = new TextStyle[1];
        dialog.setListener((text, style) -> done[0] = style);
        View root = dialog.requireView();
        SeekBar seekBar = root.findViewById(R.id.seekBar);
        // The dialog opens in size mode at progress 20.
        assertEquals(20, seekBar.getProgress());

        seekBar.setProgress(45);
        root.findViewById(R.id.tvText).performClick();
        // Switching to border mode shows its own value, 10, and keeps the 45 set for size.
        assertEquals(10, seekBar.getProgress());
        seekBar.setProgress(25);
        root.findViewById(R.id.tvText).performClick();
        // Switching back shows the kept 45; border progress is now 25.
        assertEquals(45, seekBar.getProgress());

        ((EditText) root.findViewById(R.id.add_text_edit_text)).setText("x");
        root.findViewById(R.id.add_text_done_tv).performClick();
        // Size progress 45 gives 45 + 10 = 55, and border progress 25 gives 25 / 10 = 2.5.
        assertEquals(55, done[0].getTextSize(), 0.001);
        assertEquals(2.5, done[0].getStrokeWidth(), 0.001);
    }
}
