/*
 * Detail-view layout for a clip that is either a video or a still crop image, and attachClipData
 * picks which. For a video it inflates the video stub once and wires the play icon, pause icon,
 * video surface, seek bar and Enter key to start, pause and seek a VideoView. A
 * VideoProgressRunnable polls the position to move the seek bar and the time label. mVideoState is
 * the shared flag that keeps that polling alive: starting playback from the play icon sets it, and
 * completion and setMediaState(0) clear it. Losing audio focus pauses playback and, through
 * mHandler, shows the play icon again 100 ms later unless focus returns first.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.customview.StrokedTextView;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.datamanger.MediaPlayerManager;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.Log;

import java.io.File;

public class DetailViewVideoLayout extends DetailViewLayout
{

    final static private String TAG = "DetailViewVideoLayout";

    /**
     * Last URI handed to the VideoView. playVideo sets the source again only when the URI differs,
     * so resuming the same clip keeps its loaded source and position.
     */
    private Uri mPreUri;
    /**
     * True once playback starts from the play icon. VideoProgressRunnable reschedules itself only
     * while this is set.
     */
    private boolean mVideoState = false;

    public DetailViewVideoLayout(Context context, ContentManager.Content content)
    {
        super(context, content);
    }

    @Override
    public void attachClipData()
    {
        String imagePath;
        // A clip id of -1 or missing content leaves the layout without any clip view.
        if (mClipDataId != -1 && mContent != null)
        {
            imagePath = mContent.cropImagePath;

            if (imagePath != null)
            {
                // crop shape 3 marks a video clip
                if (mContent.cropShape == 3)
                {
                    setMediaPlayer(imagePath);
                }
                else
                {
                    setCropImage(imagePath);
                }
            }
        }
    }

    /**
     * State 0 stops fully: it releases audio focus, ends progress polling, hides the seek bar and
     * the video, pauses and forgets the loaded URI, resets the time to 00:00:00 and shows the
     * thumbnail and play icon. State 1 only hides the video and shows the thumbnail and play icon,
     * keeping the source, the seek bar and the time. Any other value does nothing.
     */
    @Override
    public void setMediaState(int seekBarState)
    {
        final VideoView videoView = (VideoView) findViewById(R.id.video_view);
        final ImageView videoThumbnail = (ImageView) findViewById(R.id.video_thubmail_image);
        SeekBar seekbar = (SeekBar) findViewById(R.id.video_view_progressbar);
        ImageView icon = (ImageView) findViewById(R.id.media_play_icon);

        switch (seekBarState)
        {
        case 0:
            MediaPlayerManager.releaseAudioFocus();
            setVideoState(false);
            if (seekbar != null)
            {
                seekbar.setVisibility(View.GONE);
            }

            if (mContent != null && videoThumbnail != null)
            {
                Uri uri = Uri.parse(mContent.cropImagePath);
                if (uri != null)
                {
                    videoThumbnail.setImageURI(uri);
                    videoThumbnail.setVisibility(View.VISIBLE);
                }
            }
            if (icon != null && icon.getVisibility() == View.GONE)
            {
                icon.setVisibility(View.VISIBLE);
            }

            if (videoView != null)
            {
                if (videoView.isPlaying())
                {
                    videoView.pause();
                    // Clearing mPreUri makes the next playVideo call set the URI again, so the
                    // source is loaded afresh.
                    mPreUri = null;
                }
                videoView.setVisibility(View.GONE);

                StrokedTextView currentTimeView = (StrokedTextView) findViewById(R.id.video_current);
                if (currentTimeView != null)
                {
                    String currentTime = String.format("%02d:%02d:%02d", 0, 0, 0);
                    currentTimeView.setText(currentTime);
                }

                // On tablets, the background image that onPrepared hides is shown again.
                if (Feature.IsTablet(mContext))
                {
                    ImageView videoBack = (ImageView) findViewById(R.id.video_background);
                    videoBack.setVisibility(View.VISIBLE);
                }
            }
            break;

        case 1:
            if (videoView != null)
            {
                videoView.setVisibility(View.GONE);
            }

            if (mContent != null && videoThumbnail != null)
            {
                Uri uri = Uri.parse(mContent.cropImagePath);
                if (uri != null)
                {
                    videoThumbnail.setImageURI(uri);
                    videoThumbnail.setVisibility(View.VISIBLE);
                }
            }
            if (icon != null && icon.getVisibility() == View.GONE)
            {
                icon.setVisibility(View.VISIBLE);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Shows mediaPath as a crop image instead when the video URI is null or its file is missing. A
     * ViewStub can be inflated only once, so this expects one call per layout. Every listener
     * created here captures the inflated views and videoUri.
     */
    @Override
    public void setMediaPlayer(String mediaPath)
    {

        Log.d(TAG, "setMediaPlayer()");
        final FrameLayout mClipDataLayout = (FrameLayout) mDetailView
                .findViewById(R.id.detailview_clipdata_layout);
        mClipDataLayout.setFocusable(true);
        mClipDataLayout.setBackgroundResource(R.drawable.detailview_video_selector);

        final Uri videoUri = MediaPlayerManager.getMediaUri(mContext, mClipDataId, 1);

        if (videoUri != null && FileUtils.fileExist(videoUri.getPath()))
        {

            ViewStub videoLayout_Stub = (ViewStub) mClipDataLayout
                    .findViewById(R.id.stub_video);
            final View videoViewLayout = videoLayout_Stub.inflate();
            final VideoView videoView = (VideoView) videoViewLayout.findViewById(R.id.video_view);
            setVideoLayoutState(false);
            final ImageView playIcon = (ImageView) videoViewLayout
                    .findViewById(R.id.media_play_icon);

            final SeekBar seekBar = (SeekBar) videoViewLayout
                    .findViewById(R.id.video_view_progressbar);
            final ImageView videoThumbnail = (ImageView) videoViewLayout
                    .findViewById(R.id.video_thubmail_image);
            final VideoProgressRunnable videoRunable = new VideoProgressRunnable(seekBar, videoView);
            // This runs after the runnable's constructor, whose null-URI call only resets the
            // current time, so the total duration is filled in here.
            initPlayTimeDisplay(videoUri);
            final ImageView mPauseIcon = (ImageView) videoViewLayout
                    .findViewById(R.id.media_pause_icon);

            // Fade for the pause icon. A touch on the playing video shows the icon, it fades over
            // 2 s, and onAnimationEnd then hides it.
            final AlphaAnimation alphaAni = new AlphaAnimation(1.F, 0.F);
            alphaAni.setDuration(2000);
            alphaAni.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation arg0)
                {
                    mPauseIcon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0)
                {
                }

                @Override
                public void onAnimationStart(Animation arg0)
                {
                }
            });

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    Log.d(TAG, "onPrepared()");
                    if (Feature.IsTablet(mContext))
                    {
                        ImageView videoBack = (ImageView) videoViewLayout
                                .findViewById(R.id.video_background);
                        videoBack.setVisibility(View.GONE);
                    }

                    // The seek bar range is the duration in ms, which matches the positions passed
                    // to seekTo and setProgress.
                    seekBar.setMax(videoView.getDuration());
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
            {
                public boolean onError(MediaPlayer mp, int what, int extra)
                {
                    Log.e(TAG, "Error playing video");
                    // Returning true marks the error as handled, so VideoView neither shows its
                    // own error dialog nor calls the completion listener.
                    return true;
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mp)
                {
                    // Rewinds to 1 ms and clears the video state so progress polling stops. It
                    // then shows the thumbnail and play icon again.
                    videoView.seekTo(1);
                    setVideoState(false);
                    setVideoLayoutState(false);
                }
            });

            playIcon.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // The file is checked again on every tap because it may have been removed
                        // since the layout was built. A missing file shows a toast instead of
                        // playing.
                        if (videoUri != null && new File(videoUri.getPath()).exists())
                        {
                            setVideoState(true);
                            setVideoLayoutState(true);
                            if (Feature.IsTablet(mContext))
                            {
                                final AlphaAnimation video_alphaAni = new AlphaAnimation(1.F, 0.F);
                                video_alphaAni.setDuration(550);
                                video_alphaAni.setAnimationListener(new Animation.AnimationListener()
                                {
                                    @Override
                                    public void onAnimationEnd(Animation arg0)
                                    {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation arg0)
                                    {
                                    }

                                    @Override
                                    public void onAnimationStart(Animation arg0)
                                    {
                                    }
                                });
                                videoView.setAnimation(video_alphaAni);
                            }

                            // The seek bar appears without a thumb. Its first update is posted 1 s
                            // after start, and after that every 200 ms while the video state stays
                            // set.
                            seekBar.setVisibility(View.VISIBLE);
                            seekBar.setThumb(null);
                            seekBar.postDelayed(videoRunable, 1000);
                            videoView.seekTo(videoView.getCurrentPosition());
                            playVideo(videoView, videoUri);

                            // Audio focus is requested only when MediaPlayerManager has no audio
                            // manager yet, so later taps keep the listener registered on the first
                            // one.
                            if (!MediaPlayerManager.IsAudioMangerInitialized())
                            {
                                MediaPlayerManager.initAudioManager(mContext);
                                MediaPlayerManager
                                        .requestAudioFocus(new AudioManager.OnAudioFocusChangeListener()
                                        {
                                            @Override
                                            public void onAudioFocusChange(int focusChange)
                                            {
                                                Log.d(TAG, "onAudioFocusChange() : focusChange = "
                                                        + focusChange);
                                                switch (focusChange)
                                                {
                                                // Any loss, even one that would allow ducking,
                                                // pauses the video and stops music. Message 0 is
                                                // queued so the play icon appears 100 ms later.
                                                case AudioManager.AUDIOFOCUS_LOSS:
                                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                                    videoView.pause();
                                                    MediaPlayerManager.stopMusic();
                                                    mHandler.sendEmptyMessageDelayed(0, 100);
                                                    break;

                                                case AudioManager.AUDIOFOCUS_GAIN:
                                                    // Regaining focus within 100 ms drops the queued
                                                    // message, so the play icon is not shown.
                                                    mHandler.removeMessages(0);
                                                    break;

                                                default:
                                                    Log.e(TAG, "Unknown audio focus change code");
                                                }
                                            }

                                        });
                            }
                        }
                        else
                        {
                            Toast.makeText(mContext, R.string.no_content, Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "File is not found: "
                                    + (videoUri == null ? "null" : videoUri.getPath()));
                        }
                    }
                    // Returns false so the touch is not consumed.
                    return false;
                }
            });

            mPauseIcon.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // Pausing here leaves mVideoState true, so the progress runnable keeps
                        // polling the paused position.
                        videoView.pause();
                        mPauseIcon.clearAnimation();
                        mPauseIcon.setVisibility(View.GONE);
                        playIcon.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            });

            videoView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Only a touch-down on a playing video shows the pause icon, and each one
                    // restarts its 2 s fade.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && videoView.isPlaying())
                    {
                        mPauseIcon.setVisibility(View.VISIBLE);
                        mPauseIcon.startAnimation(alphaAni);
                    }
                    return false;
                }
            });

            mClipDataLayout.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    // Enter on the focused layout toggles playback. With the play icon showing, it
                    // starts from the current position; otherwise it pauses and shows the play
                    // icon. This path drives the VideoView directly, without playVideo, audio
                    // focus or setting the video state, so the runnable posted here reschedules
                    // only if the state is already true.
                    if (v.isFocusable() && event.getAction() == KeyEvent.ACTION_UP
                            && keyCode == KeyEvent.KEYCODE_ENTER)
                    {

                        if (playIcon.getVisibility() == View.VISIBLE)
                        {
                            setVideoLayoutState(true);
                            seekBar.postDelayed(videoRunable, 1000);
                            videoView.seekTo(videoView.getCurrentPosition());
                            videoView.start();
                        }
                        else if (playIcon.getVisibility() == View.GONE)
                        {
                            videoView.pause();
                            playIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    return false;
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar sBar, int progress, boolean fromUser)
                {
                    // Only user drags seek, because the runnable's own setProgress calls arrive
                    // with fromUser false and are ignored. The thumbnail is hidden so the frame at
                    // the new position shows.
                    if (fromUser == true)
                    {
                        videoThumbnail.setVisibility(View.GONE);
                        seekBar.setProgress(progress);
                        videoView.seekTo(progress);

                        StrokedTextView currentTimeView = (StrokedTextView) mDetailView
                                .findViewById(R.id.video_current);
                        if (currentTimeView != null)
                        {
                            String currentTime = convertTimeFormat(progress);
                            currentTimeView.setText(currentTime);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar arg0)
                {

                }
            });
        }
        else
        {
            setCropImage(mediaPath);
        }
    }

    private void playVideo(VideoView videoView, Uri videoUri)
    {
        videoView.setVisibility(View.VISIBLE);

        // The URI is set only on the first play or when it has changed, and the same URI resumes
        // the loaded source.
        if (mPreUri == null || !videoUri.equals(mPreUri))
        {
            mPreUri = videoUri;
            videoView.setVideoURI(videoUri);
        }

        videoView.seekTo(videoView.getCurrentPosition());
        videoView.start();
    }

    @Override
    public int getLayoutResourceId()
    {

        return R.layout.detailview_layout_video;
    }

    /**
     * Clamps negative input to 0 and splits ms into hh:mm:ss, with hours never wrapped. For
     * example, 3,725,000 ms gives hour 1, min 62 % 60 = 2 and sec 3725 % 60 = 5, which formats as
     * "01:02:05".
     */
    public static String convertTimeFormat(int millis)
    {
        if (millis < 0)
        {
            millis = 0;
        }

        int secToMs = 1000;
        int minToMs = secToMs * 60;
        int hourToMs = minToMs * 60;

        int hour = (millis / hourToMs);
        int min = (millis / minToMs) % 60;
        int sec = (millis / secToMs) % 60;

        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * Resets the current-time label to 00:00:00 with a black stroke. When videoUri names an
     * existing file, it also reads the duration metadata into the total label as " / hh:mm:ss". A
     * null URI, as passed by VideoProgressRunnable, leaves the total label untouched.
     */
    private void initPlayTimeDisplay(Uri videoUri)
    {
        try
        {
            StrokedTextView currentTimeView = (StrokedTextView) mDetailView
                    .findViewById(R.id.video_current);
            StrokedTextView durationTimeView = (StrokedTextView) mDetailView
                    .findViewById(R.id.video_total);

            if (currentTimeView != null)
            {
                currentTimeView.setText(convertTimeFormat(0));
                currentTimeView.setStroke(true);
                currentTimeView.setStrokeColor(Color.BLACK);
                currentTimeView.setStrokeWidth(mContext.getResources().getInteger(
                        R.integer.video_playtime_stroke_width));
            }

            if (durationTimeView != null && videoUri != null
                    && FileUtils.fileExist(videoUri.getPath().toString()))
            {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                String durationStr;
                try
                {
                    mmr.setDataSource(videoUri.getPath());
                    durationStr = mmr
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } finally
                {
                    // The retriever is released once the duration string has been read or reading
                    // has failed.
                    mmr.release();
                }

                int duration = 0;
                // Missing duration metadata leaves duration at 0, which shows " / 00:00:00".
                if (durationStr != null)
                {
                    duration = Integer.parseInt(durationStr);
                }

                String time = " / " + convertTimeFormat(duration);
                durationTimeView.setText(time);
                durationTimeView.setStroke(true);
                durationTimeView.setStrokeColor(Color.BLACK);
                durationTimeView.setStrokeWidth(mContext.getResources().getInteger(
                        R.integer.video_playtime_stroke_width));
            }
        } catch (Throwable th)
        {
            throw th;
        }
    }

    /**
     * One polling tick: it syncs the seek bar and the current-time label to the VideoView
     * position.
     */
    class VideoProgressRunnable implements Runnable
    {

        VideoView video;
        ProgressBar progressView;
        StrokedTextView currentView;
        StrokedTextView totalView;
        String currentnowTime = null;
        String currentnewTime = null;

        VideoProgressRunnable(ProgressBar progressBar, VideoView video)
        {
            this.progressView = progressBar;
            this.video = video;
            this.currentView = (StrokedTextView) mDetailView.findViewById(R.id.video_current);
            this.totalView = (StrokedTextView) mDetailView.findViewById(R.id.video_total);
            // Each new instance resets the current-time label to 00:00:00.
            initPlayTimeDisplay(null);
        }

        public void run()
        {

            if (progressView != null)
            {
                progressView.setMax(video.getDuration());
                progressView.setProgress(video.getCurrentPosition());

                if (getVideoState())
                {
                    // The next tick is a fresh instance. Its constructor resets the label, and
                    // this run then overwrites it a few lines below in the same call.
                    progressView.postDelayed(new VideoProgressRunnable(progressView, video), 200);
                }
            }

            String currentnewTime = convertTimeFormat(video.getCurrentPosition());
            // While playing, the label is rewritten only when the formatted second changes. When
            // not playing, it is always written.
            if (video.isPlaying())
            {
                if (currentView != null)
                {
                    currentnowTime = (currentView.getText()).toString();
                    if (!currentnowTime.equals(currentnewTime))
                    {
                        if (currentView != null)
                        {
                            currentView.setText(currentnewTime);
                        }
                    }
                }
            }
            else
            {
                if (currentView != null)
                {
                    currentView.setText(currentnewTime);
                }
            }
        }
    }

    /**
     * Shows the play icon and thumbnail when not playing and hides both when playing. The
     * thumbnail image is reloaded from cropImagePath on every call.
     */
    private void setVideoLayoutState(boolean isPlaying)
    {
        final ImageView playIcon = (ImageView) mDetailView.findViewById(R.id.media_play_icon);
        final ImageView videoThumbnail = (ImageView) mDetailView
                .findViewById(R.id.video_thubmail_image);

        if (mContent != null)
        {
            videoThumbnail.setImageURI(Uri.parse(mContent.cropImagePath));
        }
        if (isPlaying == false)
        {
            playIcon.setVisibility(View.VISIBLE);
            videoThumbnail.setVisibility(View.VISIBLE);
        }
        else
        {
            playIcon.setVisibility(View.GONE);
            videoThumbnail.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the delayed message 0 from an audio focus loss by showing the play icon. It is bound
     * to the looper of the thread that constructs this layout.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (mDetailView != null)
            {
                ImageView playIcon = (ImageView) mDetailView.findViewById(R.id.media_play_icon);
                if (playIcon != null)
                {
                    playIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Setting false stops the progress runnable from rescheduling after its next tick.
     */
    public void setVideoState(boolean state)
    {
        mVideoState = state;
    }

    public boolean getVideoState()
    {
        return mVideoState;
    }

}
