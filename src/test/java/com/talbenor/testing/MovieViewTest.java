package com.talbenor.testing;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without adjustViewBounds, MovieView keeps its size and pads the video to its aspect. */
@RunWith(RobolectricTestRunner.class)
public class MovieViewTest {

    private static MovieView measured(final int videoWidth, final int videoHeight, int width, int height) {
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
        };
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view;
    }

    @Test
    public void letterboxesTallAndWideVideos() {
        MovieView wide = measured(1920, 1080, 1080, 1920);
        assertEquals(656, wide.getPaddingTop());
        assertEquals(656, wide.getPaddingBottom());
        assertEquals(0, wide.getPaddingLeft());

        MovieView tall = measured(1080, 1920, 1080, 1080);
        assertEquals(236, tall.getPaddingLeft());
        assertEquals(236, tall.getPaddingRight());
        assertEquals(0, tall.getPaddingTop());
    }
}
