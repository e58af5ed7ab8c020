/*
 * Stand-in for the bettervideoplayer library's BetterVideoPlayer: a FrameLayout whose only child
 * is a VideoView that plays the source Uri. The VideoView's listeners and the start/pause calls
 * are reported to a BetterVideoCallback. It has no playback controls of its own.
 */
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class BetterVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private BetterVideoCallback callback;
    private Uri source;
    private boolean prepared;

    public BetterVideoPlayer(Context context) {
        this(context, null);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (mp != null) {
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            if (callback != null) {
                                callback.onBuffering(percent);
                            }
                        }
                    });
                }
                if (callback != null) {
                    callback.onPrepared(BetterVideoPlayer.this);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onCompletion(BetterVideoPlayer.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                if (callback != null) {
                    callback.onError(BetterVideoPlayer.this,
                            new Exception("Playback error (what=" + what + ", extra=" + extra + ")"));
                }
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
    }

    /** Starts loading the video; the callback's onPrepared follows once it can play. */
    public void setSource(Uri uri) {
        source = uri;
        prepared = false;
        videoView.setVideoURI(uri);
        if (callback != null) {
            callback.onPreparing(this);
        }
    }

    /** Sets the listener; if a source is already loading, it is told so through onPreparing. */
    public void setCallback(BetterVideoCallback callback) {
        this.callback = callback;
        if (callback != null && source != null && !prepared) {
            callback.onPreparing(this);
        }
    }

    public void start() {
        videoView.start();
        if (callback != null) {
            callback.onStarted(this);
        }
    }

    public void pause() {
        videoView.pause();
        if (callback != null) {
            callback.onPaused(this);
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Seeks to the given time in milliseconds; a negative time seeks to the start. */
    public void seekTo(int positionMs) {
        videoView.seekTo(Math.max(0, positionMs));
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }
}
