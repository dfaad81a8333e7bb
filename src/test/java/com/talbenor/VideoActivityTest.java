/*
 * Drives VideoActivity from a tap in the statuses list through playback, progress polling, next
 * and previous navigation, and saving. Videos are seeded as files, and their durations are
 * registered with ShadowMediaPlayer under the same content Uris the activity plays. AsyncTasks run
 * inline, and the surface callbacks are fired by hand so playback can start.
 */
package com.talbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.talbenor.sticker.storage.StickerStorage;
import com.talbenor.stickerdetails.StatusesFragment;
import com.talbenor.stickerdetails.StatusesFragmentTest;
import com.talbenor.testing.MovieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private static Uri uriOf(String path) {
        // These Uris compare equal to movie.getVideoUri() below only because the same authority
        // and paths are used here.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.talbenor.provider", new File(path));
    }

    /** Tells Robolectric's media player the video's duration. */
    private static void duration(String name, int durationMs) {
        // ShadowMediaPlayer looks up media info by data source, so the key must be built from the
        // same Uri. The 0 means no preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), uriOf(StatusesFragment.statusesPath + name)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static String text(VideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTappedVideoStepsThroughTheListAndSaves() throws Exception {
        StatusesFragmentTest.seed(StatusesFragment.statusesPath, "a.mp4", "b.mp4");
        StatusesFragmentTest.seed(StickerStorage.storagePath);
        // 65000 ms shows as 01:05 and 7000 ms as 00:07.
        duration("a.mp4", 65000);
        duration("b.mp4", 7000);
        // From here on, AsyncTasks run on the calling thread as soon as they are executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent tapped = StatusesFragmentTest.tap(1, 0);
        // The list order comes from the fragment, so the total-time check below accepts either
        // file first.
        String first = tapped.getStringArrayListExtra("video_status_array").get(0);
        String second = tapped.getStringArrayListExtra("video_status_array").get(1);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, tapped).setup().get();
        MovieView movie = activity.findViewById(R.id.movie);
        // The video's surface appears.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) movie.findViewById(R.id.surface)).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so its callbacks are called by hand to let the
        // player start.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(movie.isPlaying());
        assertEquals("Pause", text(activity, R.id.tvTogle));
        assertEquals(first.endsWith("a.mp4") ? "01:05" : "00:07", text(activity, R.id.tvTimeTotal));

        // Progress is polled on a background thread every 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Four seconds of looper time have passed. The background poller still needs real time to
        // post its update, so this waits up to 50 × 100 ms = 5 s for the text to read 00:04.
        for (int i = 0; i < 50 && !text(activity, R.id.tvTime).equals("00:04"); i++) {
            Thread.sleep(100);
        }
        // Runs the text update the poller posted last.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:04", text(activity, R.id.tvTime));
        // The seek bar counts in seconds here: 4 s of playback gives progress 4.
        assertEquals(4, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());

        View next = activity.findViewById(R.id.btnNext);
        View previous = activity.findViewById(R.id.btnPrevious);
        // On the first of two videos, only the next control shows.
        assertEquals(View.GONE, previous.getVisibility());
        next.performClick();
        assertEquals(uriOf(second), movie.getVideoUri());
        // The second video is the last one, so next and its label hide while previous and its
        // label show.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNext).getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvPrevious).getVisibility());

        // Saving copies the video now playing into StickerStorage.storagePath under its own file
        // name.
        activity.findViewById(ResourceIds.ibSave).performClick();
        assertTrue(new File(StickerStorage.storagePath, new File(second).getName()).exists());

        previous.performClick();
        assertEquals(uriOf(first), movie.getVideoUri());
        assertEquals(View.GONE, previous.getVisibility());
    }
}
