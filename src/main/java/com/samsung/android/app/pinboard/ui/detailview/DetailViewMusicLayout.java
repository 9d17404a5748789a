/*
 * Detail page for music content. attachClipData shows the crop image, or for crop shape 3 turns it
 * into a play control through setMediaPlayer. Playback goes through the static MediaPlayerManager,
 * so a single player is shared. The first click creates it, and later clicks toggle pause and
 * resume. Focus loss, completion, detaching the view and setMediaState(0) all stop playback and
 * reset the button to the play icon. The motion listener is registered when playback starts and
 * unregistered wherever it stops.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.datamanger.MediaPlayerManager;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.Log;

import java.io.File;

public class DetailViewMusicLayout extends DetailViewLayout {
	private static final String TAG = "DetailViewMusicLayout";

	public DetailViewMusicLayout(Context context, ContentManager.Content content) {
		super(context, content);
	}
	
	@Override
	public void attachClipData() {
		// Both a clip id and content are required, and a null crop path leaves the page blank.
		if (mClipDataId != -1 && mContent != null) {
            String imagePath = mContent.cropImagePath;

            if( imagePath != null ) {
                Log.d(TAG, "imagePath = " + imagePath);

                // crop shape 3 carries a playable recording
                if( mContent.cropShape == 3 ) {
                    setMediaPlayer(imagePath);
                } else {
                    setCropImage(imagePath);
                }
            }
         }
	}

	@Override
	public void setMediaState(int state) {
		// Only state 0 is handled: it stops playback, unregisters the motion listener and shows
		// the play icon. Other states are ignored.
		if (state == 0) {
			MediaPlayerManager.stopMusic();
			unregisterMotionListener();
			ImageView playthumbnail = (ImageView)findViewById(R.id.play_thumbnail);
			if(playthumbnail != null) {   
				playthumbnail.setBackground(getResources().getDrawable(R.drawable.btn_music_play_selector));
			}
		}
	}

	@Override
	public void setMediaPlayer(String mediaPath) {
		// The playable file is looked up by clip id; mediaPath is used only as the thumbnail
		// image.
		final Uri musicUri = MediaPlayerManager.getMediaUri(mContext, mClipDataId, 2);
		
		// Without a URI or an existing file, the else branch falls back to a plain crop image with
		// no play control.
		if (musicUri != null && FileUtils.fileExist(musicUri.getPath())) {
			
			int width = (int)mContent.cropImageWidth;
			int height = (int)mContent.cropImageHeight;
			
			FrameLayout mediaPlayerLayout = (FrameLayout) mDetailView.findViewById(R.id.detailview_clipdata_layout);

			ImageView defaultImageView = getCropImageView(mediaPath, width, height);

			// Player layout for video and music.
			RelativeLayout relativelayout = (RelativeLayout) mediaPlayerLayout.findViewById(R.id.play_thumbnail_layout);
			// The play overlay layout takes the crop image's size, so the button area matches the
			// thumbnail.
			relativelayout.getLayoutParams().width = (int) mContent.cropImageWidth;
			relativelayout.getLayoutParams().height = (int) mContent.cropImageHeight;

			final ImageView playthumbnails = (ImageView)mediaPlayerLayout.findViewById(R.id.play_thumbnail);
			playthumbnails.setVisibility(View.VISIBLE);
			defaultImageView.setFocusable(true);
			defaultImageView.setVisibility(View.VISIBLE);
			
			defaultImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file is checked again at click time because it may have been removed
					// since the layout was built; if it is gone, a no_content toast is shown.
					if (musicUri != null && new File(musicUri.getPath()).exists()) {						
						Log.d(TAG, "music file uri : " + String.valueOf(musicUri));						
						// A null player means this is the first play, so it is created, the audio
						// manager is set up, playback starts, focus is requested, a completion
						// listener is attached and the pause icon is shown.
						if(MediaPlayerManager.MediaPlayerIsNull()) {
							MediaPlayerManager.CreateMusic(mContext, musicUri);
							
							// Set up the AudioManager.
							if(!MediaPlayerManager.IsAudioMangerInitialized()) {
								// The shared audio manager is initialized only once across clicks.
								MediaPlayerManager.initAudioManager(mContext);
							}
							MediaPlayerManager.startMusic();
							registerMotionListener();
						
							// Every kind of focus loss, including transient loss and ducking,
							// stops playback rather than pausing it; a focus gain only logs.
							MediaPlayerManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
								@Override
								public void onAudioFocusChange(int focusChange) {
									switch (focusChange) {
										case AudioManager.AUDIOFOCUS_GAIN :
											Log.e(TAG, "AUDIOFOCUS_GAIN");
											break;

										case AudioManager.AUDIOFOCUS_LOSS :
										case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT :
										case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK :
											if (!MediaPlayerManager.MediaPlayerIsNull()) {
												if(MediaPlayerManager.IsMediaPlayerPlaying()) {
													MediaPlayerManager.stopMusic();
													unregisterMotionListener();
													if(playthumbnails != null) {
														playthumbnails.setBackground(getContext().getResources().getDrawable(R.drawable.btn_music_play_selector));
													}
												}
											}
											break;

										default :
												Log.e(TAG, "Unknown audio focus change code");
									}
								}
							});  
							// The completion listener must be attached after CreateMusic so that
							// it binds to the newly created player.
							MediaPlayerManager.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
															@Override
															public void onCompletion(MediaPlayer mp) {
																MediaPlayerManager.stopMusic();
																unregisterMotionListener();
																playthumbnails.setBackground(getResources().getDrawable(R.drawable.btn_music_play_selector));
															}
														});				
							playthumbnails.setBackground(getResources().getDrawable(R.drawable.btn_music_pause_selector));
						} else {
								// With an existing player, each click toggles between pause and
								// resume and swaps the icon to match.
								if(MediaPlayerManager.IsMediaPlayerPlaying()) {
									MediaPlayerManager.pauseMusic();
									playthumbnails.setBackground(getResources().getDrawable(R.drawable.btn_music_play_selector));
								} else {
									MediaPlayerManager.startMusic();
									playthumbnails.setBackground(getResources().getDrawable(R.drawable.btn_music_pause_selector));
								}
						}
					} else {
						Toast.makeText(mContext, R.string.no_content, Toast.LENGTH_SHORT).show();
					}
				}
			});

			defaultImageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

				@Override
				public void onViewDetachedFromWindow(View v) {
						// Removing the page from the pager detaches this view, so leaving the page
						// always ends playback.
						MediaPlayerManager.stopMusic(); // stop the music as view is detached.
						unregisterMotionListener();
						playthumbnails.setBackground(getResources().getDrawable(R.drawable.btn_music_play_selector));
						
				}

				@Override
				public void onViewAttachedToWindow(View v) {
					
				}});
		} else {
			setCropImage(mediaPath);   // Default image will be set as imageview.
		}
		
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.detailview_layout_music;
	}

}
