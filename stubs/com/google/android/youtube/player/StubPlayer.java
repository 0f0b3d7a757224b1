// Stand-in for the player that the YouTube app renders (the YouTube Android Player API is not
// served): a video lasts as long as the YouTube pages stand-in's data says (the file named by the
// system property youtube.data), or DURATION_MILLIS when the data doesn't hold it; the position
// advances with SystemClock while it plays, the end is reported END_DELAY_MILLIS after the
// position reaches the length (once the last frame has shown), and listeners are called on the
// main thread. Its fragment pauses it and, once destroyed, releases it for good.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

class StubPlayer implements YouTubePlayer {
    static final int DURATION_MILLIS = 5 * 60 * 1000;
    static final int END_DELAY_MILLIS = 250;
    /** Each video's length in the YouTube pages stand-in's data, read once. */
    private static Map<String, Integer> lengths;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::end;
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private OnFullscreenListener fullscreenListener;
    private PlayerStyle style = PlayerStyle.DEFAULT;
    private int fullscreenControlFlags;
    private String videoId;
    private int duration = DURATION_MILLIS;
    private boolean playing;
    private boolean released;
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
        if (released) {
            return;
        }
        handler.removeCallbacks(end);
        this.videoId = videoId;
        duration = lengthOf(videoId);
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
        handler.postDelayed(end, duration - position + END_DELAY_MILLIS);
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
        position = Math.max(0, Math.min(millis, duration));
        playingSince = SystemClock.uptimeMillis();
        if (playing) {
            handler.removeCallbacks(end);
            handler.postDelayed(end, duration - position + END_DELAY_MILLIS);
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
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }

    @Override
    public int getDurationMillis() {
        return duration;
    }

    private void end() {
        playing = false;
        position = duration;
        if (stateListener != null) {
            stateListener.onVideoEnded();
        }
    }

    /** The fragment was destroyed: the player pauses and plays nothing more. */
    void release() {
        pause();
        released = true;
        videoId = null;
    }

    private static synchronized int lengthOf(String videoId) {
        if (lengths == null) {
            lengths = new HashMap<>();
            try {
                byte[] data = Files.readAllBytes(Paths.get(System.getProperty("youtube.data", "stubs/youtube/channels.json")));
                JSONArray channels = new JSONArray(new String(data, StandardCharsets.UTF_8));
                for (int i = 0; i < channels.length(); i++) {
                    JSONArray videos = channels.getJSONObject(i).getJSONArray("videos");
                    for (int j = 0; j < videos.length(); j++) {
                        // [id, title, duration as [h:]m:ss, views, published]
                        int seconds = 0;
                        for (String part : videos.getJSONArray(j).getString(2).split(":")) {
                            seconds = seconds * 60 + Integer.parseInt(part);
                        }
                        lengths.put(videos.getJSONArray(j).getString(0), seconds * 1000);
                    }
                }
            } catch (IOException | JSONException e) {
                // Without the data every video keeps the fixed length.
            }
        }
        Integer length = lengths.get(videoId);
        return length != null ? length : DURATION_MILLIS;
    }
}
