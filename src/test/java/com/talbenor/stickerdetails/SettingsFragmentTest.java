/*
 * Robolectric tests of the settings tab in HomeNavigationActivity: the login button, the rating
 * prompt and its do-not-show-again choice, the my-uploads snackbar, and the create-sticker hub in
 * ContainerActivity. Each openSettings builds a fresh activity, so anything seen on a later visit
 * must have been kept across activities. The rating tests rely on this to check what a new visit
 * shows. Started intents are taken one at a time from the activity shadow's queue.
 */
package com.talbenor.stickerdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talbenor.R;
import com.talbenor.app_root.activities.ContainerActivity;
import com.talbenor.app_root.activities.FacebookAuthActivity;
import com.talbenor.app_root.activities.GetPackActivity;
import com.talbenor.app_root.activities.HomeNavigationActivity;
import com.talbenor.app_root.activities.NewStickerPackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Holds the activity from the latest openSettings; view and startedActivity both read from it.
     */
    private HomeNavigationActivity home;

    /**
     * Runs before each test, so storage permission is granted before any activity is built.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the home screen on its settings tab, as a new visit. */
    private void openSettings() {
        home = Robolectric.buildActivity(HomeNavigationActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_settings);
        // Idling lets the tab switch's fragment transaction run, so the settings fragment exists
        // for view to find.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds SettingsFragment by its full class name tag; requireView throws if the fragment has no
     * view.
     */
    private View view(int id) {
        return home.getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getName())
                .requireView().findViewById(id);
    }

    /**
     * Takes the next queued intent; if nothing was started it is null and this throws.
     */
    private String startedActivity() {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutShowsTheLoginButtonWhichOpensSignIn() {
        openSettings();
        // Signed out, the login button shows and the name field is hidden.
        assertEquals(View.VISIBLE, view(R.id.btnLogin).getVisibility());
        assertEquals(View.GONE, view(R.id.tvName).getVisibility());

        view(R.id.btnLogin).performClick();
        assertEquals(FacebookAuthActivity.class.getName(), startedActivity());
    }

    @Test
    public void fiveStarOpensTheStorePageAndThePromptStaysHidden() {
        openSettings();
        // The tap starts an ACTION_VIEW intent whose data is the store page for the app's package.
        view(R.id.tv5Star).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.talbenor", store.getDataString());
        // After rating, the prompt hides on this visit, and the later visit shows that tv5Star
        // stays gone.
        assertEquals(View.GONE, view(R.id.clRating).getVisibility());
        openSettings();
        assertEquals(View.GONE, view(R.id.tv5Star).getVisibility());
    }

    @Test
    public void notNowHidesThePromptForGoodOnlyWithDontShowAgain() {
        openSettings();
        // Not now without the checkbox hides the prompt only for this visit; the next visit shows
        // it again.
        view(R.id.tvNotNow).performClick();
        assertEquals(View.GONE, view(R.id.clRating).getVisibility());
        openSettings();
        assertEquals(View.VISIBLE, view(R.id.clRating).getVisibility());
        ((CheckBox) view(R.id.cbDontShowAgain)).setChecked(true);
        // With do-not-show-again checked, Not now hides the prompt on later visits as well.
        view(R.id.tvNotNow).performClick();
        openSettings();
        assertEquals(View.GONE, view(R.id.clRating).getVisibility());
    }

    @Test
    public void myUploadsSaysComingSoon() {
        openSettings();
        view(R.id.tvMyUpload).performClick();
        // The snackbar is added by posted work, so the looper runs before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // snackbar_text is the text view inside the Material snackbar, found from the activity
        // because the snackbar is not part of the fragment's view.
        assertEquals("Coming soon",
                ((TextView) home.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void createStickerOpensTheHubWhoseEntriesOpenTheirScreens() {
        openSettings();
        // Create sticker starts ContainerActivity; the container is then built from that very
        // intent, so it gets the same extras.
        view(R.id.tvCreateSticker).performClick();
        Intent hub = shadowOf(home).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), hub.getComponent().getClassName());

        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, hub).setup().get();
        // The hub is a HomeFragment found under its full class name tag.
        HomeFragment hubFragment = (HomeFragment) container.getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName());
        assertNotNull(hubFragment);
        // Each button's intent is taken from the container's queue in turn, so the two checks do
        // not see each other's intent.
        hubFragment.requireView().findViewById(R.id.btn_create_pack).performClick();
        assertEquals(NewStickerPackActivity.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());
        hubFragment.requireView().findViewById(R.id.btn_get_pack).performClick();
        assertEquals(GetPackActivity.class.getName(),
                shadowOf(container).getNextStartedActivity().getComponent().getClassName());
    }
}
