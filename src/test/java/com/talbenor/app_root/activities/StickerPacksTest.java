/*
 * Exercises the sticker pack flows against real files under StickerStorage.basePath: the home tabs
 * and how they survive recreation, the my-packs list read from contents.json, creating a pack,
 * editing it with picked images, and opening and deleting one from the details screen. setUp
 * removes contents.json so each test starts with no listed packs; tests that skip the file set
 * StickerExporter.currentPackRegistry directly. Helpers answer the image picker with generated
 * single-colour PNGs, so each saved sticker can be traced back by its centre colour, and they give
 * the main looper fixed spans of time to run the work the screens post.
 */
package com.talbenor.app_root.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talbenor.R;
import com.talbenor.sticker.registry.StickerPackRegistry;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.sticker.util.StickerExporter;
import com.talbenor.sticker.wa.StickerPack;
import com.talbenor.sticker.wa.StickerPackDetailsActivity;
import com.talbenor.stickerdetails.StatusesFragment;
import com.talbenor.stickerdetails.MyStickersFragment;
import com.talbenor.stickerdetails.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Sticker packs on the device: home tabs, my packs, create, edit, details and delete. */
@RunWith(RobolectricTestRunner.class)
public class StickerPacksTest {

    @Before
    public void setUp() {
        // Both permissions are granted so the storage screens never stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // mkdirs does nothing when the folder exists; deleting contents.json makes every test
        // start with an empty pack list, though pack folders from earlier tests are left in place.
        new File(StickerStorage.basePath).mkdirs();
        new File(StickerStorage.basePath + "contents.json").delete();
    }

    /**
     * images() gives image i the colour COLORS[i], so one call can make at most four pictures; a
     * fifth would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] COLORS = {Color.RED, Color.BLUE, Color.YELLOW, Color.MAGENTA};

    /** Pictures of one colour each, in the order of COLORS. */
    private static ArrayList<Uri> images(int count) throws Exception {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Files are named by index, so a later call overwrites earlier pictures with the same
            // index: images(1) always rewrites 0.png in red.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".png");
            // A 300x200 picture is not square, so the 96x96 tray and 512x512 stickers checked
            // later show the app rescaled it.
            Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(COLORS[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    private static void pick(Activity activity, int requestCode, ArrayList<Uri> uris) {
        // Takes the picker the activity started for a result; its request code must be the one
        // passed in, otherwise the test fails here.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, picker.requestCode);
        // Answers with RESULT_OK and the URIs under "intent_path", then gives the main looper 100
        // ms to handle the picked images.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", uris));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String saveAndReadMessage(Activity activity, int saveId) {
        shadowOf(activity).clickMenuItem(saveId);
        // One second of looper time lets the save run and its Snackbar appear before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String message = ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the message times out
        return message;
    }

    /**
     * tab is a bottom navigation menu item id, not an index; a fresh home activity is built on
     * every call.
     */
    private static HomeNavigationActivity openTab(int tab) {
        HomeNavigationActivity home = Robolectric.buildActivity(HomeNavigationActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    private static String size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixels are allocated; the result reads like "512x512".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "x" + options.outHeight;
    }

    /** The colour at the image's centre, each channel within the few steps that lossy WebP may move it. */
    private static void assertCentreColor(int expected, String path) {
        Bitmap image = BitmapFactory.decodeFile(path);
        int actual = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // Shifts 0, 8, 16 and 24 pick the blue, green, red and alpha bytes, each allowed to differ
        // by 8; for Color.RED, 0xFFFF0000, shift 16 expects 0xFF, so a decoded red of 250 still
        // passes.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(expected >>> shift & 0xFF, actual >>> shift & 0xFF, 8);
        }
    }

    private static boolean visible(HomeNavigationActivity home, Class<?> tab) {
        // Tabs are looked up by their class name as tag; a tab never added under that tag makes
        // this throw NullPointerException.
        return home.getSupportFragmentManager().findFragmentByTag(tab.getName()).isVisible();
    }

    @Test
    public void homeTabShowsAndBottomBarSwitchesTabs() {
        HomeNavigationActivity home = Robolectric.buildActivity(HomeNavigationActivity.class).setup().get();
        assertTrue(visible(home, StatusesFragment.class));
        home = openTab(R.id.menu_explore);
        // Both checks are needed because switching tabs hides the old fragment rather than
        // removing it.
        assertTrue(visible(home, MyStickersFragment.class) && !visible(home, StatusesFragment.class));
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(home, SettingsFragment.class) && !visible(home, MyStickersFragment.class));
    }

    @Test
    public void recreatedScreensKeepOneOfEachFragmentAndTheShownTab() {
        ActivityController<HomeNavigationActivity> controller = Robolectric.buildActivity(HomeNavigationActivity.class).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_settings);
        shadowOf(Looper.getMainLooper()).idle();
        HomeNavigationActivity home = controller.recreate().get();
        // Exactly four fragments after recreation: tabs added again on top of the restored ones
        // would raise this count.
        assertEquals(4, home.getSupportFragmentManager().getFragments().size());
        assertTrue(visible(home, SettingsFragment.class) && !visible(home, StatusesFragment.class));
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_explore);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(home, MyStickersFragment.class) && !visible(home, SettingsFragment.class));

        // The same rule for the single-fragment hosts: still one fragment after a recreate.
        assertEquals(1, Robolectric.buildActivity(ContainerActivity.class).setup().recreate().get()
                .getSupportFragmentManager().getFragments().size());
        assertEquals(1, Robolectric.buildActivity(GetPackActivity.class).setup().recreate().get()
                .getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void removedPacksTabNoLongerFollowsTheWindowLayout() {
        HomeNavigationActivity home = openTab(R.id.menu_explore);
        FragmentManager manager = home.getSupportFragmentManager();
        manager.beginTransaction().remove(manager.findFragmentByTag(MyStickersFragment.class.getName())).commitNow();
        // The layout pass fires any global layout listeners still on the window; the test passes
        // as long as idling throws nothing.
        home.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle(); // a listener left on the window would reach for the gone activity here
    }

    @Test
    public void myPacksListsContentsJsonReloadsOnRefreshAndAddOpensNewPack() throws Exception {
        HomeNavigationActivity home = openTab(R.id.menu_explore);
        View tab = home.getSupportFragmentManager().findFragmentByTag(MyStickersFragment.class.getName()).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.no_stickerspacks_icon).getVisibility());

        // One pack written to contents.json, which the refresh below must pick up.
        StickerExporter.writeContentsJson(new StickerPackRegistry("", "", Collections.singletonList(new StickerPack("a1", "Cats", "Ann", "t.png", "1"))));
        // SwipeRefreshLayout offers no public way to fire its listener, so its private mListener
        // field is read by reflection; this breaks if the library renames that field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(R.id.refresh_my_stickers_swiper))).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = tab.findViewById(R.id.stickers_recycler_list);
        assertEquals("Cats", ((TextView) list.getChildAt(0).findViewById(R.id.sticker_pack_title)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.no_stickerspacks_icon).getVisibility());

        View add = tab.findViewById(R.id.floating_button_add_sticker_pack);
        // The add button is expected at full scale, not shrunk away, before it is tapped.
        assertEquals(1f, add.getScaleX(), 0.01f);
        add.performClick();
        assertEquals(NewStickerPackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPackGetsAFolderWithTrayIconAndAContentsJsonEntry() throws Exception {
        // An empty registry means the refused save below leaves it empty and the later good save
        // puts the new pack at index 0.
        StickerExporter.currentPackRegistry = new StickerPackRegistry("", "", Collections.emptyList());
        NewStickerPackActivity activity = Robolectric.buildActivity(NewStickerPackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.stickerPackAuthor)).setText("Ann");
        activity.findViewById(R.id.tray_image).performClick();
        // 1954 is the request code the tray picker must use; images(1) supplies one red 300x200
        // picture.
        pick(activity, 1954, images(1));
        // The pack name is still empty here, so save is refused with this message and no pack is
        // added.
        assertEquals("You have to fill all empty spaces", saveAndReadMessage(activity, R.id.save_sticker_pack));
        assertTrue(StickerExporter.currentPackRegistry.getStickerPacks().isEmpty());

        ((EditText) activity.findViewById(R.id.stickerPackName)).setText("Cats");
        // No waiting follows this click, so the assertions need contents.json and the tray file
        // written before clickMenuItem returns.
        shadowOf(activity).clickMenuItem(R.id.save_sticker_pack);
        StickerPack pack = StickerExporter.loadStickerPacks(activity).get(0);
        assertEquals("Cats", pack.name);
        String tray = StickerStorage.basePath + pack.identifier + "/" + pack.trayImageFile;
        // The 300x200 red picture is stored as a 96x96 tray icon that is still red at its centre.
        assertEquals("96x96", size(tray));
        assertCentreColor(Color.RED, tray);
        assertEquals(EditStickerPackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editAddsPickedImagesAsWebpStickersAndRefusesBadInput() throws Exception {
        // imageDataVersion starts at "4"; a successful save is expected to raise it to "5".
        StickerPack pack = new StickerPack("e1", "Cats", "Ann", "t.png", "4");
        StickerExporter.currentPackRegistry = new StickerPackRegistry("", "", Collections.singletonList(pack));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditStickerPackActivity.class).putExtra("sticker_pack", pack);
        EditStickerPackActivity activity = Robolectric.buildActivity(EditStickerPackActivity.class, intent).setup().get();
        activity.findViewById(R.id.llPickImage).performClick();
        // 1950 is the request code of the sticker picker; this pick adds red, blue and yellow
        // pictures.
        pick(activity, 1950, images(3));
        RecyclerView stickers = activity.findViewById(R.id.rvSticker);
        // Closing the first row drops the red one, leaving 2, which is under the minimum of three,
        // so the save is refused.
        stickers.getChildAt(0).findViewById(R.id.ivClose).performClick();
        assertEquals(2, stickers.getAdapter().getItemCount());
        assertEquals("Sticker count should be between 3 to 30 images", saveAndReadMessage(activity, R.id.save_sticker_pack));
        activity.findViewById(R.id.llPickImage).performClick();
        // A fresh red 0.png brings the list back to three: blue, yellow, red.
        pick(activity, 1950, images(1));
        ((EditText) activity.findViewById(R.id.stickerPackAuthor)).setText(" ");
        assertEquals("You have to fill all empty spaces", saveAndReadMessage(activity, R.id.save_sticker_pack));

        ((EditText) activity.findViewById(R.id.stickerPackAuthor)).setText("Ann");
        shadowOf(activity).clickMenuItem(R.id.save_sticker_pack);
        // Polls real time for up to 400 × 50 ms = 20 s until the activity finishes; if it never
        // does, the loop just ends and the checks below fail.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
        }
        StickerPack saved = StickerExporter.loadStickerPacks(activity).get(0);
        assertEquals("5", saved.imageDataVersion);
        assertEquals(3, saved.getStickers().size());
        // The first pick's red one was removed; the blue, yellow and red ones stay in order.
        int[] colors = {Color.BLUE, Color.YELLOW, Color.RED};
        for (int i = 0; i < 3; i++) {
            String file = StickerStorage.basePath + "e1/" + saved.getStickers().get(i).imageFileName;
            assertTrue(file.endsWith(".webp"));
            // Every picked 300x200 picture must come out as a 512x512 WebP whose centre keeps its
            // colour.
            assertEquals("512x512", size(file));
            assertCentreColor(colors[i], file);
        }
    }

    @Test
    public void packOpenedFromTheListShowsItsStickersAndDeleteRemovesIt() throws Exception {
        StickerPack pack = new StickerPack("d1", "Cats", "Ann", "t.png", "1");
        // createStickerPack writes the two pictures into the d1 folder and gives back their
        // stickers.
        pack.setStickers(StickerExporter.createStickerPack("d1", images(2), RuntimeEnvironment.getApplication()));
        StickerExporter.writeContentsJson(new StickerPackRegistry("", "", Collections.singletonList(pack)));
        HomeNavigationActivity home = openTab(R.id.menu_explore);
        RecyclerView packs = home.findViewById(R.id.stickers_recycler_list);
        packs.getChildAt(0).performClick();
        // The row tap starts the details screen; building it from this intent gives it the pack
        // the list passed.
        Intent opened = shadowOf(home).getNextStartedActivity();

        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, opened).setup().get();
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        shadowOf(details).clickMenuItem(R.id.action_delete_pack);
        // Deleting removes both the pack's folder and its entry in contents.json.
        assertFalse(new File(StickerStorage.basePath + "d1").exists());
        assertTrue(StickerExporter.loadStickerPacks(details).isEmpty());
    }

    @Test
    public void editFromTheDetailsRenamesAddsContentPicksAndTheDetailsShowIt() throws Exception {
        StickerPack pack = new StickerPack("b1", "Birds", "Ann", "t.png", "1");
        StickerExporter.currentPackRegistry = new StickerPackRegistry("", "", new ArrayList<>(Collections.singletonList(pack)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPackDetailsActivity.class).putExtra("sticker_pack", pack);
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup().get();
        shadowOf(details).clickMenuItem(R.id.action_edit_pack);
        // The editor is started for a result, which the details screen later reads to show the
        // edited pack.
        ShadowActivity.IntentForResult edit = shadowOf(details).getNextStartedActivityForResult();

        EditStickerPackActivity editor = Robolectric.buildActivity(EditStickerPackActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.stickerPackName)).setText("Birds II");
        editor.findViewById(R.id.llPickImage).performClick();
        // A gallery hands content URIs, whose provider serves each file through a descriptor.
        ArrayList<Uri> picked = new ArrayList<>();
        for (Uri image : images(3)) {
            // Each picture gets its own content URI, numbered 0, 1 and 2, so the editor must read
            // it through the content resolver rather than by file path.
            Uri uri = Uri.parse("content://media/external/images/media/" + picked.size());
            shadowOf(editor.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new ParcelFileDescriptor.AutoCloseInputStream(
                            ParcelFileDescriptor.open(new File(image.getPath()), ParcelFileDescriptor.MODE_READ_ONLY));
                } catch (FileNotFoundException e) {
                    // The supplier cannot throw a checked exception, so FileNotFoundException is
                    // wrapped.
                    throw new IllegalStateException(e);
                }
            });
            picked.add(uri);
        }
        pick(editor, 1950, picked);
        shadowOf(editor).clickMenuItem(R.id.save_sticker_pack);
        for (int i = 0; i < 400 && !editor.isFinishing(); i++) {
            Thread.sleep(50);
        }
        // The two activities were built on their own, so the editor's result code and intent are
        // handed to the details screen by hand.
        shadowOf(details).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Birds II", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
    }
}
