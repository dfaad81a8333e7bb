/*
 * Drives the splash screen to check its daily open counter, its install log in Firestore and its
 * storage-permission gate. Open counts live in the "preferences" SharedPreferences under
 * app_opened_count and last_opened_day; an install adds a record to settings/install/users and an
 * install field on a settings document. One start per day counts, and only a first ever start is
 * logged. With WRITE_EXTERNAL_STORAGE granted the splash moves on to the home screen; without it,
 * a button requests the permission and a denial keeps the splash open.
 */
package com.talbenor.app_root.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.talbenor.R;
import com.talbenor.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private SharedPreferences preferences() {
        // Mode 0 is Context.MODE_PRIVATE; the file name must match the one the splash writes.
        return application.getSharedPreferences("preferences", 0);
    }

    private List<DocumentSnapshot> installUsers() {
        // getResult is called straight away, so the query task must already be complete when this
        // runs or it throws.
        return FirebaseFirestore.getInstance().collection("settings").document("install")
                .collection("users").get().getResult().getDocuments();
    }

    @Test
    public void firstStartOfDayCountsOnceAndLogsTheInstall() {
        // The network country set here is what the install record is expected to carry as
        // "country".
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("fr");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A second start on the same day must neither bump the count nor log another user, so both
        // stay at 1 below.
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(1, preferences().getInt("app_opened_count", 0));
        List<DocumentSnapshot> users = installUsers();
        assertEquals(1, users.size());
        assertEquals(CommonUtils.getDay(), users.get(0).getString("date"));
        assertEquals("fr", users.get(0).getString("country"));
        // Takes the first document of the settings collection as the install counter, expected at
        // 1 after a single logged install.
        DocumentSnapshot counter = FirebaseFirestore.getInstance().collection("settings").get().getResult().getDocuments().get(0);
        assertEquals(Long.valueOf(1), counter.getLong("install"));
    }

    @Test
    public void laterDayCountsAgainButLogsNothing() {
        // A stored earlier day with a count of 1 makes this a later-day start: the count goes to 2
        // and last_opened_day becomes today, while the existing count means no install is logged.
        preferences().edit().putString("last_opened_day", "2000-01-01").putInt("app_opened_count", 1).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(2, preferences().getInt("app_opened_count", 0));
        assertEquals(CommonUtils.getDay(), preferences().getString("last_opened_day", ""));
        assertTrue(installUsers().isEmpty());
    }

    @Test
    public void withStoragePermissionOpensTheHomeScreen() {
        // With the permission granted the splash forwards at once and finishes itself.
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(HomeNavigationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutPermissionTheButtonAsksAndADenialShowsItsMessage() {
        // Robolectric's package manager reports every permission the manifest lists as granted; a
        // device asks the user for this one first.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .requestedPermissions = new String[0];
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without the permission nothing is started at launch; the screen waits for the button.
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.btnPermission).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Feeds a denial back through the result callback under the same request code the button
        // used.
        splash.onRequestPermissionsResult(111, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Required camera permission to complete this task", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
    }
}
