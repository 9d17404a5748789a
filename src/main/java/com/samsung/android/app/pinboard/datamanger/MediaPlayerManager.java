/*
 * Keeps one shared MediaPlayer and one AudioManager in static fields, so every caller in the
 * process works on the same playback. getMediaUri reads a stored file path for a clip from the
 * provider's meta rows and turns it into a Uri, which CreateMusic uses to build the player. The
 * start, pause and playing calls assume a player exists, so callers check MediaPlayerIsNull first.
 * initAudioManager must run before requestAudioFocus, and stopMusic tears down both the player and
 * the focus state together.
 */
package com.samsung.android.app.pinboard.datamanger;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.samsung.android.app.pinboard.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MediaPlayerManager {
    public static final int TYPE_VIDEO=1;
    public static final int TYPE_MUSIC=2;
    private static final String TAG = "MediaPlayerManager";



    private static android.media.MediaPlayer mMediaplayer = null;
    private static AudioManager mAudioManager = null;
    private static AudioManager.OnAudioFocusChangeListener mAudioFocusListener = null;


    public static Uri getMediaUri(Context context,int clipdata_id,int type){
        Uri ret = null;
        String value = null;
        String key = null;
        // Any type other than the two constants leaves key null, and the selection then matches
        // meta_key against the literal text 'null'.
        switch(type){
            case TYPE_VIDEO:
                key = "file_path_video";
                break;

            case TYPE_MUSIC:
                key = "file_path_audio";
                break;
        }

        StringBuilder selection = new StringBuilder();
        selection.append("clipdata_id").append(" = ").append(clipdata_id)
                .append(" AND ").append("meta_key").append(" = ").append("'").append(key).append("'");
        Cursor cursor = context.getContentResolver().query(Constants.META_URI, null,selection.toString(), null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first matching row is read; further rows for the same clip and key are
                // ignored.
                cursor.moveToNext();
                value = cursor.getString(cursor.getColumnIndex("meta_value"));
            }

            cursor.close();

            if(value != null && !value.isEmpty()) {
                // Encode the stored path; spaces become %20 instead of '+'
                try {
                    // Worked example: "/a b.mp3" encodes to "%2Fa+b.mp3" and then becomes
                    // "%2Fa%20b.mp3", since separators are encoded as well.
                    value = URLEncoder.encode(value, "UTF-8");
                    if(value.contains("+")) {
                        value = value.replace("+", "%20");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch(IllegalArgumentException e) {
                    e.printStackTrace();
                }

                try{
                    ret = Uri.parse(value);
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return ret;
    }

    public static void CreateMusic(Context c,Uri uri) {
        if(uri == null)
            return ;
        // MediaPlayer.create returns null when the player cannot be prepared, so the field can be
        // null after this call.
        mMediaplayer = android.media.MediaPlayer.create(c,uri);

    }

    public static boolean MediaPlayerIsNull(){
        if(mMediaplayer == null)
            return true;
        else
            return false;
    }
    /**
     * Throws NullPointerException when no player exists; the same holds for startMusic and
     * pauseMusic.
     */
    public static  boolean IsMediaPlayerPlaying(){
        return mMediaplayer.isPlaying();
    }


    public static  void startMusic(){
        mMediaplayer.start();
    }

    public static  void pauseMusic(){
        mMediaplayer.pause();
    }

    /**
     * After this, playback needs a new CreateMusic, and focus needs initAudioManager again.
     */
    public static  void stopMusic(){
        if (mMediaplayer != null) {
            mMediaplayer.release();
            mMediaplayer = null;
        }

        if(mAudioManager != null){
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            mAudioFocusListener = null;
            mAudioManager = null;
        }
    }

    public static void initAudioManager(Context context){
        if(mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public static boolean IsAudioMangerInitialized(){
        if(mAudioManager != null)
            return true;
        else
            return false;
    }

    /**
     * Drops focus and the manager but leaves the player, unlike stopMusic.
     */
    public static void releaseAudioFocus(){
        if(mAudioManager != null) {

            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            mAudioFocusListener = null;
            mAudioManager = null;
        }
    }

    /**
     * Requires initAudioManager first, or mAudioManager is null here.
     */
    public static void requestAudioFocus(android.media.AudioManager.OnAudioFocusChangeListener listener){

        mAudioFocusListener = listener;
        mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

    }

    /**
     * Reports false when no manager is held, whatever else is playing.
     */
    public static boolean isOtherMediaActive(){
        boolean isActive = false;
        if(mAudioManager != null) {
            isActive = mAudioManager.isMusicActive();
        }
        return isActive;
    }

    public static android.media.MediaPlayer getMediaPlayer(){
        return mMediaplayer;
    }

}
