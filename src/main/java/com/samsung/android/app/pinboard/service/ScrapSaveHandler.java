/*
 * Drives a chain of messages that turns a loaded WebView into an MHTML archive and a thumbnail
 * image for ScrapSaveService. Message 2 loads cleaned HTML. Message 3, sent after the page
 * finishes loading, creates the target paths. Message 4 saves the web archive, and its callback
 * sends 5. Message 5 draws the thumbnail when one is requested, and message 6 validates both
 * files, records the ones that exist under the item index and resumes the waiting service. One
 * request bundle travels through every step, carrying index, bUpdateThumbnail and the two paths.
 * Message 1 separately shows a toast.
 */
package com.samsung.android.app.pinboard.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ScrapSaveHandler extends Handler {

	final ScrapSaveService service;

	ScrapSaveHandler(ScrapSaveService service) {
		super();
		this.service = service;
	}


	/**
	 * Maps a message code to a name used only for logging; unknown codes read "default".
	 */
	private String messageName(int code) {
		String name;

		switch(code) {
		case 1:
			name = "MSG_SHOW_TOAST_MSG";
			break;

		case 2:
			name = "MSG_UPDATE_WEBINFO_REQUEST";
			break;

		case 3:
			name = "MSG_UPDATE_WEBINFO_REQUEST_LOAD_FINISH";
			break;

		case 4:
			name = "MSG_UPDATE_WEBINFO_REQUEST_MHT";
			break;

		case 5:
			name = "MSG_UPDATE_WEBINFO_REQUEST_THUMBNAIL";
			break;

		case 6:
			name = "MSG_UPDATE_WEBINFO_REQUEST_DONE";
			break;

		default:
			name = "default";
			break;
		}

		return name;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		SemLogger.debug("ScrapSaveService", "Receive msg: " + messageName(msg.what));
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				String text = (String) msg.obj;
				Toast.makeText(service.getBaseContext(), text, Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			// Keys missing from the bundle read as 0, null and false.
			int index = msg.getData().getInt("index");
			String baseUrl = msg.getData().getString("baseUrl");
			String urlData = msg.getData().getString("data");
			boolean updateThumbnail = msg.getData().getBoolean("bUpdateThumbnail");
			service.loadCleanedHtml(index, baseUrl, urlData, updateThumbnail);
			break;
		case 3:
			String mhtPath = service.createWebPath();
			String thumbnailPath = service.createImagePath();
			// The WebView in obj travels on to step 4, with the newly created paths added to the
			// bundle.
			Message reply = obtainMessage(4, msg.obj);
			// setData shares the incoming bundle, so the puts below also change that same object.
			reply.setData(msg.getData());
			reply.getData().putString("mhtFilePath", mhtPath);
			reply.getData().putString("thumbnailPath", thumbnailPath);
			sendMessage(reply);
			break;
		case 4:
			final WebView view = (WebView) msg.obj;
			final Bundle data = msg.getData();

			ValueCallback<String> callback = new MhtmlCallback(this, view, data);

			// A freshly created path is used only when the bundle has no archive path.
			String archivePath = data.getString("mhtFilePath", service.createWebPath());
			// Saving is asynchronous; the chain continues only when MhtmlCallback receives the
			// result.
			view.saveWebArchive(archivePath, false, callback);
			break;
		case 5:
			updateThumbnail = msg.getData().getBoolean("bUpdateThumbnail");
			if (updateThumbnail) {
				final WebView webView = (WebView) msg.obj;
				String imagePath = msg.getData().getString("thumbnailPath", service.createImagePath());
				String extension = BitmapUtils.getImageExtension(imagePath);
				Picture picture = webView.capturePicture();
				if (picture != null && (picture.getWidth() > 0) && (picture.getHeight() > 0)) {

					int width = picture.getWidth();
					int height = picture.getHeight();

					if ((width > 0) && (height > 0)) {
						// Very tall pages are cropped to a square thumbnail
						if (height > (width * 5)) {
							// For example, a 1000x6000 picture is taller than 5000 and becomes
							// 1000x1000, so only the top of the page is drawn.
							height = width;
						}

						SemLogger.debug("ScrapSaveService", "thumbnail " + width + ", " + height);
						// Full-size ARGB_8888 uses 4 bytes per pixel; a 1080x1080 thumbnail takes
						// about 4.7 MB.
						Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						picture.draw(canvas);

						try {
							FileOutputStream fos = new FileOutputStream(imagePath);
							if (fos != null) {
								// Compresses at quality 100 in the format matching the path's
								// extension; the bitmap is recycled right after.
								bitmap.compress(BitmapUtils.getCompressFormat(extension), 100, fos);
								bitmap.recycle();
								try {
									fos.flush();
								} catch (IOException e) {
									e.printStackTrace();
								}
								try {
									fos.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} catch (FileNotFoundException e) {
							// A file that cannot be opened leaves no thumbnail, which step 6 then
							// finds missing.
							e.printStackTrace();
						}
					}
				}
			}

			// Step 6 runs whether or not a thumbnail was written, and carries the same bundle.
			Message lastMsg = service.webHandler.obtainMessage(6);
			lastMsg.setData(msg.getData());
			sendMessage(lastMsg);
			break;
		case 6:
			index = msg.getData().getInt("index");
			mhtPath = msg.getData().getString("mhtFilePath", service.createWebPath());
			thumbnailPath = msg.getData().getString("thumbnailPath", service.createImagePath());
			// Defaults to true here, so a missing flag makes a valid thumbnail required.
			updateThumbnail = msg.getData().getBoolean("bUpdateThumbnail", true);
			// If either file fails validation, both are deleted, so neither path is recorded
			// below.
			if (!service.isMhtValid(mhtPath) || (updateThumbnail && !service.isImageValid(thumbnailPath))) {
				SemLogger.debug("ScrapSaveService", "mhtml and thumbnail image are not useful");

				FileUtils.deleteFileIfExists(mhtPath);
				FileUtils.deleteFileIfExists(thumbnailPath);
			}

			// Existence is checked after any deletion; only files that remain are recorded,
			// otherwise the null set when the page started stays in place.
			if (mhtPath != null && new File(mhtPath).exists()) {
				SemLogger.debug("ScrapSaveService", "Update info: mht=" + mhtPath);
				service.mhtmlPaths.put(index, mhtPath);
			}

			if (thumbnailPath != null && new File(thumbnailPath).exists()) {
				SemLogger.debug("ScrapSaveService", "Update info: thumb=" + thumbnailPath);
				service.thumbnailPaths.put(index, thumbnailPath);
			}

			// Releases the service that is waiting for this page's result.
			service.resumeWaiting();
			break;
		default:
			break;
		}
	}
}
