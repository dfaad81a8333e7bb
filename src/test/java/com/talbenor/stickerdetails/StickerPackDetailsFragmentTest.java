/*
 * Robolectric tests of StickerPackDetailsFragment, opened by tapping a pack in GetPackActivity's
 * list. A local HttpServer answers every path with the same PNG, so tray and sticker downloads
 * succeed without the network. Pack documents are built with GetStickerPackFragmentTest.pack and
 * written to Firestore. The tests cover showing and closing the details, a download that saves
 * files and contents.json and raises the count, a download that outlives the fragment, a pack
 * already on the device, and a refused storage permission. StickerExporter.currentPackRegistry is
 * static, so it is cleared after each test.
 */
package com.talbenor.stickerdetails;

import static com.talbenor.app_root.activities.FreeHandCroppingActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.sun.net.httpserver.HttpServer;
import com.talbenor.R;
import com.talbenor.app_root.activities.GetPackActivity;
import com.talbenor.sticker.registry.StickerPackRegistry;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.sticker.util.StickerExporter;
import com.talbenor.sticker.wa.StickerPack;
import com.talbenor.sticker.wa.StickerPackDetailsActivity;
import com.talbenor.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class StickerPackDetailsFragmentTest {
    /**
     * Started before each test and stopped after it, so every test gets its own port.
     */
    private HttpServer server;

    /** Serves a 200x100 PNG at every path of 127.0.0.1. */
    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB), "png", png);
        // Port 0 lets the system choose a free port, which openDetails reads back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length is known up front, so it is sent in the headers before the body is
            // written.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clears the static registry so a later test does not start with this test's packs.
        StickerExporter.currentPackRegistry = null;
    }

    /** Opens the list with one pack of three stickers and taps it. */
    private GetPackActivity openDetails(String id) throws InterruptedException {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Empty country and state make the pack one with no place, so it is listed even with
        // location denied; it starts with 7 downloads.
        Map<String, Object> pack = GetStickerPackFragmentTest.pack(id, "", "", 7, 1);
        pack.put("tray_image", base + "tray.png");
        List<String> stickers = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Three different sticker URLs, all answered with the same PNG.
            stickers.add(base + "s" + i + ".png");
        }
        pack.put("stickers", stickers);
        FirebaseFirestore.getInstance().collection("sticker_pack").add(pack);
        // open(false) only idles the looper and does not wait, so the pack must already be at
        // position 0; otherwise the holder lookup gives null.
        GetPackActivity activity = GetStickerPackFragmentTest.open(false);
        RecyclerView list = activity.findViewById(R.id.rvSticker);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the transaction that puts the details fragment on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns null when no details fragment is attached, which is how the back test sees that it
     * closed.
     */
    private static View details(GetPackActivity activity) {
        StickerPackDetailsFragment fragment = (StickerPackDetailsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(StickerPackDetailsFragment.class.getSimpleName());
        return fragment == null ? null : fragment.requireView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void tappedPackShowsItsDetailsAndBackClosesThem() throws Exception {
        GetPackActivity activity = openDetails("cats");
        View view = details(activity);

        assertEquals("Pack cats", text(view, R.id.tvTitle));
        assertEquals("Ann", text(view, R.id.tvAuther));
        // Shows the 7 downloads set in openDetails.
        assertEquals("7 Downloads", text(view, R.id.tvDownload));
        assertEquals(3, ((RecyclerView) view.findViewById(R.id.rvSticker)).getAdapter().getItemCount());

        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Moves the main looper clock on by two seconds, so work posted with a delay up to that
        // long runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(details(activity));
    }

    @Test
    public void downloadAddsThePackRaisesItsCountAndOpensIt() throws Exception {
        grantStorage();
        // An empty registry gives the exporter somewhere to add the downloaded pack.
        StickerExporter.currentPackRegistry = new StickerPackRegistry("", "", new ArrayList<StickerPack>());
        GetPackActivity activity = openDetails("dogs");
        View view = details(activity);

        view.findViewById(R.id.btnDownload).performClick();
        // Waits for the download's background work; the first intent started asked for the location.
        Intent started = null;
        // Polls for up to 20 seconds. The sleep lets the background download move on, idle
        // delivers its main-thread callbacks, and each call takes the next queued intent. An
        // intent with no component, such as the location request, does not end the loop; the first
        // explicit one does.
        for (long end = System.currentTimeMillis() + 20000;
             (started == null || started.getComponent() == null) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertNotNull(started);
        assertEquals(StickerPackDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The pack arrives as a Serializable extra under the key sticker_pack.
        StickerPack opened = (StickerPack) started.getSerializableExtra("sticker_pack");
        assertEquals("dogs", opened.identifier);
        // When the download finishes, progress stands at 100 and the button reads View.
        assertEquals(100, ((ProgressBar) view.findViewById(R.id.progressbar)).getProgress());
        assertEquals("View", text(view, R.id.btnDownload));
        List<StickerPack> saved = StickerExporter.loadStickerPacks(activity);
        assertEquals(1, saved.size());
        assertEquals(3, saved.get(0).getStickers().size());
        // Files are saved in a folder named after the pack identifier under basePath.
        assertTrue(new File(StickerStorage.basePath + "dogs/" + saved.get(0).trayImageFile).isFile());
        assertTrue(new File(StickerStorage.basePath + "dogs/" + saved.get(0).getStickers().get(0).imageFileName).isFile());
        // The stored count goes from 7 to 8, so one download adds exactly one.
        assertEquals(8L, (long) FirebaseFirestore.getInstance().collection("sticker_pack")
                .whereEqualTo("identifier", "dogs").get().getResult().getDocuments().get(0).getLong("download"));
    }

    @Test
    public void closingTheDetailsDuringADownloadStillSavesAndCountsThePack() throws Exception {
        grantStorage();
        StickerExporter.currentPackRegistry = new StickerPackRegistry("", "", new ArrayList<StickerPack>());
        GetPackActivity activity = openDetails("ants");
        details(activity).findViewById(R.id.btnDownload).performClick();
        // Closes the details immediately after the download starts.
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Waits until the count reaches 8, which shows the download carried on after the fragment
        // closed.
        waitUntil(() -> FirebaseFirestore.getInstance().collection("sticker_pack").whereEqualTo("identifier", "ants")
                .get().getResult().getDocuments().get(0).getLong("download") == 8L);
        assertEquals("ants", StickerExporter.loadStickerPacks(activity).get(0).identifier);
    }

    @Test
    public void packOnTheDeviceShowsViewAndOpensAtOnce() throws Exception {
        grantStorage();
        CommonUtils.prepare();
        new File(StickerStorage.basePath).mkdir();
        // Writing a contents.json that holds owls before opening marks the pack as already on the
        // device.
        StickerExporter.writeContentsJson(new StickerPackRegistry("", "",
                Collections.singletonList(new StickerPack("owls", "Owls", "Ann", "tray.png", "1"))));
        GetPackActivity activity = openDetails("owls");
        View view = details(activity);

        assertEquals("View", text(view, R.id.btnDownload));
        view.findViewById(R.id.btnDownload).performClick();
        // The pack opens at once, so the intent is already queued without any polling.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("owls", ((StickerPack) started.getSerializableExtra("sticker_pack")).identifier);
    }

    @Test
    public void deniedStoragePermissionShowsItsMessage() throws Exception {
        // Storage is not granted here, so tapping download asks for permission; the denial comes
        // back with request code 1250, passed as it stands, and a toast explains the need.
        GetPackActivity activity = openDetails("bees");
        details(activity).findViewById(R.id.btnDownload).performClick();
        activity.onRequestPermissionsResult(1250, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("Required Gallery permission to complete this task", ShadowToast.getTextOfLatestToast());
    }
}
