/*
 * Exercises FreeHandCroppingActivity. A traced outline is cut from a generated photo and shown as
 * a preview, and retry returns to tracing. Next saves the cut-out and opens EditImageActivity,
 * whose result is passed back. An outline with no area and an unreadable image are each handled,
 * and the automatic cut-out clears the background. The last test runs the whole chain from the
 * pack editor through picking, cropping, cutting and editing, and checks that it adds one sticker.
 * photo and waitUntil are public and static, usable from other test classes.
 */
package com.talbenor.app_root.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbenor.R;
import com.talbenor.app_root.utils.editor.EditImageActivity;
import com.talbenor.app_root.utils.view.crop.FreeHandCropView;
import com.talbenor.sticker.wa.StickerPack;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FreeHandCroppingActivityTest {

    /** A 200x200 photo: a red disc of radius 40 on white. */
    public static Uri photo() throws Exception {
        // Pixels strictly inside radius 40 of (100, 100) are red, so along the centre lines the
        // disc spans 61 to 139 and the corners stay white.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                boolean disc = (x - 100) * (x - 100) + (y - 100) * (y - 100) < 40 * 40;
                bitmap.setPixel(x, y, disc ? Color.RED : Color.WHITE);
            }
        }
        // Each call overwrites photo.png in the emulated external storage and returns a file Uri
        // to it.
        File file = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 s of real time, idling the main looper after each 10 ms sleep so
        // results posted by background work get run. Past the deadline, the assertion fails with
        // "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static FreeHandCropView cropView(Activity activity) {
        // The crop view is found as the first child of the layout container, so the layout must
        // keep it there.
        return (FreeHandCropView) ((LinearLayout) activity.findViewById(R.id.layout)).getChildAt(0);
    }

    /** Traces the rectangle from (left, top) to (right, bottom) and lifts the finger. */
    private static void trace(View view, int left, int top, int right, int bottom) {
        // The finger goes down at the top-left, moves to the other three corners, and lifts back
        // at the bottom-left; all events share time 0 and meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, right, top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, right, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left, bottom, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, left, bottom, 0));
    }

    private static Bitmap preview(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    private static FreeHandCroppingActivity start(Uri image) {
        return Robolectric.buildActivity(FreeHandCroppingActivity.class, new Intent().setData(image)).setup().get();
    }

    @Test
    public void handCutOutRetriesSavesOpensTheEditorAndForwardsItsResult() throws Exception {
        FreeHandCroppingActivity activity = start(photo());
        // The preview matches the traced box: 260 − 60 = 200 wide and 200 − 80 = 120 tall.
        trace(cropView(activity), 60, 80, 260, 200);
        assertEquals(200, preview(activity).getWidth());
        assertEquals(120, preview(activity).getHeight());

        activity.findViewById(R.id.btnRetry).performClick();
        // Idling lets the retry restore the crop view before the second trace.
        shadowOf(Looper.getMainLooper()).idle();
        trace(cropView(activity), 10, 20, 110, 70);
        activity.findViewById(R.id.btnNext).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The cut-out is saved off the main thread, so the editor is started only later.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(EditImageActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(1953, editor.requestCode);
        // The saved file holds the second trace's box, 110 − 10 = 100 wide, not the first one.
        assertEquals(100, BitmapFactory.decodeFile(editor.intent.getData().getPath()).getWidth());

        Intent edited = new Intent().setData(Uri.parse("file:///edited.png"));
        shadow.receiveResult(editor.intent, Activity.RESULT_OK, edited);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // assertSame shows the editor's result intent is forwarded as the same object, not a copy.
        assertSame(edited, shadow.getResultIntent());
    }

    @Test
    public void traceWithNoAreaStartsOverAndAnUnreadableImageCloses() throws Exception {
        FreeHandCroppingActivity activity = start(photo());
        // top and bottom are both 40, so the outline has no area: the crop view stays and no
        // preview is made.
        trace(cropView(activity), 30, 40, 130, 40);
        assertNotNull(cropView(activity));
        assertNull(activity.findViewById(R.id.image));

        // A file that does not exist cannot be decoded, so the activity shows the
        // unable-to-process toast and finishes.
        FreeHandCroppingActivity unreadable = start(Uri.fromFile(new File("/missing.png")));
        assertTrue(unreadable.isFinishing());
        assertTrue(ShadowToast.showedToast(unreadable.getString(R.string.unableto_process_image)));
    }

    @Test
    public void autoCutOutMakesTheBackgroundTransparent() throws Exception {
        FreeHandCroppingActivity activity = start(photo());
        activity.findViewById(R.id.llAuto).performClick();
        // The automatic cut-out runs in the background, and the preview view appears only when it
        // is done.
        waitUntil(() -> activity.findViewById(R.id.image) != null);
        Bitmap cutOut = preview(activity);
        // Both corners were white background and become fully transparent; the centre lies inside
        // the red disc and stays opaque red.
        assertEquals(0, Color.alpha(cutOut.getPixel(0, 0)));
        assertEquals(0, Color.alpha(cutOut.getPixel(cutOut.getWidth() - 1, cutOut.getHeight() - 1)));
        assertEquals(Color.RED, cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2));
    }

    @Test
    public void cropBoundsFollowTheTraceAndStayInsideTheImage() throws Exception {
        FreeHandCroppingActivity activity = start(photo());
        // The layout width is taken as the crop area's side, the limit that traced coordinates are
        // clamped to.
        int side = cropView(activity).getLayoutParams().width;
        // Right and bottom go 100 past the edge and are cut back to side, leaving a box of 50 by
        // 30.
        trace(cropView(activity), side - 50, side - 30, side + 100, side + 100);
        assertEquals(50, preview(activity).getWidth());
        assertEquals(30, preview(activity).getHeight());
    }

    @Test
    public void createFromThePackEditorAddsOneSticker() throws Exception {
        StickerPack pack = new StickerPack("1", "Pack", "Me", "tray.png", "0");
        EditStickerPackActivity packEditor = Robolectric.buildActivity(EditStickerPackActivity.class,
                new Intent().putExtra("sticker_pack", pack)).setup().get();
        // The item count is taken before creating, so the end can check that exactly one sticker
        // was added.
        int count = packEditor.getStickerAdapter().getItemCount();
        ShadowActivity packShadow = shadowOf(packEditor);

        packEditor.findViewById(R.id.llCreate).performClick();
        IntentForResult picker = packShadow.getNextStartedActivityForResult();
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(photo());
        // The picker's result carries the chosen photo Uris under intent_path.
        packShadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", picked));

        IntentForResult crop = packShadow.getNextStartedActivityForResult();
        // The cropper runs for real from the pack editor's intent, and its confirm result goes
        // back to the pack editor.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        packShadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        IntentForResult cut = packShadow.getNextStartedActivityForResult();
        // The pack editor next starts FreeHandCroppingActivity with the cropped image.
        FreeHandCroppingActivity cutter = Robolectric.buildActivity(FreeHandCroppingActivity.class, cut.intent).setup().get();
        trace(cropView(cutter), 40, 40, 200, 200);
        cutter.findViewById(R.id.btnNext).performClick();
        ShadowActivity cutShadow = shadowOf(cutter);
        // Saving runs in the background, so the test waits until the editor has been started.
        waitUntil(() -> cutShadow.peekNextStartedActivityForResult() != null);
        IntentForResult edit = cutShadow.getNextStartedActivityForResult();
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, edit.intent).setup().get();
        editor.findViewById(R.id.btnDone).performClick();
        cutShadow.receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // The sticker is added only once the cutter's result, built from the editor's, reaches the
        // pack editor.
        packShadow.receiveResult(cut.intent, cutShadow.getResultCode(), cutShadow.getResultIntent());
        assertEquals(count + 1, packEditor.getStickerAdapter().getItemCount());
    }
}
