/*
 * Adds a shared YouTube link to the board as one clip, in a chain of asynchronous steps. doWork
 * pulls a video id from the shared text and starts a title download; the title result arrives in
 * mTaskHandler, which starts the thumbnail view; InitializedListener then asks for the video's
 * thumbnail, and LoadedListener writes the bitmap, link, title and location into the content and
 * meta providers through InsertDBThread. Each step checks isCanceled() and reports through
 * sendResponse instead of going on. Apart from that chain, KillerThread waits WAIT_MS and then,
 * unless the worker is cancelled, cancels the title task, releases the loader and reports 8 if the
 * work has not ended.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.ImageUtility;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.youtube.YoutubeTitleDownloader;
import com.samsung.android.app.pinboard.youtube.YtbUtility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AddYoutubeWorker extends AddContentWorker {

	private final String TAG = "AddYoutubeWorker";
	private YoutubeTitleDownloader mTitleTask = null;
	private YouTubeThumbnailView mThumbView = null;
	private YouTubeThumbnailLoader mThumbLoader = null;
	private String mSourceText = null;
	private String mPlayId= null;
	private String mTitle = null;
	/**
	 * Guards doEndProc so the title task is cancelled and the loader released at most once; a
	 * loaded or failed thumbnail also sets it, so a later timeout does nothing.
	 */
	private boolean mIsEndedWork = false;
	/**
	 * How long KillerThread sleeps after doWork before it tears down title and thumbnail work
	 * still pending.
	 */
	private static final long WAIT_MS = 5000; // 5sec

	/**
	 * Receives the title downloader's result; a Handler built without a Looper runs on the thread
	 * that constructs this worker.
	 */
	private Handler mTaskHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0: // title download finished
				if(isCanceled()) {
					sendResponse(6);
				} else {
					Bundle bundle = msg.getData();
					mTitle = bundle.getString("title");
					// Thumbnail loading starts only after the title is stored, so mTitle is
					// already set when LoadedListener builds the database rows.
					mThumbView.initialize("YOUR_YOUTUBE_API_KEY", new AddYoutubeWorker.InitializedListener());
				}
				break;
			}
		}
	};

	/**
	 * Second step of the chain: once the thumbnail view is ready, it keeps the loader for later
	 * release and asks it for the thumbnail of mPlayId.
	 */
	final class InitializedListener implements
	YouTubeThumbnailView.OnInitializedListener {
		@Override
		public void onInitializationSuccess(YouTubeThumbnailView thumbView,
				YouTubeThumbnailLoader thumbLoader) {
			if(isCanceled()) {
				sendResponse(6);
			}else {
				mThumbLoader = thumbLoader;
				// The listener must be attached before setVideo so the load result is not missed.
				mThumbLoader.setOnThumbnailLoadedListener(new AddYoutubeWorker.LoadedListener());
				mThumbLoader.setVideo(mPlayId);
			}
		}

		@Override
		public void onInitializationFailure(YouTubeThumbnailView thumbView, YouTubeInitializationResult cause) {
		}
	}

	/**
	 * Last step: on success hands the bitmap to InsertDBThread; on error reports 3 if cancelled,
	 * otherwise 8.
	 */
	final class LoadedListener implements
			YouTubeThumbnailLoader.OnThumbnailLoadedListener {
		@Override
		public void onThumbnailError(YouTubeThumbnailView thumbView,
				YouTubeThumbnailLoader.ErrorReason errorReason) {
			doEndProc();

			if(isCanceled()) {
				sendResponse(3);
			} else {
				sendResponse(8);
			}
		}

		@Override
		public void onThumbnailLoaded(YouTubeThumbnailView thumbView,
				String videoId) {
			// Takes the bitmap that the loader placed into the thumbnail view.
			Bitmap bitmap = ((BitmapDrawable) thumbView
					.getDrawable()).getBitmap();

			doEndProc();

			if(isCanceled()) {
				sendResponse(6);
			} else {
				InsertDBThread insertDBThread  = new InsertDBThread(bitmap, mSourceText, mTitle);
				// run() is called directly, so the insert and its sendResponse happen before this
				// callback returns.
				insertDBThread.run();
			}

		}

	}

	public AddYoutubeWorker(Context context, WorkerManager manager) {
		super(context, manager);
	}

	@Override
	public boolean isPossibleToHandle(SharedData data) {
		boolean isPossible = false;

		String text =  data.getPlainText();

		if(data.getUri() == null && !TextUtils.isEmpty(text) && YtbUtility.getVideoIdFromUrl(text).length() > 0) {
			Log.v(TAG, "AddYoutubeWorker can handle this!");
			isPossible = true;
		}

		return isPossible;
	}

	@Override
	public void doWork() {
		super.doWork();
		SharedData data = getData();

		mSourceText =  data.getPlainText();
		// The same id is used for the title download and for setVideo, so both describe one video.
		mPlayId = YtbUtility.getVideoIdFromUrl(mSourceText);

		mThumbView = new YouTubeThumbnailView(getContext());
		mTitleTask = new YoutubeTitleDownloader(null, mTaskHandler);
		mTitleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mPlayId);

		KillerThread killer = new KillerThread();
		killer.start();
	}

	@Override
	public boolean isUsingOwnThread() {
		return true;
	}

	/**
	 * synchronized so the timeout thread and the load callback cannot both pass the mIsEndedWork
	 * check.
	 */
	private synchronized void doEndProc() {

		if(!mIsEndedWork) {
			mIsEndedWork = true;

			if(mTitleTask != null && !mTitleTask.isCancelled()) {
				mTitleTask.cancel(true);
			}

			if(mThumbLoader != null) {
				mThumbLoader.release();
			}
		}
	}

	/**
	 * Timeout: a timeout that comes after a loaded or failed thumbnail finds mIsEndedWork already
	 * set and does nothing; otherwise it ends the work and reports a network error.
	 */
	private class KillerThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(WAIT_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (AddYoutubeWorker.this) {
				if(!isCanceled() && !mIsEndedWork) {
					doEndProc();
					sendResponse(8);
				}
			}
		}

	}

	/**
	 * Holds copies of the bitmap, link and title taken when the thumbnail arrived, so the insert
	 * uses those values.
	 */
	private class InsertDBThread extends Thread {
		Bitmap mBitmap = null;
		String mTitle = null;
		String mSourceText = null;

		InsertDBThread(Bitmap bitmap, String sourceText, String title) {
			mBitmap = bitmap;
			mSourceText = sourceText;
			mTitle = title;
		}

		@Override
		public void run() {
			int retCode = insertDB(mBitmap, mSourceText, mTitle);
			sendResponse(retCode);
		}

		/**
		 * Returns the code passed to sendResponse: 10 when the context is gone, 5 when the content
		 * insert or the meta batch fails, 0 otherwise.
		 */
		private int insertDB(Bitmap bitmap, String sourceText, String title) {
			Context context = getContext();
			if(context == null) {
				return 10;
			}

			int retCode;
			ContentManager.Content contentData = new ContentManager.Content();
			contentData.categoryId = getCategoryId();
			contentData.type = "youtube";
			contentData.cropTime = System.currentTimeMillis();

			if(bitmap != null) {
				// The name is clip storage path + "youtube_thumb_" + current millis + ".jpg", then
				// passed through getUniqueFileName.
				String targetPath = FileUtils.getClipStoragePath(context) + "youtube_thumb_" +  System.currentTimeMillis() + ".jpg";
				targetPath = FileUtils.getUniqueFileName(targetPath, "youtube_thumb");

				FileOutputStream out = null;
				try {
					out = new FileOutputStream(targetPath);
					// JPEG at quality 80; the path and size are recorded only when the file could
					// be opened.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
					contentData.cropImagePath = targetPath;
					contentData.cropImageWidth = bitmap.getWidth();
					contentData.cropImageHeight = bitmap.getHeight();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// face detect
				BitmapFactory.Options o = new BitmapFactory.Options();
				// Reads the saved JPEG back so face detection runs on the stored pixels.
				FileInputStream fs = null;
				try {
					fs = new FileInputStream(targetPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				bitmap = BitmapFactory.decodeStream(fs, null, o);
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The detected face rectangle is stored as a string in focusRect.
				String focus_rect = ImageUtility.detectFaceRect(bitmap);
				contentData.focusRect = focus_rect;
			}

			contentData.cropShape = 3;
			contentData.originalContents = null;

			// The returned Uri's last segment is the new clip row id, which each meta row below
			// refers to.
			Uri contentUri  = ContentManager.insert(context, contentData);
			if(contentUri != null) {

				String clipID = contentUri.getLastPathSegment();

				MetaManager.Meta metaDataUrl = new MetaManager.Meta();
				metaDataUrl.clipdataId = Integer.valueOf(clipID);
				metaDataUrl.key = "url";
				metaDataUrl.value = sourceText;

				// The url row is always added; the title and location rows only when present; all
				// go in one batch.
				ArrayList<ContentProviderOperation> ops  = new ArrayList<ContentProviderOperation>();
				ops.add(MetaManager.makeInsertOperation(metaDataUrl));

				if(mTitle!= null) {
					MetaManager.Meta metaDataTitle = new MetaManager.Meta();
					metaDataTitle.clipdataId = Integer.valueOf(clipID);
					metaDataTitle.key = "title";
					metaDataTitle.value = title;
					ops.add(MetaManager.makeInsertOperation(metaDataTitle));
				}

				String locationInfo = getLocationInfo();
				if(!TextUtils.isEmpty(locationInfo)){
					MetaManager.Meta metaLocation = new MetaManager.Meta();
					metaLocation.clipdataId = Integer.valueOf(clipID);
					metaLocation.key = "location";
					metaLocation.value = locationInfo;
					ops.add(MetaManager.makeInsertOperation(metaLocation));
				}

				if (ops.size() > 0) {
					try {
						ContentResolver resolver = context.getContentResolver();
						// When the batch fails, the content row inserted above stays in place, and
						// 5 is returned.
						resolver.applyBatch(Constants.META_URI.getAuthority(), ops);
					} catch (RemoteException e) {
						e.printStackTrace();
						return 5;
					} catch (OperationApplicationException e) {
						e.printStackTrace();
						return 5;
					}
				}
				retCode  = 0;
			} else {
				retCode = 5;
			}

			return retCode;
		}
	}

}
