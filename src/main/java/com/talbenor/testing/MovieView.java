/*
 * A video player view that plays a Uri on an inflated SurfaceView and uses the shade view as its
 * controls overlay. A MediaPlayer is built only once both a Uri is set and the surface is valid
 * (attachSurface); it is reset, given its data source and then prepared inside an AsyncTask. Once
 * prepared it starts at once, or seeks to a saved position without starting. While playing, a
 * single-thread executor reports the position to the MovieListener every 300 ms. ControlsHandler
 * hides the shade 3 s after the last touch if playback is still running. Destroying the surface
 * saves the position and releases the player, so the next surfaceCreated rebuilds it.
 */
package com.talbenor.testing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.transition.TransitionManager;

import com.talbenor.R;
import com.talbenor.utils.DoubleClickListener;
import com.talbenor.utils.ViewClickListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MovieView extends RelativeLayout implements ViewClickListener {

    /**
     * When true, onMeasure resizes the view to the video's aspect ratio; when false it keeps the
     * given size and pads the video to fit.
     */
    private boolean adjustViewBounds;

    private final SurfaceView surfaceView;

    private final View shade;

    public MediaPlayer mediaPlayer;

    MovieListener movieListener;

    private boolean prepared;
    /**
     * Set only by the long-press runnable, so a release resumes only playback that the press
     * itself paused.
     */
    private boolean resumeAfterTouch;

    /**
     * Milliseconds saved when the surface goes away. A value above 0 makes onPrepared seek there
     * instead of starting, and is then cleared.
     */
    private int seekPosition;

    /**
     * Created lazily by resetHideTimer or a click, and dropped in onDetachedFromWindow; always
     * check it for null.
     */
    ControlsHandler controlsHandler;

    /**
     * Replaced by a new executor on each startPlayback, and shut down by pause, release or the
     * poll itself.
     */
    ScheduledExecutorService progressExecutor;

    private Uri videoUri;

    private Context context;

    public MovieView(final Context context) {
        this(context, null);

        this.context = context;

    }

    public MovieView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);

        this.context = context;
    }

    public MovieView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        setBackgroundColor(Color.BLACK);
        inflate(context, R.layout.view_movie, this);

        surfaceView = findViewById(R.id.surface);

        shade = findViewById(R.id.shade);

        // The fourth argument is the default style resource, used when neither the layout nor the
        // theme sets these attributes.
        final TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MovieView,
                defStyle,
                R.style.Widget_PictureInPicture_MovieView);

        // Indices 1 and 2 are positions in the R.styleable.MovieView array. Reordering that array
        // changes which attribute is read here.
        setAdjustViewBounds(ta.getBoolean(1, false));

        setTitle(ta.getString(2));


        // Returns the TypedArray to its pool; reading from ta after this line is not allowed.
        ta.recycle();

        final OnClickListener controlsClickListener = new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view.getId() == R.id.surface) { // tap in video frame only
                    toggleControls();
                }

                if (mediaPlayer != null) {
                    if (controlsHandler == null) {
                        controlsHandler = new ControlsHandler(MovieView.this);
                    }
                    controlsHandler.removeMessages(ControlsHandler.HIDE);
                    if (mediaPlayer.isPlaying()) {
                        controlsHandler.sendEmptyMessageDelayed(ControlsHandler.HIDE, 3000);
                    }
                }
            }
        };


        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                // attachSurface returns early until setVideoUri has given a Uri, so a surface can
                // exist with no player.
                attachSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(final SurfaceHolder holder, final int fmt, final int width, final int height) {
            }

            @Override
            public void surfaceDestroyed(final SurfaceHolder holder) {
                if (mediaPlayer != null) { // keep the position so playback can resume from it
                    seekPosition = mediaPlayer.getCurrentPosition();
                }
                releasePlayer();
            }
        });

        // handleTouch always returns false, so the surface still handles the event itself and the
        // click listener below keeps firing.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(event);
            }
        });

        // This view is passed as the ViewClickListener, and its onViewClicked toggles playback.
        surfaceView.setOnClickListener(new DoubleClickListener(this));


    }


    /**
     * Created with the constructing thread's Looper, so the long-press runnable runs on the UI
     * thread.
     */
    Handler touchHandler = new Handler();
    /**
     * Runs only if the finger stays down 100 ms (ACTION_UP removes it earlier). It pauses a
     * playing video and flags it so the release can resume it.
     */
    Runnable longPressRunnable = new Runnable() {

        @Override
        public void run() {
            // long press activated
            if (mediaPlayer.isPlaying()) {
                resumeAfterTouch = true;
                pausePlayback();
            }

        }
    };

    /**
     * On DOWN it shows the controls, restarts the hide timer and arms the 100 ms long press. On UP
     * it cancels a press that has not fired yet and resumes only if the press paused playback. A
     * quick tap therefore never pauses, and a tap on a video paused some other way never resumes
     * it.
     */
    public boolean handleTouch(MotionEvent event) {
        Log.e("TOUCH", event.getAction() + "");

        if (mediaPlayer == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchHandler.postDelayed(longPressRunnable,100);
            showControls();
            resetHideTimer();

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchHandler.removeCallbacks(longPressRunnable);
            if (!mediaPlayer.isPlaying()){
                if (resumeAfterTouch) {
                    startPlayback();
                    resumeAfterTouch = false;
                }

            }
        }


        return false;
    }

    /**
     * Any pending HIDE is always dropped, but a new one is queued only while playing, so paused
     * video keeps its controls on screen.
     */
    private void resetHideTimer() {
        if (mediaPlayer == null) {
            return;
        }
        if (controlsHandler == null) {
            controlsHandler = new ControlsHandler(this);
        }
        controlsHandler.removeMessages(ControlsHandler.HIDE);
        if (mediaPlayer.isPlaying()) {
            controlsHandler.sendEmptyMessageDelayed(ControlsHandler.HIDE, 3000);
        }
    }

    /**
     * Any state other than a live, playing player reports paused, including a null player and a
     * finished one.
     */
    void notifyPlaybackState() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (movieListener != null) {
                movieListener.onPlaybackStarted();
            }

        } else {
            if (movieListener != null) {
                movieListener.onPlaybackPaused();
            }
        }
    }

    public void seekToSeconds(int second) {
        // MediaPlayer seeks in milliseconds, so second 5 becomes 5000.
        mediaPlayer.seekTo(1000 * second);

    }

    /**
     * Does nothing until a Uri is set. setVideoUri then creates the player if the surface
     * is already valid.
     */
    void attachSurface(final Surface surface) {
        if (videoUri == null) {
            return;
        }
        // A fresh player each time. setVideoUri releases the old one first, and surfaceDestroyed
        // releases it before the next surfaceCreated.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        prepareMediaPlayer();
    }

    public void setTitle(final String title) {
    }

    public void setVideoUri(final Uri videoUri) {
        // Uris are compared by reference, so an equal but distinct Uri object still resets the
        // player.
        if (videoUri == this.videoUri) {
            return;
        }
        this.videoUri = videoUri;
        //if we're already running, try to reset
        final Surface surface = surfaceView.getHolder().getSurface();
        // With no valid surface yet, the new Uri is only stored, and surfaceCreated builds the
        // player later.
        if (surface != null && surface.isValid()) {
            releasePlayer();
            attachSurface(surface);
        }
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    @Override
    public void onViewClicked(View pView) {
        togglePlayback();
    }

    @Override
    public void destroyDrawingCache() {
        surfaceView.destroyDrawingCache();
    }

    void releasePlayer() {
        // The progress poll reads the player, so it stops with it.
        stopProgressUpdates();
        if (mediaPlayer != null) {
            // A released MediaPlayer cannot be used again; nulling it makes every null check in
            // this class skip it.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setMovieListener(final MovieListener movieListener) {
        this.movieListener = movieListener;
    }


    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pausePlayback() {
        if (mediaPlayer == null) {
            // Even with no player, listeners still receive a paused callback.
            notifyPlaybackState();
            return;
        }
        mediaPlayer.pause();
        notifyPlaybackState();
        setKeepScreenOn(false);

        // Stops the position poll, since a paused player has nothing new to report.
        if (progressExecutor != null) progressExecutor.shutdown();
    }

    public void stopProgressUpdates() {
        if (progressExecutor != null) progressExecutor.shutdown();
    }

    public void startPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();

        notifyPlaybackState();
        setKeepScreenOn(true);

        if (movieListener != null) {
            // Reported on every start, not only the first, in milliseconds as MediaPlayer returns
            // them.
            movieListener.onDurationKnown(mediaPlayer.getDuration());
        }

        // Each start makes its own executor. With zero initial delay, the first report arrives at
        // once and then 300 ms after each run ends.
        progressExecutor = Executors.newScheduledThreadPool(1);
        progressExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                Log.e("XXX", mediaPlayer.getCurrentPosition() + "   " + mediaPlayer.getDuration());

                // shutdown does not stop the run in progress, so the final position is still
                // reported once after playback ends or pauses.
                if (!mediaPlayer.isPlaying() && progressExecutor != null) {
                    progressExecutor.shutdown();
                }

                if (movieListener != null) {
                    // Runs on the executor thread, not the UI thread, so listeners must post any
                    // view changes themselves.
                    movieListener.onProgress(mediaPlayer.getCurrentPosition());

                }

            }
        }, 0, 300, TimeUnit.MILLISECONDS);

        // Starts the 3 s countdown that hides the controls while playing.
        resetHideTimer();
    }

    public void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }


    void toggleControls() {
        // The shade's visibility is the only record of whether the controls are showing.
        if (shade.getVisibility() == VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    public void showControls() {
        if (movieListener != null) {
            movieListener.onControlsShown();
        }
        // Animates the shade's visibility change within this layout.
        TransitionManager.beginDelayedTransition(this);
        shade.setVisibility(View.VISIBLE);
    }

    public void hideControls() {
        if (movieListener != null) {
            movieListener.onControlsHidden();
        }
        TransitionManager.beginDelayedTransition(this);
        // INVISIBLE rather than GONE keeps the shade's space in the layout, so hiding it does not
        // reflow the view.
        shade.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (controlsHandler != null) {
            // Drops a queued HIDE so it cannot fire after detach; a later touch creates a new
            // handler.
            controlsHandler.removeMessages(ControlsHandler.HIDE);
            controlsHandler = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mediaPlayer != null) {
            final int videoWidth = mediaPlayer.getVideoWidth();
            final int videoHeight = mediaPlayer.getVideoHeight();
            if (videoWidth == 0 || videoHeight == 0) { // video size not known yet, don't try to resize
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Height over width: a 1920x1080 video gives 0.5625.
            final float aspect = (float) videoHeight / (float) videoWidth;

            final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            final int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
            final int specHeight = MeasureSpec.getSize(heightMeasureSpec);
            final int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);

            if (adjustViewBounds) {
                // With both modes alike, the side that the video's aspect fills first sets the size.
                if (specWidthMode == specHeightMode ? aspect <= (float) specHeight / (float) specWidth : specWidthMode == MeasureSpec.EXACTLY || specHeightMode != MeasureSpec.EXACTLY) { // size based on width and aspect ratio
                    // Example: for a 1920x1080 video in a 1000x1000 spec with both modes alike,
                    // 0.5625 <= 1.0, so the height becomes exactly 1000 * 0.5625 = 562. When the
                    // modes differ, height decides only if it is EXACTLY and width is not.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) specWidth * aspect), MeasureSpec.EXACTLY);
                } else { // size based on height and aspect ratio
                    // Example: a 1080x1920 video (aspect 1.777) with height exact at 1000 and
                    // width not exact gives width 1000 / 1.777 = 562.
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((float) specHeight / aspect), MeasureSpec.EXACTLY);
                }
            } else {
                if (aspect > (float) specHeight / (float) specWidth) { // content is very tall, needs to be less wide
                    // Example: a 1080x1920 video in a 1000x1000 spec is 562 wide when scaled, so
                    // (1000 - 562.5) / 2 gives 218 px of padding on each side.
                    final int padding = (int) ((float) (specWidth - ((float) specHeight / aspect)) / 2.0f);
                    setPadding(padding, 0, padding, 0);
                } else { // content is very wide, needs to be less tall
                    // Example: a 1920x1080 video in a 1000x1000 spec is 562 tall, so 218 px of
                    // padding goes above and below.
                    final int padding = (int) ((float) (specHeight - ((float) specWidth * aspect)) / 2.0f);
                    setPadding(0, padding, 0, padding);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdjustViewBounds(final boolean adjustViewBounds) {
        // Returns early when unchanged, so no extra background reset or layout pass happens.
        if (this.adjustViewBounds == adjustViewBounds) {
            return;
        }

        this.adjustViewBounds = adjustViewBounds;

        if (adjustViewBounds) {
            // With the view sized to the video there are no bars to fill, so the black background
            // is removed; otherwise black fills the padding from onMeasure.
            setBackground(null);
        } else {
            setBackgroundColor(Color.BLACK);
        }

        requestLayout();
    }

    public void prepareMediaPlayer() {
        // reset puts a reused player back to its idle state, which setDataSource requires.
        mediaPlayer.reset();
        try {
            // Runs on the calling thread; an IOException here skips the AsyncTask, so no player is
            // prepared or started.
            mediaPlayer.setDataSource(context, videoUri);


            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(final MediaPlayer mediaPlayer) {
                                // The player has stopped by now, so this reports paused before the
                                // completion callback.
                                notifyPlaybackState();
                                setKeepScreenOn(false);
                                if (movieListener != null) {
                                    movieListener.onPlaybackCompleted();
                                }
                            }
                        });
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(final MediaPlayer mediaPlayer) {
                                prepared = true;
                                // The video size is known only after preparing, so a new layout
                                // pass lets onMeasure use it.
                                requestLayout();
                                if (seekPosition > 0) {
                                    mediaPlayer.seekTo(seekPosition);
                                    seekPosition = 0;
                                } else {
                                    startPlayback();
                                }
                            }
                        });

                        mediaPlayer.prepare();


                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed prepare prints the stack trace and leaves the player
                        // unprepared, with no listener callback.
                        return false;
                    }
                    return true;
                }
            }.execute();


        } catch (IOException e) {
            Log.e("MovieView", "Failed to open video", e);
        }
    }

    /**
     * Holds the view only weakly, so a queued delayed message does not keep a detached view in
     * memory.
     */
    private static class ControlsHandler extends Handler {
        private final WeakReference<MovieView> viewRef;

        static final int HIDE = 1;

        ControlsHandler(final MovieView view) {
            this.viewRef = new WeakReference<>(view);
        }


        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == HIDE) {
                final MovieView view = viewRef.get();
                // Hides only if the video is still playing, so pausing within the 3 s keeps the
                // controls visible.
                if (view != null && view.isPlaying()) {
                    view.hideControls();
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /**
     * Callbacks for playback state, position and controls. The abstract four must be implemented;
     * the progress, completion and duration callbacks are optional no-ops. Times are in
     * milliseconds, and onProgress arrives on a background thread.
     */
    public static abstract class MovieListener {

        public abstract void onPlaybackStarted();

        public abstract void onPlaybackPaused();

        public void onProgress(int progress) {
        }

        public abstract void onControlsHidden();

        public abstract void onControlsShown();

        public void onPlaybackCompleted() {
        }

        public void onDurationKnown(int duration) {
        }
    }
}
