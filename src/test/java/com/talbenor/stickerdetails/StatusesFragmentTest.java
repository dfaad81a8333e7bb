/*
 * Tests StatusesFragment, the default tab of HomeNavigationActivity. Files seeded into
 * StatusesFragment.statusesPath appear in the lists of a pager, sorted into tabs by file type. The
 * saved button opens SavedActivity. seed, list and tap are static helpers; seed and tap are public
 * for use by other tests.
 */
package com.talbenor.stickerdetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talbenor.R;
import com.talbenor.ResourceIds;
import com.talbenor.app_root.activities.HomeNavigationActivity;
import com.talbenor.app_root.activities.SavedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StatusesFragmentTest {

    /** Empties the folder (files outlive a test) and writes a small file under each name. */
    public static void seed(String folder, String... names) throws IOException {
        // mkdirs comes first so that listFiles has an existing folder to list.
        File dir = new File(folder);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        // Each file holds three bytes; only the names and extensions count here, since the tests
        // only count items.
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(new byte[] {1, 2, 3});
            }
        }
    }

    /** The pager's list at the tab index. */
    static RecyclerView list(Fragment host, int tab) {
        // Pages are taken by position from the child fragment manager, so tab is also the page's
        // index among its fragments.
        Fragment page = host.getChildFragmentManager().getFragments().get(tab);
        // getView is null for a page without a view, in which case this throws.
        return page.getView().findViewById(R.id.rvStories);
    }

    private static Fragment openHome() {
        HomeNavigationActivity activity = Robolectric.buildActivity(HomeNavigationActivity.class).setup().get();
        // Idling lets the fragment transaction run, so the tag lookup finds StatusesFragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(StatusesFragment.class.getName());
    }

    /** Opens the home tab and taps the item of the tab's list; gives what the tap starts. */
    public static Intent tap(int tab, int item) {
        Fragment home = openHome();
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so the
        // tapped item must be on screen.
        list(home, tab).findViewHolderForAdapterPosition(item).itemView.performClick();
        return shadowOf(home.getActivity()).getNextStartedActivity();
    }

    @Test
    public void listsStatusesInTheirTabsAndOpensSaved() throws IOException {
        // The two jpg files go to tab 0 (count 2) and the mp4 to tab 1 (count 1); .nomedia is in
        // neither, since only three of the four files are counted.
        seed(StatusesFragment.statusesPath, "a.jpg", "b.jpg", "c.mp4", ".nomedia");
        Fragment home = openHome();

        assertEquals(2, list(home, 0).getAdapter().getItemCount());
        assertEquals(1, list(home, 1).getAdapter().getItemCount());

        // The saved button's id comes from ResourceIds rather than R.
        home.getView().findViewById(ResourceIds.ibSaved).performClick();
        Intent started = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(SavedActivity.class.getName(), started.getComponent().getClassName());
    }
}
