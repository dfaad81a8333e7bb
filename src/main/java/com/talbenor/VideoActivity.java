/*
 * Plays a list of video files passed in as "video_status_array", starting at "position". Each path
 * becomes a FileProvider content URI that is handed to MovieView. MovieView's listener callbacks
 * fill the seek bar and time labels, switch the play/pause icon, and move controlsLayout between
 * two ConstraintSet layouts. The paths list and position are shared by the next and previous
 * handlers and by updateNavButtons. currentFile and videoUri always follow the video on screen, so
 * save and share act on that video. Playback is paused in onStop.
 */
package com.talbenor;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import com.crashlytics.android.Crashlytics;
import com.talbenor.testing.MovieView;
import com.talbenor.utils.CommonUtils;
import com.talbenor.utils.FileSaver;

import java.io.File;
import java.util.List;

public class VideoActivity extends AppCompatActivity {

    private ConstraintLayout controlsLayout;
    private ImageButton playPauseButton;
    private MovieView movieView;
    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar, so onProgress does not move the thumb under the
     * user's finger.
     */
    private boolean userSeeking = false;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private int position;
    private List<String> paths;
    private Uri videoUri;
    private File currentFile;
    private boolean isSaved;

    /**
     * Maps MovieView events to UI changes: hiding the controls switches to the demo layout, and
     * showing them or finishing playback switches to the controls layout.
     */
    private MovieView.MovieListener movieListener = new MovieView.MovieListener() {
        @Override
        public void onControlsHidden() {
            showDemoLayout();
        }

        @Override
        public void onDurationKnown(int duration) {
            super.onDurationKnown(duration);
            // Converted from milliseconds to whole seconds so the seek bar works in the same unit
            // as onProgress. For example, 95500 ms gives a max of 95.
            duration /= 1000;
            seekBar.setMax(duration);
            Log.e("PROG", " onMovieStarted");
            totalTimeText.setText(CommonUtils.formatTime(duration));
        }

        @Override
        public void onPlaybackCompleted() {
            super.onPlaybackCompleted();
            animateControls();
        }

        @Override
        public void onProgress(int progress) {
            // For example, progress 12750 gives 12 seconds. The time label keeps updating even
            // while the user is dragging.
            int seconds = progress / 1000;
            if (!userSeeking) {
                seekBar.setProgress(seconds);
            }
            currentTimeText.setText(CommonUtils.formatTime(seconds));
            super.onProgress(progress);
        }

        @Override
        public void onPlaybackStarted() {
            // The content description, label and icon all switch to the pause state. The icon is
            // animated only where CommonUtils reports animation support, and a static drawable is
            // used otherwise.
            playPauseButton.setContentDescription(getResources().getString(R.string.pause));
            ((TextView) findViewById(R.id.tvTogle)).setText(R.string.pause);
            if (CommonUtils.isAnimationSupported()) {
                playPauseButton.setImageResource(R.drawable.avd_anim);
                CommonUtils.animateIcon(playPauseButton);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_pause_black_24dp);
            }
        }

        @Override
        public void onPlaybackPaused() {
            playPauseButton.setContentDescription(getResources().getString(R.string.play));
            ((TextView) findViewById(R.id.tvTogle)).setText(R.string.play);
            if (CommonUtils.isAnimationSupported()) {
                playPauseButton.setImageResource(R.drawable.avd_anim_reverse);
                CommonUtils.animateIcon(playPauseButton);
            } else {
                playPauseButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            }
        }

        @Override
        public void onControlsShown() {
            animateControls();
        }
    };
    /**
     * Sends touches on the controls area and on the save and share buttons to
     * MovieView.handleTouch. Its return value decides whether the touch is consumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return movieView.handleTouch(event);
        }
    };

    /**
     * Moves controlsLayout to the activity_main_demo_controls constraint set with a 300 ms eased
     * transition.
     */
    private void animateControls() {
        // Navigation buttons keep the visibility they had before the constraint set was applied
        boolean goneNext = nextButton.getVisibility() == View.GONE;
        boolean gonePrevious = previousButton.getVisibility() == View.GONE;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this, R.layout.activity_main_demo_controls);
        AutoTransition transition = new AutoTransition();

        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        transition.setDuration(300);
        TransitionManager.beginDelayedTransition(controlsLayout, transition);
        // applyTo also sets each view's visibility from the cloned layout. That is why the nav and
        // save controls are set again below.
        constraintSet.applyTo(controlsLayout);

        // Restores the visibility captured before applyTo overwrote it.
        if (goneNext) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (gonePrevious) {
            previousButton.setVisibility(View.GONE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }
        //Don't show save button if file is already saved
        ImageButton saveButton = findViewById(R.id.ibSave);
        TextView txtSave = findViewById(R.id.tvSave);
        // Re-hides the save controls after applyTo has set them to the layout's visibility.
        if (isSaved) {
            saveButton.setVisibility(View.GONE);
            txtSave.setVisibility(View.GONE);
        }
    }

    /**
     * Next is hidden at the last index and previous at index 0, so a single video hides both. For
     * example, with 3 paths at position 2, next is gone and previous is visible.
     */
    private void updateNavButtons() {
        if (position == paths.size() - 1) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (position == 0) {
            previousButton.setVisibility(View.GONE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }
        // Each button's label shows and hides with it.
        findViewById(R.id.tvNext).setVisibility(nextButton.getVisibility());
        findViewById(R.id.tvPrevious).setVisibility(previousButton.getVisibility());
    }

    /**
     * Returns controlsLayout to the base activity_main_demo constraint set with the same 300 ms
     * transition.
     */
    private void showDemoLayout() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this, R.layout.activity_main_demo);
        AutoTransition transition = new AutoTransition();

        transition.setInterpolator(new AccelerateDecelerateInterpolator());
        transition.setDuration(300);
        TransitionManager.beginDelayedTransition(controlsLayout, transition);
        constraintSet.applyTo(controlsLayout);
        // applyTo resets the nav buttons to the layout's visibility.
        updateNavButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_demo);

        // The caller must supply this list and a position inside it, because paths.get(position)
        // runs right away.
        paths = getIntent().getStringArrayListExtra("video_status_array");
        position = getIntent().getIntExtra("position", 0);
        isSaved = getIntent().getBooleanExtra("is_saved", false);

        currentFile = new File(paths.get(position));
        Log.e("FILE", currentFile.getAbsolutePath());
        // The authority must match a FileProvider declared for the app. getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        videoUri = FileProvider.getUriForFile(getApplicationContext(), "com.talbenor.provider", currentFile);
        movieView = findViewById(R.id.movie);
        seekBar = findViewById(R.id.seekBar);
        controlsLayout = findViewById(R.id.cc1);
        currentTimeText = findViewById(R.id.tvTime);
        totalTimeText = findViewById(R.id.tvTimeTotal);
        playPauseButton = findViewById(R.id.btnTogle);
        movieView.setVideoUri(videoUri);
        movieView.setMovieListener(movieListener);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Suspends automatic thumb movement for the length of the drag.
                userSeeking = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userSeeking = false;
                // The progress is already in seconds, because the max was set from the duration in
                // seconds.
                movieView.seekToSeconds(seekBar.getProgress());
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                movieView.togglePlayback();

            }
        });
        // Both buttons must be looked up before updateNavButtons, which reads their visibility.
        nextButton = findViewById(R.id.btnNext);
        previousButton = findViewById(R.id.btnPrevious);
        updateNavButtons();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps position inside the list. Progress updates for the outgoing
                // video stop before the new URI is set.
                if (position < paths.size() - 1) {
                    movieView.stopProgressUpdates();
                    position += 1;
                    currentFile = new File(paths.get(position));
                    videoUri = FileProvider.getUriForFile(getApplicationContext(), "com.talbenor.provider", currentFile);
                    movieView.setVideoUri(videoUri);
                }
                // Runs on every tap, so the buttons refresh even when the guard blocks the move.
                updateNavButtons();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 0) {
                    movieView.stopProgressUpdates();
                    position -= 1;
                    currentFile = new File(paths.get(position));
                    videoUri = FileProvider.getUriForFile(getApplicationContext(), "com.talbenor.provider", currentFile);
                    movieView.setVideoUri(videoUri);
                }
                updateNavButtons();
            }
        });

        //Don't show save button if file is already saved
        ImageButton saveButton = findViewById(R.id.ibSave);
        TextView txtSave = findViewById(R.id.tvSave);
        // animateControls applies the same rule again after each constraint change.
        if (isSaved) {
            saveButton.setVisibility(View.GONE);
            txtSave.setVisibility(View.GONE);
        }
        ImageButton shareButton = findViewById(R.id.ibShareStatus);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads currentFile at click time, so it saves whichever video is showing after
                // any next or previous taps. The FileSaver instance is not kept.
                new FileSaver(v, currentFile);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the current content URI rather than a raw file path.
                CommonUtils.shareVideo(getApplicationContext(), videoUri);
            }
        });
        controlsLayout.setOnTouchListener(touchListener);
        saveButton.setOnTouchListener(touchListener);
        shareButton.setOnTouchListener(touchListener);

    }

    @Override
    protected void onStop() {
        try {
            // Any exception is sent to Crashlytics with its message, and super.onStop still runs
            // afterwards.
            movieView.pausePlayback();
        } catch (Exception e) {
            Crashlytics.setString("VideoActivity.onStop", e.getMessage());

            Crashlytics.logException(e);

        }
        super.onStop();
    }
}
