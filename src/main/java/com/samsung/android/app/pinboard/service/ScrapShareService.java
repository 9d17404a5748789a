/*
 * Runs as an IntentService that takes batches of shared items and passes them to a set of share
 * workers. onCreate registers nine worker instances in a fixed order. Each intent is either
 * redirected to the data-use confirmation activity or turned into a SharedDataBatch on a static
 * queue shared by all instances. One static background thread running ShareQueueProcessor drains
 * that queue while onHandleIntent polls every 500 ms until the thread field becomes null.
 * showError turns negative error codes into toasts on the main thread.
 */
package com.samsung.android.app.pinboard.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.PinboardPreferences;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.service.worker.ImageWorker;
import com.samsung.android.app.pinboard.service.worker.MusicWorker;
import com.samsung.android.app.pinboard.service.worker.PlainTextWorker;
import com.samsung.android.app.pinboard.service.worker.SccFileWorker;
import com.samsung.android.app.pinboard.service.worker.ShareWorker;
import com.samsung.android.app.pinboard.service.worker.ShareScreenCaptureWorker;
import com.samsung.android.app.pinboard.service.worker.TextShareHandler;
import com.samsung.android.app.pinboard.service.worker.UrlShareWorker;
import com.samsung.android.app.pinboard.service.worker.VideoWorker;
import com.samsung.android.app.pinboard.service.worker.YoutubeWorker;

import java.util.ArrayList;

public class ScrapShareService extends IntentService {	

	/**
	 * Created in the constructor; each handled intent schedules message 0 on it ten seconds ahead.
	 */
	Handler timeoutHandler;

    ArrayList<ShareWorker> jobs = new ArrayList<ShareWorker>();
    /**
     * Volatile because the intent thread polls it while the background thread runs; static so one
     * processing thread serves every service instance.
     */
    static volatile Thread worker = null;

    /**
     * Static and locked on itself in isQueueEmpty, enqueue and dequeue; batches leave in the order
     * they arrived.
     */
    static ArrayList<SharedDataBatch> pendingJobs = new ArrayList<SharedDataBatch>();



	public ScrapShareService() {
		super("ScrapShareService");
		timeoutHandler = new KillHandler(this);
	}

	void showToast(String message) {
		// A toast needs a looper thread, so it is posted to the main looper instead of being shown
		// from the intent thread.
		Handler handler = new Handler(getMainLooper());
		handler.post(new ToastRunnable(this, message));
	}

	@Override
	public void onCreate() {
		super.setTheme(android.R.style.Theme_DeviceDefault_Light);
		super.onCreate();
        // Main-looper handler for the two workers whose constructors take one.
        Handler handler = new Handler(getMainLooper());

        jobs.add(new ShareScreenCaptureWorker(this));
        jobs.add(new ImageWorker(this));
        jobs.add(new VideoWorker(this));
        jobs.add(new MusicWorker(this));
        jobs.add(new YoutubeWorker(this, handler));
        jobs.add(new UrlShareWorker(this, handler));
        jobs.add(new PlainTextWorker(this));   
        jobs.add(new SccFileWorker(this));
        jobs.add(new TextShareHandler(this));
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
		SemLogger.debug("ScrapShareService", "Destoryed by onLowMemory");
	}


	@Override
	protected void onHandleIntent(Intent intent) {

        // Scheduled before the null check, so even a null intent posts the delayed message 0.
        timeoutHandler.sendEmptyMessageDelayed(0, 10000);

		if(intent == null)
			return;

		// When FeatureUtils.isChina() is true, intents that did not come back from the
		// confirmation dialog need confirmation unless not-show-again is stored.
		if (FeatureUtils.isChina() && 
				!intent.getBooleanExtra("fromDataConfirmDialog", false)) {
			if(!PinboardPreferences.isNotShowAgain(this)) {
				// Without extras the confirmation is skipped and the intent is handled normally.
				if (intent.getExtras() != null) {
					// After the user confirms, ConfirmClickListener restarts this service with
					// these extras and fromDataConfirmDialog set.
					Intent newIntent = new Intent(this, DataConfirmDialogActivity.class);
					// NEW_TASK is needed to start an activity from a service context.
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
		                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					newIntent.putExtras(intent.getExtras());
					newIntent.putExtra("categoryId", intent.getIntExtra("categoryId", -1));
					newIntent.putExtra("fromWho", ScrapShareService.class.getSimpleName());
					startActivity(newIntent);
					stopSelf();
					return;
				}
			}
		}

		// Create worker thread
		ArrayList items;
        items = intent.getParcelableArrayListExtra("shared_data");
        int catId = intent.getIntExtra("categoryId", -1);

        // Both the item list and a category id are required; -1 is the default for a missing id.
        if (items == null || catId == -1)
        	return;

        SharedDataBatch batch = new SharedDataBatch();
    	batch.categoryId = catId;
    	batch.items = new ArrayList<>(items);

        enqueue(batch);
		ShareResultListener resultListener = new ShareResultListener(this);
        // A thread is started only when none exists; otherwise the running thread picks the new
        // batch from the shared queue.
        if (worker == null) {
            worker = new Thread(
            	new ShareQueueProcessor(this, resultListener), "ScrapShareService");
            worker.start();
        }

        // Blocks this intent's handling until worker is null; interrupts are ignored and polling
        // continues.
        while(worker != null) {
            try{
                Thread.sleep(500);
            }catch(InterruptedException e){

            }
        }

        SemLogger.debug("ScrapShareService", "Job finished");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	boolean isQueueEmpty() {
		synchronized(pendingJobs) {
			return pendingJobs.isEmpty();
		}
	}


	void enqueue(SharedDataBatch batch) {
		synchronized(pendingJobs) {
			pendingJobs.add(batch);
		}
	}


	/**
	 * Returns null when the queue is empty; otherwise removes the oldest batch.
	 */
	SharedDataBatch dequeue() {
		synchronized(pendingJobs) {
			if (pendingJobs.size() == 0) {
				return null;
			}
			return pendingJobs.remove(0);
		}
	}


	/**
	 * Maps an error code to a toast message; unlisted codes are only logged. For example, -133
	 * fills the too-long message with 3000, and -102 fills the category limit with 1000.
	 */
	void showError(int err) {
		SemLogger.debug("ScrapShareService", "Error code: " + err);
		String message = null;
		switch (err) {
		case -141:
			message = getResources().getString(R.string.toast_save_network_error_occurred);
			break;
		case -140:
			message = getResources().getString(R.string.access_forbidden);
			break;
		case -133:
			message = getResources().getString(R.string.text_meta_data_too_long_toast, 
				3000);
			break;
		case -131:
		// -131, -105 and -104 share the not-supported message.
		case -105:
		case -104:
			message = getResources().getString(R.string.toast_not_supported);
			break;
		case -130:
			message = getResources().getString(R.string.toast_error_file_not_exist);
			break;
		case -120:
			message = getResources().getString(R.string.maximum_size_reached);
			break;
		case -111:
			message = getResources().getString(R.string.content_unable_merge_saved_from_web_browser);
			break;
		case -106:
			message = getResources().getString(R.string.device_storage_is_full);
			break;
		case -103:
			message = getResources().getString(R.string.toast_loading_error_occurred);
			break;
		case -102:
			message = getResources().getString(R.string.toast_item_in_category_limit, 
				1000);
			break;
		case -101:
			// -101 shows the same loading-error message as -103.
			message = getResources().getString(R.string.toast_loading_error_occurred);
			break;
		default:
			SemLogger.debug("ScrapShareService", "Cannot handle error: " + err);
			break;
		}

		if (message != null) {
			showToast(message);
		}
	}
}
