/*
 * Takes a list of shared items and inserts them one at a time into a category, reporting through a
 * caller-supplied Handler. For each item doNext checks the category still has room, picks a worker
 * from WorkerManager, and runs it directly or on a single-thread executor. Each worker answers
 * through mWorkerHandler, which reports progress or an error and then calls doNext again, so items
 * are processed strictly in order. Location, when enabled, is read once in the constructor and
 * passed to the workers; setHandler, setCategoryId and setContents must be called before
 * insertContents.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InsertContentsAgent {

	/**
	 * Values put in msg.what; the detailed code goes in arg1 and the progress index or category id
	 * in arg2.
	 */
	public static final int RET_CODE_ERROR = -1;
	public static final int RET_CODE_FINISH = 0;
	public static final int RET_CODE_PROGRESS = 1;

	private static final String TAG = "SharedContentDistributor";

	private WorkerManager mWorkerManager = null;
	private ArrayList<SharedData> mSharedDataList = null;

	private boolean mIsCanceled = false;
	private String mLocation = null;
	private Context mContext = null;
	/**
	 * Stays -10 until setCategoryId is called; WorkerManager gets the same value.
	 */
	private int mCategoryId = -10;
	private Handler mHandler =  null;
	/**
	 * Counts reported items; the first report carries 1.
	 */
	private int mProgressIndex = 0;

	private AddContentWorker mCurrentWorker = null;
	private ExecutorService mExeService;
	private WorkThread mWorkThread;

	public InsertContentsAgent(Context context) {

		mContext = context;
		mWorkerManager = new WorkerManager(context);

		// Location is taken once, so every item of the list gets the same value.
		if(Utils.getLocationTagSetting(context) == 1) {
			Location loc = findLocation();
			if (loc != null && loc.getLatitude() != 0 && loc.getLongitude() != 0){
				// Stored as "latitude;longitude", e.g. 37.5 and 127.0 give "37.5;127.0"; a reading
				// with latitude or longitude exactly 0 is dropped and null is passed on.
				mLocation = loc.getLatitude() + ";" + loc.getLongitude();
			}
			mWorkerManager.setLocationInfo(mLocation);
		} else {
			mLocation = null;
		}

		// add possible AddWorkers in this method
		mWorkerManager.initWorkers();

		// One thread, so workers that do not use their own thread run one after another.
		mExeService = Executors.newFixedThreadPool(1);
	}

	public Context getContext() {
		return mContext;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setCategoryId(int categoryId) {
		mCategoryId = categoryId;
		mWorkerManager.setCategoryId(mCategoryId);
	}

	public int getCategoryId() {
		return mCategoryId;
	}

	public void setContents(ArrayList<SharedData> contents) {
		mSharedDataList = contents;
	}

	/**
	 * An empty or null list reports error code 3; otherwise progress 1 is sent before the first
	 * item starts.
	 */
	public void insertContents() {
		if(mSharedDataList == null || mSharedDataList.size() <= 0){
			sendResponse(RET_CODE_ERROR, 3, -1);
		}else {
			sendResponse(RET_CODE_PROGRESS, 0, ++mProgressIndex);
			doNext();
		}
	}

	/**
	 * The flag also silences sendResponse, so nothing more reaches the caller's handler after
	 * cancelling.
	 */
	public void cancel() {
		mIsCanceled = true;
		if(mCurrentWorker != null) {
			mCurrentWorker.stopWork();
			mCurrentWorker = null;
		}
	}

	public int getDataCount() {
		return mSharedDataList == null ? 0 : mSharedDataList.size();
	}

	private void doNext() {
		// Capacity is checked before every item, so a category that fills up stops the run with
		// code 2.
		int availableCount = ContentManager.getAvailableCountInCategory(getContext(), getCategoryId());

		if(availableCount <= 0 && mSharedDataList.size() > 0) {
			Log.e(TAG, "Category_full!!, Stop AddWork");
			sendResponse(RET_CODE_ERROR, 2, mCategoryId);
		}else{
			SharedData data = getNextData();
			if(data == null) {
				sendResponse(RET_CODE_FINISH, 0, mCategoryId);
			}else {
				if(mIsCanceled){
					sendResponse(RET_CODE_ERROR, 6, mCategoryId);
				}  else {
					if(mWorkThread == null) {
						mWorkThread = new WorkThread();
					}
					final AddContentWorker worker = mWorkerManager.findWorkerByContentType(data);
					mCurrentWorker = worker;
					if(worker != null) {
						worker.setData(data);
						worker.setResponseHandler(mWorkerHandler);
						// Workers with their own thread are started from here directly; others go
						// to the executor.
						if(worker.isUsingOwnThread()) {
							worker.run();
						} else {
							mExeService.execute(worker);
						}
					} else {
						// An item no worker accepts is skipped without a report, and the next item
						// is taken.
						doNext();
					}
				}
			}
		}

	}

	/**
	 * Worker codes arrive in arg1; codes not listed send no report but still advance to the next
	 * item.
	 */
	private Handler mWorkerHandler = new Handler () {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int retCode = msg.arg1;
			switch(msg.arg1) {
			// codes that stop the whole insertion
			case 2:
			case 6:
			case 7:
				sendResponse(RET_CODE_ERROR, retCode, mCategoryId);
				return;

			// codes after which the next item is processed
			case 0:
			case 1:
			case 3:
			case 4:
			case 5:
			case 9:
			case 10:
				sendResponse(RET_CODE_PROGRESS, retCode, ++mProgressIndex);
				break;
			}

			doNext();
		}
	};

	private SharedData getNextData() {
		// Removes from the list given to setContents, so that list is emptied as the run goes on.
		return mSharedDataList.size() > 0 ? mSharedDataList.remove(0) : null;
	}

	private void sendResponse(int retCode, int errCode, int intData) {

		// Dropped when no handler is set or after cancel().
		if(mHandler != null && !mIsCanceled){
			Message msg = new Message();
			msg.what = retCode;
			msg.arg1 = errCode;
			msg.arg2 = intData;
			Log.v(TAG, "sendResponse : retCode=" + retCode + " , errCode=" + errCode + " , intData=" + intData);
			mHandler.sendMessage(msg);
		} else {
			Log.v(TAG, "sendResponse : mHandler = null OR mIsCanceled = " + mIsCanceled);
		}
	}

	/**
	 * Prefers the network provider and checks GPS only when network is off; returns the provider's
	 * last known location, which may be null.
	 */
	private Location findLocation() {
		Location location = null;

		LocationManager locMgr = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		boolean network_location_enabled = false;
		boolean gps_location_enabled = false;
		try {
			network_location_enabled = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
		}

		if (!network_location_enabled) {
			try {
				gps_location_enabled = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
			}
		}

		if (!network_location_enabled && !gps_location_enabled) {
			Log.i(TAG, "findLocation Can not use location service!!! mNetworkLocationEnabled & mGpsLocationEnabled is false");
		}

		if (network_location_enabled) {
			location = locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} else if (gps_location_enabled) {
			location = locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}

		return location;
	}

	private class WorkThread extends Thread {

		@Override
		public void interrupt() {
			super.interrupt();
		}

		@Override
		public boolean isInterrupted() {
			return super.isInterrupted();
		}

		@Override
		public void run() {
			super.run();
		}
	}

}
