// Stand-in for the player that the YouTube app renders (the YouTube Android Player API is not
// served): every video lasts DURATION_MILLIS, the position advances with SystemClock while it
// plays, the end is reported END_DELAY_MILLIS after the position reaches the length (once the
// last frame has shown), and listeners are called on the main thread.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

class StubPlayer implements YouTubePlayer {
    static final int DURATION_MILLIS = 5 * 60 * 1000;
    static final int END_DELAY_MILLIS = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::end;
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private OnFullscreenListener fullscreenListener;
    private PlayerStyle style = PlayerStyle.DEFAULT;
    private int fullscreenControlFlags;
    private String videoId;
    private boolean playing;
    /** Position at the last start, stop or seek; playingSince is the uptime of that moment. */
    private int position;
    private long playingSince;

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void addFullscreenControlFlag(int flag) {
        fullscreenControlFlags |= flag;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void loadVideo(String videoId) {
        handler.removeCallbacks(end);
        this.videoId = videoId;
        playing = false;
        position = 0;
        if (stateListener != null) {
            stateListener.onLoading();
            stateListener.onLoaded(videoId);
        }
        play();
    }

    @Override
    public void play() {
        if (playing || videoId == null) {
            return;
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(end, DURATION_MILLIS - position + END_DELAY_MILLIS);
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentTimeMillis();
        playing = false;
        handler.removeCallbacks(end);
        if (playbackListener != null) {
            playbackListener.onPaused();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekToMillis(int millis) {
        position = Math.max(0, Math.min(millis, DURATION_MILLIS));
        playingSince = SystemClock.uptimeMillis();
        if (playing) {
            handler.removeCallbacks(end);
            handler.postDelayed(end, DURATION_MILLIS - position + END_DELAY_MILLIS);
        }
        if (playbackListener != null) {
            playbackListener.onSeekTo(position);
        }
    }

    @Override
    public int getCurrentTimeMillis() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(DURATION_MILLIS, position + SystemClock.uptimeMillis() - playingSince);
    }

    @Override
    public int getDurationMillis() {
        return DURATION_MILLIS;
    }

    private void end() {
        playing = false;
        position = DURATION_MILLIS;
        if (stateListener != null) {
            stateListener.onVideoEnded();
        }
    }
}
