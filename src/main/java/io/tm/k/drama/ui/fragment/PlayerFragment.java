/*
 * Embeds a YouTube player inside this fragment's layout and relays control calls and playback
 * events between it and a host that registers a PlayerFragmentListener. initView adds the YouTube
 * child fragment and starts asynchronous initialization. Until it succeeds, player stays null and
 * every control method does nothing. On success the state, playback and fullscreen listeners are
 * attached. From then on, loading, playing, pausing, seeking and ending are forwarded to the host.
 * While a video plays, a runnable posted on playerHandler reports the current time every 100 ms,
 * and pause or stop removes it.
 */
package io.tm.k.drama.ui.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.tm.k.drama.R;
import io.tm.k.drama.base.BaseFragment;
import io.tm.k.drama.common.LogUtil;
import io.tm.k.drama.common.Util;

public class PlayerFragment extends BaseFragment {
    YouTubePlayerSupportFragment youtubeFragment;
    /**
     * Set only in onInitializationSuccess; every public control method checks it for null first.
     */
    YouTubePlayer player;

    /**
     * May be null; each place that forwards an event to the host checks it first.
     */
    PlayerFragment.PlayerFragmentListener listener;

    /**
     * Created at the end of initView, so it is null before the view is set up, which is why
     * onDestroy checks it.
     */
    Handler playerHandler = null;
    /**
     * Written only by onFullscreen, so it follows the player's real fullscreen state;
     * isBackPressed reads it.
     */
    boolean isFullScreen = false;
    /**
     * Keeps the last id given to startPlay, even when the player is not ready and nothing gets
     * loaded.
     */
    String videoId = "";
    @Override
    public void onCreateView(Bundle bundle)
    {
        initView();
    }

    private void initView()
    {
        youtubeFragment = YouTubePlayerSupportFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_player, youtubeFragment);
        transaction.commit();

        // Initialization completes later through this callback, not before initialize returns.
        youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer gotPlayer, boolean b) {
                player = gotPlayer;

                // Hide the player's own controls.
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);

                player.setPlayerStateChangeListener(playerStateChangeListener);
                player.setPlaybackEventListener(playbackEventListener);
                player.setOnFullscreenListener(onFullscreenListener);
                player.addFullscreenControlFlag(8);

                // The host is told only after the listeners are attached, so a video it loads from
                // this callback already reports its events.
                if (listener != null)
                {
                    listener.onInitializationSuccess();
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // On failure player stays null, so every control call afterwards has no effect.
                LogUtil.log("onInitializationFailure");
            }
        });
        playerHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        // Stops the progress reports; the YouTube fragment, a child of this one, releases its
        // player as it is destroyed.
        if (playerHandler != null) {
            playerHandler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * Returns false when the back press was used to leave fullscreen, and true when the host
     * should handle back itself.
     */
    public boolean isBackPressed()
    {
        if (player != null && isFullScreen)
        {
            player.setFullscreen(false);
            return false;
        }
        return true;
    }


    /**
     * Pauses any current video before loading the new one; with no player yet, only the id is
     * stored.
     */
    public void startPlay(String id)
    {
        videoId = id;
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.loadVideo(id);
        }
    }

    public void playVideo()
    {
        if (player != null && !player.isPlaying())  {
            player.play();
        }
    }

    public void pauseVideo()
    {
        if (player != null && player.isPlaying())  {
            player.pause();
        }
    }

    /**
     * Time is in milliseconds. While paused the progress loop is not running, so the new position
     * is reported here directly with togglePlay true. While playing, onSeekTo restarts the reports
     * instead.
     */
    public void onSeekMoved(int time)
    {
        if (player != null) {
            player.seekToMillis(time);
            if (!player.isPlaying())
            {
                if (listener != null)
                {
                    listener.setVideoTime(player.getCurrentTimeMillis(), player.getDurationMillis(), true);
                }
            }
        }
    }

    public void setOnFullscreenButtonClicked() {
        if (player != null) {
            player.setFullscreen(true);
        }
    }

    /**
     * The resulting onPlaying or onPaused callback is what updates the host's play control.
     */
    public void onPlayButtonClicked()
    {
        if (player == null) return;

        if (!player.isPlaying())
        {
            player.play();
        } else
        {
            player.pause();
        }
    }

    public void setListener(PlayerFragment.PlayerFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_player;
    }

    public interface PlayerFragmentListener {
        void setVideoTime(long current, long total, boolean togglePlay);
        void setVideoControl(boolean play);
        void onVideoLoaded(String id);
        void onVideoEnded();

        void onInitializationSuccess();
    }


    // Listeners attached to the YouTube player.
    YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String id) {
            if (listener != null) {
                listener.onVideoLoaded(id);
                // Sends the duration as soon as the video is loaded, before any progress ticks
                // run.
                listener.setVideoTime(player.getCurrentTimeMillis(), player.getDurationMillis(), false);
            }
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {
            if (listener != null)
                listener.onVideoEnded();
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            LogUtil.log("Browser YOUTUBE ERROR " + errorReason.name());

        }
    };

    YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
            if (listener != null) listener.setVideoControl(true);
            // The first progress report comes 100 ms after playback starts.
            playerHandler.postDelayed(runnable, 100);
        }

        @Override
        public void onPaused() {
            if (listener != null) listener.setVideoControl(false);
            playerHandler.removeCallbacks(runnable);
        }

        @Override
        public void onStopped() {
            playerHandler.removeCallbacks(runnable);
        }

        @Override
        public void onBuffering(boolean b) {
        }

        @Override
        public void onSeekTo(int i) {
            // The runnable reposts itself only while playing, so after a seek while paused it
            // reports nothing and stops after one check.
            playerHandler.postDelayed(runnable, 100);
        }
    };

    YouTubePlayer.OnFullscreenListener onFullscreenListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean _isFullScreen) {
            // Fullscreen shows the player's default controls; leaving it restores the chromeless
            // style set at initialization.
            isFullScreen = _isFullScreen;
            if (isFullScreen) {
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            } else {
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
            }
        }
    };

    // Reports playback progress every 100 ms while playing.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the player stops playing or the listener is cleared,
            // because it reposts only inside this branch.
            if (player != null && player.isPlaying() && listener != null)
            {
                listener.setVideoTime(player.getCurrentTimeMillis(), player.getDurationMillis(), false);
                LogUtil.log("CURRENT : " + Util.convertToStringTime(player.getCurrentTimeMillis()));

                playerHandler.postDelayed(this, 100);
            }
        }
    };


}
