/*
 * Shows a YouTube clip in the detail view, first as a stored or downloaded thumbnail with a play
 * icon, then as an embedded YouTubePlayerView once the thumbnail is tapped. attachClipData picks
 * between this player setup and a plain crop image. When no thumbnail path is stored and the
 * device is online, the thumbnail is fetched through YtbThumbnailLoader, written as a JPEG to clip
 * storage, and the clip row is updated with its path and size. The player that starts a video is
 * kept in a static field shared by every instance, so the Enter key handler and setMediaState all
 * act on the last one started. setMediaState(0) restores the thumbnail and releases that player.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.youtube.YtbThumbnailLoader;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DetailViewYouTubeLayout extends DetailViewLayout implements YouTubePlayer.OnInitializedListener {

    private static final String TAG = "DetailViewYouTubeLayout";
    /**
     * Set only in the tap handler's success callback and released by initMediaPlayer; being
     * static, it may hold a player started from another instance of this layout.
     */
    private static YouTubePlayer mYouTubePlayer = null;

    public DetailViewYouTubeLayout(Context context, ContentManager.Content content, String youTubeId) {
        super(context, content, youTubeId);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.detailview_layout_youtube;
    }

    @Override
    public void attachClipData() {
        // When the clip id is -1 or there is no content, nothing is attached and the inflated
        // layout keeps its defaults.
        if (mClipDataId == -1 || mContent == null) {
            return;
        }
        // A non-YouTube clip without a crop image path attaches nothing here.
        // crop shape 3 marks a YouTube clip
        if (mContent.cropShape == 3 && mYouTubeId != null && !mYouTubeId.isEmpty()) {
            setMediaPlayer(mYouTubeId);
        } else if (mContent.cropImagePath != null) {
            setCropImage(mContent.cropImagePath);
        }
    }

    @Override
    public void setMediaState(int mediaState) {
        // Only state 0 is handled, returning the view to its idle look; any other value is
        // ignored.
        if (mediaState == 0) {
            FrameLayout clipDataLayout =
                    (FrameLayout) findViewById(R.id.detailview_clipdata_layout);
            ImageView ytbThumbnail = (ImageView) clipDataLayout.findViewById(R.id.crop_image);
            if (mContent != null && mContent.cropImagePath != null) {
                BitmapDrawable resizedBitmapDrawable =
                        (BitmapDrawable) BitmapDrawable.createFromPath(mContent.cropImagePath);
                // createFromPath yields null when the file cannot be read or decoded, in which
                // case the thumbnail view is left unchanged.
                if (resizedBitmapDrawable != null) {
                    ytbThumbnail.setBackground(resizedBitmapDrawable);
                    ytbThumbnail.setVisibility(View.VISIBLE);
                }
            }
            if (mContent != null && mContent.cropShape == 3) {
                View ytbPlayIcon = (ImageView) clipDataLayout.findViewById(R.id.play_icon);
                ytbPlayIcon.setVisibility(View.VISIBLE);
                YouTubePlayerView ytbPlayerView =
                        (YouTubePlayerView) clipDataLayout.findViewById(R.id.crop_youtube);
                if (null != ytbPlayerView) {
                    // Hiding the player view lets the thumbnail and play icon show again in its
                    // place.
                    ytbPlayerView.setVisibility(View.GONE);

                }
                // Releasing the shared player means the next tap initializes a new one instead of
                // resuming the old one.
                initMediaPlayer();
            }
        }
    }

    public void initMediaPlayer() {

        // Releases whichever player was stored last and clears the field.
        if (mYouTubePlayer != null) {
            mYouTubePlayer.release();
            mYouTubePlayer = null;
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult arg1) {

    }

    /**
     * This listener cues the video, which loads it without playing; the tap path in setMediaPlayer
     * uses its own listener that loads and plays instead.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider arg0, YouTubePlayer arg1, boolean wasRestored) {

        if (!wasRestored && mYouTubeId != null && !mYouTubeId.isEmpty()) {
            arg1.cueVideo(mYouTubeId);
        }
    }

    @Override
    public void setMediaPlayer(String ytbPlayId) {

        FrameLayout clipDataLayout =
                (FrameLayout) mDetailView.findViewById(R.id.detailview_clipdata_layout);
        // Focus lets the frame receive the Enter key handled below, and the selector background
        // shows when it is focused.
        clipDataLayout.setFocusable(true);
        clipDataLayout.setBackgroundResource(R.drawable.detailview_video_selector);
        mYtbThumbnailView = (ImageView) clipDataLayout.findViewById(R.id.crop_image);
        if (mContent.cropImagePath != null) {
            BitmapDrawable resizedBitmapDrawable =
                    (BitmapDrawable) BitmapDrawable.createFromPath(mContent.cropImagePath);
            // If the stored file cannot be decoded, no download is tried, so the view stays
            // without a thumbnail.
            if (resizedBitmapDrawable != null) {
                // YouTube Thumbnail is already downloaded
                Log.d(TAG, "YouTubeThumbnail is already downloaded!");
                mYtbThumbnailView.setBackground(resizedBitmapDrawable);
            }
        } else {
            // Download YouTube Thumbnail
            if (DetailViewUtils.isOnline(mContext)) {
                // Offline with no stored path, no thumbnail is shown, but the play icon and tap
                // handling below are still set up.
                Log.d(TAG, "isOnline(), Download YouTubeThumbnail, youtubeId = " + ytbPlayId);
                YtbThumbnailLoader loader = YtbThumbnailLoader.getInstance();
                loader.initialize(mContext);
                // The Handler binds to the calling thread's looper, so the saving and database
                // update below run on that thread; msg.obj is read as a BitmapDrawable or null.
                loader.setThumbnailInfo(ytbPlayId, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) msg.obj;
                        // Set before the null check, so a null result clears any previous
                        // background.
                        mYtbThumbnailView.setBackground(bitmapDrawable);

                        if (bitmapDrawable != null) {
                            Bitmap bitmap = bitmapDrawable.getBitmap();

                            // Save YouTube Thumbnail
                            FileOutputStream fileOutputStream = null;
                            String fileName = FileUtils.getClipStoragePath(getContext())
                                    + "youtube_thumb_" + System.currentTimeMillis() + ".jpg";
                            // The timestamp name is passed through getUniqueFileName so an
                            // existing file with the same name is not overwritten.
                            fileName = FileUtils.getUniqueFileName(fileName, "youtube_thumb");
                            try {
                                fileOutputStream = new FileOutputStream(fileName);
                                // JPEG at quality 80 of 100.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                            } catch (FileNotFoundException e) {
                                // Only a failure to open the file is caught here; errors on close
                                // are swallowed.
                                e.printStackTrace();
                                return;
                            } finally {
                                try {
                                    if (fileOutputStream != null) {
                                        fileOutputStream.close();
                                        fileOutputStream = null;
                                    }
                                } catch (IOException ex) {
                                }
                            }

                            // Update Clip Table Thumbnail Path
                            String whereClause = "_id=" + mClipDataId;
                            // Width and height come from the downloaded bitmap, so the stored size
                            // matches the saved file.
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            ContentValues values = new ContentValues();
                            values.put("crop_image_width", width);
                            values.put("crop_image_height", height);
                            values.put("crop_image_path", fileName);
                            // The where clause matches only this clip's _id, so just its row gets
                            // the new path and size.
                            mContext.getContentResolver()
                                    .update(Constants.CLIPPED_DATA_URI, values, whereClause, null);
                            // Registers the changed clip id with the action manager when there is
                            // one.
                            if (mActionManager != null) {
                                mActionManager.addUpdateId(mClipDataId);
                            }
                        }
                    }
                });
                loader.makeThumbnail();
            }
        }

        mYtbThumbnailView.setVisibility(View.VISIBLE);
        // The thumbnail and the play icon layout get the same fixed dimension resources, so the
        // icon sits over the thumbnail whatever the bitmap's size.
        mYtbThumbnailView.getLayoutParams().width =
                (int) mContext.getResources()
                        .getDimension(R.dimen.detailview_crop_youtube_width);
        mYtbThumbnailView.getLayoutParams().height =
                (int) mContext.getResources()
                        .getDimension(R.dimen.detailview_crop_youtube_height);

        RelativeLayout ytbRelativeLayout =
                (RelativeLayout) clipDataLayout.findViewById(R.id.play_icon_layout);
        ytbRelativeLayout.getLayoutParams().width =
                (int) mContext.getResources()
                        .getDimension(R.dimen.detailview_crop_youtube_width);
        ytbRelativeLayout.getLayoutParams().height =
                (int) mContext.getResources()
                        .getDimension(R.dimen.detailview_crop_youtube_height);

        ImageView ytbPlayIcon = (ImageView) clipDataLayout.findViewById(R.id.play_icon);
        ytbPlayIcon.setVisibility(View.VISIBLE);

        clipDataLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey always returns false, so the key event still reaches other handlers.
                if (v.isFocusable() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // A visible play icon means playback has not started yet, so Enter
                            // acts like a tap on the thumbnail; otherwise it toggles play and
                            // pause on the shared player and does nothing if none is stored.
                            if (ytbPlayIcon.getVisibility() == View.VISIBLE) {
                                mYtbThumbnailView.callOnClick();
                            } else {
                                if (mYouTubePlayer != null) {
                                    if (mYouTubePlayer.isPlaying()) {
                                        mYouTubePlayer.pause();
                                    } else {
                                        mYouTubePlayer.play();
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        mYtbThumbnailView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap swaps the thumbnail and icon for the player view and initializes it; a
                // video starts only if initialization succeeds.
                mYtbThumbnailView.setVisibility(View.GONE);
                ytbPlayIcon.setVisibility(View.GONE);
                YouTubePlayerView ytbPlayerView =
                        (YouTubePlayerView) mDetailView.findViewById(R.id.crop_youtube);
                ytbPlayerView.setVisibility(View.VISIBLE);
                ytbPlayerView.initialize(
                        "YOUR_YOUTUBE_API_KEY",
                        new YouTubePlayer.OnInitializedListener() {
                            @Override
                            public void onInitializationFailure(YouTubePlayer.Provider arg0,
                                    YouTubeInitializationResult arg1) {

                            }

                            @Override
                            public void onInitializationSuccess(YouTubePlayer.Provider arg0,
                                    YouTubePlayer player, boolean wasRestored) {

                                if (!wasRestored && ytbPlayId != null && !ytbPlayId.isEmpty()) {
                                    player.loadVideo(ytbPlayId);
                                    player.play();
                                    // Storing the player lets the Enter key handler and
                                    // initMediaPlayer reach it later.
                                    if (mYouTubePlayer != player) {
                                        mYouTubePlayer = player;
                                    }
                                }
                            }
                        });
            }
        });
    }
}
