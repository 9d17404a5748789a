/*
 * Gives a shared audio item a picture file in clip storage and turns audio Uris into file paths.
 * getAlbumArt looks up the track's album id in the media store, then that album's art path, and
 * copies the art into a new uniquely named file; whenever a lookup returns no cursor, no row or no
 * value, it writes the bundled default picture instead. getRealPath reads the DATA column for
 * content Uris and strips the scheme from file Uris.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Media;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MusicUtils {

	/**
	 * Returns the path of the new file in clip storage, either a copy of the album art or the
	 * default picture.
	 */
	public static String getAlbumArt(Context context, Uri uri) {
		String albumArtPath = null;
		Cursor cursor_music = null;
		Cursor cursor_album = null;

		String [] cols_music = {
				Media._ID,
				Media.DATA,
				Media.ALBUM_ID,
		};

		{
			String targetPath = uri.toString();
			// A content Uri is queried directly; any other Uri's path is used as the LIKE
			// pattern on the DATA column of external audio.
			if(targetPath.startsWith("content://")){
				cursor_music = context.getContentResolver().query(uri, cols_music, null, null, null);
			} else {
				String selection = Media.DATA + " LIKE ? ESCAPE '\\'";
				cursor_music = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, cols_music, selection, new String[]{PinboardUtils.escapeLikeArgument(uri.getPath())}, null);
			}
		}

		if(cursor_music == null){
			// use default album art
			albumArtPath = saveDefaultAlbumArt(context);
		}else {

			if(cursor_music.getCount() > 0){
				cursor_music.moveToFirst();
				int column_index = cursor_music.getColumnIndex(Media.ALBUM_ID);
				// Only the first matching row's album id is used.
				String album_id = cursor_music.getString(column_index);
				cursor_music.close();

				if(album_id == null){
					//  no album id, use default album art
					albumArtPath = saveDefaultAlbumArt(context);
				} else {
					String [] cols_album = {Albums._ID, Albums.ALBUM_ART,};
					String selection_album = Albums._ID + " = ?";

					// The album id selects a row in the albums table, whose ALBUM_ART column holds
					// the art file path.
					cursor_album = context.getContentResolver().query(Albums.EXTERNAL_CONTENT_URI, cols_album, selection_album, new String[]{album_id}, null);
					if(cursor_album == null){
						// failed to get album art file, use default things
						albumArtPath = saveDefaultAlbumArt(context);
					}else {
						if(cursor_album.getCount() > 0){
							cursor_album.moveToFirst();
							int idxAlbumArt = cursor_album.getColumnIndex(Albums.ALBUM_ART);
							String filePath = cursor_album.getString(idxAlbumArt);
							cursor_album.close();

							if(filePath == null){
								// no album art file, use default album art image
								albumArtPath = saveDefaultAlbumArt(context);
							}else{
								// save album art image
								albumArtPath = FileUtils.getUniqueFileName(FileUtils.getClipStoragePath(context)
										+ "album_art_" +  System.currentTimeMillis() + ".png", "album_art");
								try {
									FileUtils.copyFile(filePath, albumArtPath);
								} catch (IOException e) {
									e.printStackTrace();
									new File(albumArtPath).delete();
									albumArtPath = saveDefaultAlbumArt(context);
								}
							}

						} else {
							// no album art file, use default album art image
							cursor_album.close();
							albumArtPath = saveDefaultAlbumArt(context);
						}
					}
				}
			} else {
				// But...no data will be usable
				cursor_music.close();
				albumArtPath = saveDefaultAlbumArt(context);
			}
		}

		return albumArtPath;
	}

	/**
	 * Decodes the bundled drawable, writes it at quality 80 into a new unique file in clip
	 * storage, and returns that path.
	 */
	private static String saveDefaultAlbumArt(Context context) {
		String result = null;
		Bitmap defaultAlbumArt = BitmapFactory.decodeResource(context.getResources(), R.drawable.music_thumbnail_full_player_01);
		result = FileUtils.getUniqueFileName(FileUtils.getClipStoragePath(context) + "album_art_" +  System.currentTimeMillis() + ".png", "album_art");
		FileOutputStream out = null;

		try{
			out = new FileOutputStream(new File(result));
			defaultAlbumArt.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// Recycled in finally, so the bitmap is freed whether or not writing succeeded.
			defaultAlbumArt.recycle();

			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	public static String getRealPath(Context context, Uri uri){
		String path = uri.toString();

		if(path.startsWith("content://")){
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
			String realPath = null;
			// When the query gives no cursor or no row, the result is null.
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToNext();
				int idxDATA = cursor.getColumnIndex(Media.DATA);
				if(idxDATA >= 0){
					realPath = cursor.getString(idxDATA);
				}
			}

			if(cursor != null){
				cursor.close();
			}
			path = realPath;
		}else if(path.startsWith("file://")){
			path = path.replaceFirst("file://", "");
		}

		return path;
	}
}
