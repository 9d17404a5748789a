/*
 * Finds the stored file path of a clip's video or audio attachment in the meta table and turns it
 * into a Uri. The path is percent-encoded as a single string before it is parsed.
 */
package com.samsung.android.app.pinboard.clipmeta;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.samsung.android.app.pinboard.SmartClipUris;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ClipFileHelper {
    private static MediaPlayer mediaPlayer = null;
    private static AudioManager audioManager = null;
    private static AudioManager.OnAudioFocusChangeListener audioFocusListener = null;

    public static Uri getFilePathUri(Context context,int clipdataId, int metaType) {
        Uri uri = null;
        String metaName = null;

        // metaType 1 selects the video path key and 2 selects the audio path key. Any other value
        // leaves metaName null, which StringBuilder appends as the text null in the selection.
        switch (metaType) {
            case 1:
                metaName = "file_path_video";
                break;
            case 2:
                metaName = "file_path_audio";
                break;
            default:
                break;
        }

        StringBuilder selection = new StringBuilder();
        selection.append("clipdata_id").append(" = ").append(clipdataId)
                .append(" AND ").append("meta_key").append(" = '").append(metaName)
                .append("'");

        Cursor cursor = context.getContentResolver().query(SmartClipUris.META_URI, null,
                selection.toString(), null, null);
        // Only the first matching row's meta_value is used. Null is returned when the cursor is
        // null, has no rows, or holds an empty value.
        if (null != cursor) {
            String string = null;
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                string = cursor.getString(cursor.getColumnIndex("meta_value"));

            }
            cursor.close();
            if (string != null && !string.isEmpty()) {
                try {
                    // URLEncoder uses form encoding, which turns spaces into '+', so those are
                    // rewritten as %20. A literal '+' in the path was already encoded as %2B and
                    // is left alone. For example, "/a b.mp4" becomes "%2Fa%20b.mp4".
                    string = URLEncoder
                            .encode(string, "UTF-8");
                    if (string.contains("+"))
                        string = string.replace("+", "%20");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // If encoding threw, the raw value is parsed unchanged; a parse failure is printed
                // and leaves uri null.
                try {
                    uri = Uri.parse(string);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return uri;
    }
}
