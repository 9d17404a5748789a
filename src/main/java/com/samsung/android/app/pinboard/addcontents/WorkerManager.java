/*
 * Keeps an ordered list of content workers and hands out the first one that accepts a piece of
 * shared data, along with location text and a category id. Each worker is built with a reference
 * to this manager. initWorkers must run before findWorkerByContentType, or every lookup logs an
 * error and returns null; calling it twice appends a second set.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Context;

import com.samsung.android.app.pinboard.util.Log;

import java.util.ArrayList;

public class WorkerManager {

	private static String TAG = "WorkManager";
	/**
	 * A list, not a map: insertion order is the matching priority.
	 */
	private ArrayList<AddContentWorker> mWorkerMap = new ArrayList<AddContentWorker>();
	public String mLocationInfo;
	/**
	 * -10 stays until setCategoryId is called.
	 */
	private int mCategoryId = -10;
	
	/////////////////////////////////////////////////////////////////////////////
	// Constructor
	private Context mContext;
	public WorkerManager(Context context) {
		mContext = context;
	}
	public void setLocationInfo(String loc) {
		mLocationInfo = loc;
	}
	public String getLocationInfo(){
		return mLocationInfo;
	}
	public void setCategoryId(int id) {
		mCategoryId = id;
	}
	public int getCategoryId() {
		return mCategoryId;
	}


	/////////////////////////////////////////////////////////////////////////////
	// Init Worker Manager
	public void initWorkers() {
		// Order matters: the image, video and music workers are tried before the YouTube, URL,
		// plain text and SCC file workers, and the scrapbook worker is tried last.
		AddImageWorker imageWorker = new AddImageWorker(mContext, this);
		mWorkerMap.add(imageWorker);
		
		AddVideoWorker videoWorker = new AddVideoWorker(mContext, this);
		mWorkerMap.add(videoWorker);
		
		AddMusicWorker audioWorker = new AddMusicWorker(mContext, this);
		mWorkerMap.add(audioWorker);

		AddYoutubeWorker youtubeWorker = new AddYoutubeWorker(mContext, this);
		mWorkerMap.add(youtubeWorker);

		AddUrlWorker urlWorker = new AddUrlWorker(mContext, this);
		mWorkerMap.add(urlWorker);

		AddPlainTextWorker textWorker = new AddPlainTextWorker(mContext, this);
		mWorkerMap.add(textWorker);

		AddSCCFileWorker sccFileWorker = new AddSCCFileWorker(mContext, this);
		mWorkerMap.add(sccFileWorker);
		
		AddToScrapbookWorker addToScrapbookWorker = new AddToScrapbookWorker(mContext, this);
		mWorkerMap.add(addToScrapbookWorker);
	}

	/////////////////////////////////////////////////////////////////////////////
	// Master Handler for Worker Manager
	public AddContentWorker findWorkerByContentType(SharedData sharedData) {
		// When two workers accept the same data, the one added earlier wins.
		for (AddContentWorker iter : mWorkerMap) {
			if (iter.isPossibleToHandle(sharedData)) {
				return iter;
			}
		}
		Log.e(TAG, "unable to find proper worker to add contents");
		return null;
	}

}
