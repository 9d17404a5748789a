/*
 * Shared constants for the sync code: HTTP request type codes, the account type and content
 * authorities, and display names for calendar, tasks and bookmarks. It also holds intent keys,
 * values and an action for account changes, and the name and keys under SYNC_META.
 */
package com.sec.android.sCloudSync.Constants;

import android.graphics.Color;

public interface SyncConstants {

	/* HTTP REQUEST TYPES */
	public interface REQUEST_TYPE {
		/**
		 * Fields declared in an interface are implicitly public, static and final, so these act as
		 * constants.
		 */
		public int REQUEST_POST = 0;
		public int REQUEST_GET = 1;
		public int REQUEST_POST_MULTIPART = 2;
		/**
		 * The codes skip 3: GET_FILE is 4 and GET_META is 5.
		 */
		public int REQUEST_GET_FILE = 4;
		public int REQUEST_GET_META = 5;
	}

	public static final String ACCOUNT_TYPE = "com.osp.app.signin";
	public static final String SMEMO_AUTH = "com.sec.android.widgetapp.q1_penmemo";
	public static final String TMEMO_AUTH = "com.samsung.sec.android";
	public static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";
	public static final String CALENDAR_DISPLAY = "Samsung Calendar";
	public static final String TASK_DISPLAY_NAME = "Samsung Tasks";
	public static final String BOOK_MARK_TITLE = "Samsung Bookmark";
	public static final String CALENDAR_NAME = "Samsung Calendar";
	public static final String BOOKMARK_BAR = "bookmark_bar";
	/**
	 * Color.rgb packs the three channels into one ARGB int with full opacity.
	 */
	public static final int CALENDAR_COLOR = Color.rgb(0, 70, 173);

	public interface INTENT {

		public interface VALUE {
			/**
			 * Account changes are coded as 1 for added and 2 for removed.
			 */
			public static final int ACCOUNT_ADDED = 1;
			public static final int ACCOUNT_REMOVED = 2;
		}

		public interface KEY {
			public static final String ACCOUNT_UPDATED = "AccountAction";
			public static final String ACCOUNT_NAME = "accountName";
		}

		public interface ACTION {
			public static final String ACCOUNT_REMOVED = "com.sec.android.sCloudSync.Backup.AccountRemoved";
		}

	}

	public interface SYNC_META {
		
		public interface KEY{
			public static final String ACCOUNT_ADDED = "isSamsungAccountAdded";
			public static final String ACCOUNT_REMOVED = "isSamsungAccountRemoved";
		}
		
		public static final String NAME = "SyncMetaData";
		
	}
	


}
