/*
 * Follows sign-in from the settings screen. HomeNavigationActivity's login button starts
 * FacebookAuthActivity, whose login button starts the sign-in screen, and each result is handed
 * back by hand with receiveResult. A successful sign-in greets the user, stamps the user's uid as
 * publisher on packs that had none, and lets settings show the account. A cancelled one leaves the
 * packs and the auth screen as they were.
 */
package com.talbenor.app_root.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.talbenor.R;
import com.talbenor.sticker.registry.StickerPackRegistry;
import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.sticker.util.StickerExporter;
import com.talbenor.sticker.wa.StickerPack;
import com.talbenor.stickerdetails.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAuthActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private HomeNavigationActivity home;
    private Intent authIntent;
    private FacebookAuthActivity auth;
    private Intent signInIntent;

    @Before
    public void openSignInFromSettings() {
        shadowOf(application).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The base directory must exist before the packs are written into it. The first pack is
        // written without a publisher and the second with one.
        new File(StickerStorage.basePath).mkdirs();
        StickerExporter.writeContentsJson(new StickerPackRegistry("", "", Arrays.asList(
                new StickerPack("1", "Cats", "", "tray.png", "1"),
                new StickerPack("2", "Dogs", "Bob", "tray.png", "1"))));

        // Each step builds the next activity from the intent the previous one started. authIntent
        // and signInIntent are kept so results can be routed back.
        home = Robolectric.buildActivity(HomeNavigationActivity.class).setup().get();
        settingsView(R.id.btnLogin).performClick();
        authIntent = shadowOf(home).getNextStartedActivity();
        auth = Robolectric.buildActivity(FacebookAuthActivity.class, authIntent).setup().get();
        auth.findViewById(R.id.buttonLogin).performClick();
        signInIntent = shadowOf(auth).getNextStartedActivity();
    }

    private View settingsView(int id) {
        // SettingsFragment is found by its class name used as a tag; requireView throws if the
        // fragment has no view yet.
        return home.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName())
                .requireView().findViewById(id);
    }

    /** Hands what the sign-in stand-in's screen returns back to the sign-in screen. */
    private void returnFromGoogleSignIn(Activity signIn) {
        // Passing the original signInIntent lets the shadow match the pending request and deliver
        // onActivityResult; idling then runs the work that the result posts.
        shadowOf(auth).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String detail() {
        return ((TextView) auth.findViewById(R.id.detail)).getText().toString();
    }

    @Test
    public void signInGreetsTheUserNamesThePublisherlessPacksAndSettingsShowsTheUser() {
        // text1 and text2 take the account's display name and email, which settings shows later,
        // and button1 confirms.
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        ((EditText) signIn.findViewById(android.R.id.text1)).setText("Ana");
        ((EditText) signIn.findViewById(android.R.id.text2)).setText("ana@example.com");
        signIn.findViewById(android.R.id.button1).performClick();
        returnFromGoogleSignIn(signIn);

        assertEquals("Welcome Ana", detail());
        assertTrue(auth.isFinishing());
        // The uid comes from the user FirebaseAuth now holds. It replaces only the empty
        // publisher; a publisher that was already set is kept.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        List<StickerPack> packs = StickerExporter.loadStickerPacks(application);
        assertEquals(uid, packs.get(0).publisher);
        assertEquals("Bob", packs.get(1).publisher);

        // The auth screen's own result is delivered to home the same way, so settings can refresh.
        shadowOf(home).receiveResult(authIntent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ana", ((TextView) settingsView(R.id.tvName)).getText().toString());
        assertEquals("ana@example.com", ((TextView) settingsView(R.id.tvEmail)).getText().toString());
        assertEquals(View.GONE, settingsView(R.id.btnLogin).getVisibility());
    }

    @Test
    public void cancelledSignInFailsAndNamesNoPublisher() {
        Activity signIn = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        // Finishing without setResult returns RESULT_CANCELED, an Activity's default result code.
        signIn.finish();
        returnFromGoogleSignIn(signIn);

        assertEquals("Authentication failed.", detail());
        assertFalse(auth.isFinishing());
        // The first pack keeps its empty publisher.
        assertEquals("", StickerExporter.loadStickerPacks(application).get(0).publisher);
    }
}
