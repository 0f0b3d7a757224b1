// Stand-in for the YouTube Android Player API's YouTubePlayer (not served); StubPlayer plays.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void setPlayerStyle(PlayerStyle style);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void addFullscreenControlFlag(int flag);

    void setFullscreen(boolean fullscreen);

    void loadVideo(String videoId);

    void play();

    void pause();

    boolean isPlaying();

    void seekToMillis(int millis);

    int getCurrentTimeMillis();

    int getDurationMillis();

    enum PlayerStyle { DEFAULT, MINIMAL, CHROMELESS }

    /**
     * Only UNKNOWN here, unlike the real API, whose ErrorReason lists many causes.
     */
    enum ErrorReason { UNKNOWN }

    /**
     * Empty in this stub, whereas the real Provider declares initialize(developerKey, listener).
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean buffering);

        void onSeekTo(int newPositionMillis);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
