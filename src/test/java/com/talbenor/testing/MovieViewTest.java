/*
 * Checks, under Robolectric, how MovieView pads or resizes itself for a video's shape and which
 * listener call a pause gives. withVideo fakes a player with a fixed video size, measured then
 * forces an exact view size, and the tests read the padding, measured size or callback counts that
 * follow.
 */
package com.talbenor.testing;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MovieView sizes itself to the video and reports playback to its listener. */
@RunWith(RobolectricTestRunner.class)
public class MovieViewTest {

    /**
     * Puts a player that needs no data source into the view's mediaPlayer field, so only the sizes
     * given here reach the view; its pause does nothing.
     */
    private static MovieView withVideo(final int videoWidth, final int videoHeight) {
        MovieView view = new MovieView(RuntimeEnvironment.getApplication());
        view.mediaPlayer = new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return videoWidth;
            }

            @Override
            public int getVideoHeight() {
                return videoHeight;
            }

            @Override
            public void pause() {
            }
        };
        return view;
    }

    private static MovieView measured(MovieView view, int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view;
    }

    @Test
    public void letterboxesTallAndWideVideos() {
        // Expected values: the video scaled to 1080 wide is 1080 * 1080 / 1920 = 607.5 high, and
        // (1920 - 607.5) / 2 = 656.25, asserted as 656.
        MovieView wide = measured(withVideo(1920, 1080), 1080, 1920);
        assertEquals(656, wide.getPaddingTop());
        assertEquals(656, wide.getPaddingBottom());
        assertEquals(0, wide.getPaddingLeft());

        // Scaled to 1080 high the video is 607.5 wide, and (1080 - 607.5) / 2 = 236.25, asserted
        // as 236.
        MovieView tall = measured(withVideo(1080, 1920), 1080, 1080);
        assertEquals(236, tall.getPaddingLeft());
        assertEquals(236, tall.getPaddingRight());
        assertEquals(0, tall.getPaddingTop());
    }

    @Test
    public void adjustedBoundsFitATallVideoIntoAnExactSquare() {
        MovieView tall = withVideo(1080, 1920);
        tall.setAdjustViewBounds(true);
        measured(tall, 1080, 1080);
        // With adjusted bounds the width shrinks to the video instead of being padded: 607.5,
        // asserted as 607.
        assertEquals(607, tall.getMeasuredWidth());
        assertEquals(1080, tall.getMeasuredHeight());
    }

    @Test
    public void pausingIsNoCompletion() {
        MovieView view = withVideo(1920, 1080);
        final int[] calls = new int[2]; // paused, completed
        view.setMovieListener(new MovieView.MovieListener() {
            @Override
            public void onPlaybackStarted() {
            }

            @Override
            public void onPlaybackPaused() {
                calls[0]++;
            }

            @Override
            public void onControlsHidden() {
            }

            @Override
            public void onControlsShown() {
            }

            @Override
            public void onPlaybackCompleted() {
                calls[1]++;
            }
        });
        // The counts are read straight after, so the callback must arrive before pausePlayback
        // returns.
        view.pausePlayback();
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
    }
}
