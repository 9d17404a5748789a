/*
 * Embeds a YouTube player for one video: play adds a new YouTubePlayerFragment to the given
 * container and starts its asynchronous initialization, and onInitializationSuccess then cues the
 * stored id and starts playback with the caller's state listener attached.
 */
package com.samsung.android.app.pinboard.youtube;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class YtbVideoPlayer implements YouTubePlayer.OnInitializedListener {
    private String mPlayId;
    private YouTubePlayer mPlayer;
    private YouTubePlayer.PlayerStateChangeListener mVideoListener;
    private State state = State.UNINITIALIZED;
    private View mPlayerView;

    public YtbVideoPlayer(YouTubePlayer.PlayerStateChangeListener videoListener) {
        mVideoListener = videoListener;
    }

    private enum State {
        UNINITIALIZED, INITIALIZING, READY, VIDEO_CUED, VIDEO_PLAYING, VIDEO_ENDED
    }

    public void play(Context context, int containerId, String playId) {
        mPlayId = playId;

        YouTubePlayerFragment playerFragment = YouTubePlayerFragment.newInstance();
        state = State.INITIALIZING;
        // Initialization is started before the fragment is committed; the context passed in must
        // be an Activity, since the commit below casts it to reach its FragmentManager.
        playerFragment.initialize(DeveloperKey.getYoutubeApiKey(), this);
        ((Activity) context).getFragmentManager().beginTransaction()
                .add(containerId, playerFragment).commit();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
            boolean wasRestored) {
        state = State.READY;
        mPlayer = player;
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        player.setPlayerStateChangeListener(mVideoListener);
        // cueVideo loads mPlayId and play starts it right away; state is set to VIDEO_PLAYING
        // without waiting for the listener's callbacks.
        player.cueVideo(mPlayId);
        player.play();
        state = State.VIDEO_PLAYING;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
            YouTubeInitializationResult errorReason) {
    }

}
