/*
 * Shows a clip captured by the SmartClip feature as a scrap card and saves it to the SmartClip
 * content provider. Before saving, the user can pick a category, add tags, remove the plain text
 * and draw a handwritten memo. The clip arrives as a parcelled repository in the launching intent.
 * getRepositoryInfo fills the card from that repository's meta tags and captured image, and
 * mMetaTags holds the tags that insertSmartClipData writes later. changeDisplayMode switches the
 * screen between the default card, a drawing pad backed by a static SpenNoteDoc/SpenPageDoc pair,
 * and a tag popup; Done and Cancel act on whichever mode is current. Saving batches the clip row
 * with its meta rows, links tags, and then runs handwriting recognition in an AsyncTask that
 * appends the memo paths and recognized text as more meta rows.
 */
package com.samsung.android.app.pinboard.ui.scraptrailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.sec.multiwindow.impl.MultiWindowManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dmc.android.face.alwaysFDEngine;
import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.sdk.look.smartclip.SlookSmartClipMetaTag;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenDrawListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.smartclip.SmartClipDataRepositoryImpl;
import com.samsung.android.smartclip.SmartClipMetaTagArrayImpl;
import com.samsung.android.smartclip.SmartClipMetaTagImpl;
import com.samsung.android.smartclip.SpenGestureManager;
import com.samsung.android.strokemanager.StrokeManager;
import com.samsung.android.strokemanager.data.CandidateData;
import com.samsung.android.strokemanager.data.Stroker;
import com.samsung.android.strokemanager.util.ConvertData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScrapTrailerActivity extends Activity implements View.OnClickListener {
	/**
	 * Log tag used by every log call in this class; its text differs from the class name, so
	 * search the logs for this string.
	 */
	private static final String TAG = "RakeInContentActivity";

	/**
	 * The three display modes stored in mDisplayMode by changeDisplayMode. Cancel, Done, the back
	 * key and onKeyShortcut all branch on the current mode.
	 */
	public static final int SCRAP_MODE_DEFAULT = 101;
	private static final int SCRAP_MODE_DRAWING = 102;
	private static final int SCRAP_MODE_ADD_TAGS = 103;

	/**
	 * SmartClip provider tables. A clipdata row holds one scrap. Meta rows point at it through
	 * clipdata_id, and cliptag rows join a clipdata_id to a tag_id from the tag table.
	 */
	private static final String CLIPPED_DATA_URI = "content://com.samsung.android.SmartClip/clipdata";
	private static final String CATEGORY_URI = "content://com.samsung.android.SmartClip/category";
	private static final String META_URI = "content://com.samsung.android.SmartClip/meta";
	private static final String CLIPTAG_URI = "content://com.samsung.android.SmartClip/cliptag";
	private static final String TAG_URI = "content://com.samsung.android.SmartClip/tag";

	/**
	 * Returns a row whose storage_path column is the directory that getImageStoragePath uses for
	 * drawing memo files.
	 */
	private static final String IMAGE_STORAGE_PATH_URI = "content://com.samsung.android.SmartClip/providerinfo";
	/**
	 * The %s is filled with a yyyy-MM-dd-HH-mm-ss timestamp. The path template joins the storage
	 * directory and the file name with a slash.
	 */
	private static final String DRAWING_MEMO_FILE_NAME_TEMPLATE = "DrawingMemo_%s.png";
	private static final String DRAWING_MEMO_FILE_PATH_TEMPLATE = "%s/%s";

	private static final String DRAWING_MEMO_SPD_FILE_NAME_TEMPLATE = "DrawingMemo_%s.spd";
	private static final String DRAWING_MEMO_SPD_FILE_PATH_TEMPLATE = "%s/%s";

	/**
	 * meta_key values that StrokeMgrAsyncTask writes for a saved memo: the recognized text, the
	 * PNG path and the SPD path.
	 */
	public static final String META_KEY_DM_HAND_WRITE_TEXT = "dm_hand_write_text";
	public static final String META_KEY_FILE_PATH_DRAWING_MEMO = "file_path_drawing_memo";
	public static final String META_KEY_FILE_PATH_DRAWING_MEMO_SPD = "file_path_spd";

	/**
	 * Actions for the create-category screen; Feature.IsEnableEditCategory decides which one the
	 * spinner launches.
	 */
	private static final String CREATE_CATEGORY_INTENT = "intent.action.CREATE_PINBOARD_CATEGORY";
	private static final String CREATE_CATEGORY_INTENT_NEW = "intent.action.CREATE_CATEGORY_SCRAPBOOK";

	/**
	 * checkItemMaxCount refuses a save when the chosen category already holds this many clips. The
	 * spinner refuses new categories once this many exist.
	 */
	protected static final int MAX_CATEGORY_ITEM_SIZE = 1000;
	protected static final int MAX_CATEGORY_SIZE = 50;
	/**
	 * The default category is stored with _id 1 and this name. getCategoryDB shows it under a
	 * localized name, and insertSmartClipData maps that name back before querying.
	 */
	private static final int PINBOARD_CATEGORY_ID = 1;
	private static final String MY_SCRAPS_DB_STRING = "My scraps";

	/**
	 * Must match the length of PEN_Color and the number of consecutive btn_pen_color ids that
	 * initializeLayout looks up.
	 */
	private static final int SCRAP_PEN_COLOR_COUNT = 7;
	private static final int SCRAP_MODE_IMAGE_SHAPE_RECTANGLE = 1;

	/**
	 * getRepositoryInfo truncates the title tags and the first plain_text tag to these lengths.
	 */
	public static final int MAX_TITLE_META_TAG_LENGTH = 100;
	public static final int MAX_PLAIN_TEXT_META_TAG_LENGTH = 3000;

	/**
	 * When this broadcast arrives, mBroadcastReceiver finishes the activity.
	 */
	private static final String SMART_CLIP_SERVICE_SCRAPBOOK_SELECTED = "com.sec.android.app.SmartClipService.SCRAPBOOK_SELECTED";

	private Context mContext = null;

	private SmartClipDataRepositoryImpl mRepository = null;
	/**
	 * Meta tags that insertSmartClipData writes as meta rows. onCreate replaces this with the
	 * repository's full tag table, and location tags are added to it when Done is pressed or a fix
	 * arrives.
	 */
	private SmartClipMetaTagArrayImpl mMetaTags = new SmartClipMetaTagArrayImpl();
	/**
	 * Position of the last real category picked in the spinner. It is restored when the trailing
	 * create-category entry is refused or its activity returns without RESULT_OK.
	 */
	private int mIndexCategorySpinner = 0;

	private LinearLayout mDrawingPadTitleLayout = null;
	private RelativeLayout mCanvasLayout = null;
	private LinearLayout mAddTagPopupLayout = null;

	/* Drawing Pad tool bar */
	private ImageView mBtnPen;
	private ImageView mBtnEraser;
	private ImageView mBtnUndo;
	private ImageView mBtnRedo;
	private FrameLayout mPopupPenColor;
	private FrameLayout mFrameContentText;
	private TextView mBtnClearAll;
	private LinearLayout mPopupEraser;

	private TagsAddPopView mTagsAddPopView = null;
	private ArrayList<String> mTagList = null;
	private ArrayList<CategoryValue> mCategoryValueList = null;

	/**
	 * Set when the save path starts, so repeated Done presses do not insert the clip twice. It is
	 * cleared only when the category is full.
	 */
	private boolean mIsSelectedBtnDone = false;
	/**
	 * Set while the discard dialog is showing, so a second Cancel press cannot open another
	 * dialog. Both dialog buttons and dismissal clear it.
	 */
	private boolean mIsSeletcedBtnCancel = false;
	/**
	 * Set by the content delete button; insertSmartClipData then drops the plain_text tag before
	 * writing meta rows.
	 */
	private boolean mIsDeletePlainText = false;
	private String mCaptureImagePath = null;
	private String mDrawingMemoImagePath = null;
	private String mDrawingMemoSpdPath = null;
	/**
	 * Set when the drawing pad opens with strokes already on the page. Cancel then undoes back to
	 * the history tag instead of wiping the page.
	 */
	private boolean mPageDocHasHistory = false;
	/**
	 * True while a confirmed memo is shown on the card. Done with an empty pad uses it to decide
	 * whether to toast that the memo was deleted.
	 */
	private boolean mIsDrawedMemo = false;

	/**
	 * The note and page documents are static, so every instance of this activity shares them.
	 * mCount counts live instances, and onDestroy releases the documents only when the last one
	 * goes.
	 */
	private static SpenNoteDoc mNoteDoc;
	private static SpenPageDoc mPageDoc;
	private static int mCount = 0;
	private SpenSurfaceView mSpenView;
	private Bitmap mCaptureImage;
	private int mCaptureImageWidth;
	private int mCaptureImageHeight;

	private RelativeLayout mHandwritingLayout;
	private ImageView mHandWritingImage, mBtnHandWritingImageDel;

	private ImageView mContentImage;
	private TextView mContentTitle;
	private TextView mContentUrl;
	private TextView mContentPlainText;
	private TextView mTagsText;
	private LinearLayout mTagsListLayout;
	private ImageView mBtnLogo;
	private View mBtnCancel;
	private View mBtnDone;
	private LinearLayout mBtnDrawing;
	private LinearLayout mBtnTags;
	private ImageView mContentTextDelete;
	private Spinner mSpinnerCategory;
	private ArrayList<String> mCategoryName;

	private ImageView[] mBtnPenColor = new ImageView[SCRAP_PEN_COLOR_COUNT];
	private ImageView mSelectedPenColor;

	/**
	 * One of the SCRAP_MODE_* values. Change it only through changeDisplayMode so that the visible
	 * layouts stay in step with it.
	 */
	int mDisplayMode = SCRAP_MODE_DEFAULT;

	/**
	 * Index into PEN_Color of the selected pen color; changeCanvasMode uses it to mark which color
	 * button is selected.
	 */
	int mPenColorType = 0;
	private LocationManager mLocMgr = null;
	private Location mLocation = null;

	private double mCropLatitude;
	private double mCropLongitude;

	private boolean mNetworkLocationEnabled = false;
	private boolean mGpsLocationEnabled = false;

	private String mLocationInfo = null;

	private Display mDisplay = null;
	final private int PRIVATE_FLAG_SHOW_OVER_PINUP_WINDOW = 0x00200000;

	private static final int SCANVAS_MODE_INPUT_PEN = 200;
	private static final int SCANVAS_MODE_INPUT_ERASER = 201;

	/**
	 * Undo depth set on the page document in initPage.
	 */
	private static final int RAKEIN_LIMIT_UNDO = 200;
	/**
	 * Request code for the create-category activity, checked in onActivityResult.
	 */
	private static final int SCRAP_MODE_CREATE_CATEGORY_ACTIVITY_RESULT = 1000;

	SpenGestureManager mSpenGestureManager = null;

	/**
	 * Entry i is the pen color applied by button btn_pen_color_{i+1} in changeCanvasMode.
	 */
	private final int[] PEN_Color = {
			Color.rgb(0, 0, 0),
			Color.rgb(19, 136, 8),
			Color.rgb(93, 102, 192),
			Color.rgb(124, 81, 161),
			Color.rgb(239, 77, 156),
			Color.rgb(195, 56, 21),
			Color.rgb(255, 142, 51),
			};

	/**
	 * Locks the activity to the orientation the screen has now. A width greater than the height at
	 * rotation 0 or 180, or a width smaller than the height at rotation 90 or 270, marks a device
	 * whose natural orientation is landscape, and each rotation is then mapped through a separate
	 * table. For example, a portrait-natural phone at ROTATION_90 is not flagged, so it locks to
	 * SCREEN_ORIENTATION_LANDSCAPE.
	 */
	private void setInitialOrientation() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);
		mDisplay = wm.getDefaultDisplay();
		float orientationDegree = mDisplay.getRotation();
		boolean isLandscape = false;
		int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		if (orientationDegree == Surface.ROTATION_0 || orientationDegree == Surface.ROTATION_180) {
			if (mDisplay.getWidth() > mDisplay.getHeight()) {
				isLandscape = true;
			}
		} else if ((orientationDegree == Surface.ROTATION_90 || orientationDegree == Surface.ROTATION_270) && (mDisplay.getWidth() < mDisplay.getHeight())) {
			isLandscape = true;
		}

		if (isLandscape) {
			if (orientationDegree == Surface.ROTATION_0) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (orientationDegree == Surface.ROTATION_90) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			} else if (orientationDegree == Surface.ROTATION_180) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else if (orientationDegree == Surface.ROTATION_270) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		} else {
			if (orientationDegree == Surface.ROTATION_90) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (orientationDegree == Surface.ROTATION_270) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		setRequestedOrientation(orientation);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Counts live instances for the shared static documents; onDestroy decrements it.
		mCount++;
		mContext = getApplicationContext();
		mContext.getTheme().applyStyle(R.style.ActivityTheme, true);

		// A fresh start locks the current orientation. A restart reuses the orientation and tag
		// list stored by onSaveInstanceState, and mDisplay is fetched here because
		// setInitialOrientation is skipped.
		if (savedInstanceState == null) {
			setInitialOrientation();
		} else {
			WindowManager wm = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);
			mDisplay = wm.getDefaultDisplay();
			int orientation = savedInstanceState.getInt("orientation");
			setRequestedOrientation(orientation);
			mTagList = savedInstanceState.getStringArrayList("mTagList");
		}

		setContentView(R.layout.popup_rake_in);

		Bundle SmartClipInfo = getIntent().getExtras();

		// Must run before initializeLayout, which adds mTagsAddPopView to the popup layout and
		// shows any restored tags.
		initAddTagsView();
		initializeLayout();

		Intent i = new Intent("com.samsung.android.app.pinboard.service.LocationTagService");
		i.setClassName(this, "com.samsung.android.app.pinboard.service.LocationTagService");
		startService(i);

		mLocMgr = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

		// Without extras, no repository is read and the card keeps its layout defaults.
		// mRepository then stays null, which insertSmartClipData allows for.
		if (SmartClipInfo != null) {
			mRepository = SmartClipInfo.getParcelable("repository");
			// getRepositoryInfo may rewrite the repository's plain_text tag, and it runs before
			// the full tag table is taken into mMetaTags.
			getRepositoryInfo();
			mMetaTags = (SmartClipMetaTagArrayImpl)mRepository.getAllMetaTag();
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SMART_CLIP_SERVICE_SCRAPBOOK_SELECTED);
		// Registered on the application context so that another scrapbook selection can close this
		// activity.
		mContext.registerReceiver(mBroadcastReceiver, intentFilter);

		MultiWindowManager manager = (MultiWindowManager)mContext.getSystemService("multiwindow");
		if(manager != null) {
			manager.minimizeAll();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Backing out of the default card discards the captured image file. In the drawing or tag
	    // mode the file is kept.
	    if (keyCode == KeyEvent.KEYCODE_BACK && mDisplayMode == SCRAP_MODE_DEFAULT && mCaptureImagePath != null) {
            File file = new File(mCaptureImagePath);
            file.delete();
	    }

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills the card from the repository. Titles are trimmed and cut to 100 characters in place,
	 * so a 130-character title keeps its first 100. The link line uses the first URL, then a deep
	 * link, then a video, audio or image path, and is hidden when none exist. Finally the captured
	 * image is decoded into mCaptureImage and its size is recorded for the clipdata row.
	 */
	private void getRepositoryInfo() {
		SmartClipMetaTagArrayImpl metaTagArrayTitle = (SmartClipMetaTagArrayImpl)mRepository.getMetaTag("title");
		SmartClipMetaTagArrayImpl metaTagArrayURL = (SmartClipMetaTagArrayImpl)mRepository.getMetaTag("url");
		SmartClipMetaTagArrayImpl metaTagArrayDeepLink = (SmartClipMetaTagArrayImpl)mRepository.getMetaTag("app_deep_link");
		SmartClipMetaTagArrayImpl metaTagArrayPlainText = (SmartClipMetaTagArrayImpl)mRepository.getMetaTag("plain_text");
		SmartClipMetaTagArrayImpl metaTag = (SmartClipMetaTagArrayImpl)mRepository.getMetaTag("app_launch_info");
		SmartClipMetaTagArrayImpl metaTagArrayFliePathAudio = (SmartClipMetaTagArrayImpl)mRepository.getMetaTag("file_path_audio");
		SmartClipMetaTagArrayImpl metaTagArrayFliePathImage = (SmartClipMetaTagArrayImpl)mRepository.getMetaTag("file_path_image");
		SmartClipMetaTagArrayImpl metaTagArrayFliePathVideo = (SmartClipMetaTagArrayImpl)mRepository.getMetaTag("file_path_video");

		if (metaTagArrayTitle.size() > 0) {
			int titleCount = metaTagArrayTitle.size();
			for(int i=0;i < titleCount ; i++) {
				SlookSmartClipMetaTag curTag = metaTagArrayTitle.get(i);
				String titleText = curTag.getValue();

				if(titleText != null) {
					titleText = titleText.trim();

					if(titleText.length() > MAX_TITLE_META_TAG_LENGTH) {
						titleText = titleText.substring(0, MAX_TITLE_META_TAG_LENGTH);
					}
					curTag.setValue(titleText);
				}
			}
			// Only the first title is shown, but every title tag was trimmed above.
			mContentTitle.setText((metaTagArrayTitle.get(0)).getValue());
		} else {
			mContentTitle.setText(R.string.pop_up_select_type_cropped_image);
		}

		if (metaTagArrayURL.size() > 0) {
			mContentUrl.setText((metaTagArrayURL.get(0)).getValue());
		} else { // URL comes first, then Deep link
			if (metaTagArrayDeepLink.size() > 0) {
				mContentUrl.setText((metaTagArrayDeepLink.get(0)).getValue());
			}else if(metaTagArrayFliePathVideo.size() > 0){
				mContentUrl.setText((metaTagArrayFliePathVideo.get(0)).getValue());
				// TruncateAt.START elides the front of a long path, so the file name at its end
				// stays visible.
				mContentUrl.setEllipsize(TextUtils.TruncateAt.START);
			}else if(metaTagArrayFliePathAudio.size() > 0){
				mContentUrl.setText((metaTagArrayFliePathAudio.get(0)).getValue());
				mContentUrl.setEllipsize(TextUtils.TruncateAt.START);
			}else if(metaTagArrayFliePathImage.size() > 0){
				mContentUrl.setText((metaTagArrayFliePathImage.get(0)).getValue());
				mContentUrl.setEllipsize(TextUtils.TruncateAt.START);
			} else {
				mContentUrl.setVisibility(View.GONE);
			}
		}

		if (metaTagArrayPlainText.size() > 0) {
			String plainText = metaTagArrayPlainText.get(0).getValue();

			// Text that is blank after trimming leaves the text frame as the layout set it.
			if (plainText != null && plainText.trim().length() > 0) {
				mFrameContentText.setVisibility(View.VISIBLE);

				// Longer text is cut to 3000 characters and the repository's plain_text tag is
				// replaced with the cut value. The toast replaces %d in its message with 3000.
				if (plainText != null && plainText.length() > MAX_PLAIN_TEXT_META_TAG_LENGTH) {
					plainText = plainText.substring(0, MAX_PLAIN_TEXT_META_TAG_LENGTH);
					String textExceeded = getResources().getString(R.string.text_meta_data_too_long_toast);
					textExceeded = textExceeded.replace("%d", new Integer(MAX_PLAIN_TEXT_META_TAG_LENGTH).toString());
					Toast.makeText(mContext, textExceeded, Toast.LENGTH_SHORT).show();
					SmartClipMetaTagArrayImpl metaTagTable = (SmartClipMetaTagArrayImpl)mRepository.getAllMetaTag();
					metaTagTable.removeTag("plain_text");
					metaTagTable.addTag(new SlookSmartClipMetaTag("plain_text", plainText));
				}

				mContentPlainText.setText(plainText);
			}
		}
		mCaptureImagePath = mRepository.getCapturedImageFilePath();
		// With no captured file, or a file that fails to decode, mCaptureImage stays null and the
		// image size fields stay 0.
		if (mCaptureImagePath == null || !FileUtils.fileExists(mCaptureImagePath)) {
			return;
		} else {
			mCaptureImage = BitmapFactory.decodeFile(mCaptureImagePath);
			if (mCaptureImage == null) {
				return;
			}
			mCaptureImageWidth = mCaptureImage.getWidth();
			mCaptureImageHeight = mCaptureImage.getHeight();
			setImageBitmap(mContentImage, mCaptureImage);
		}
	}

	/**
	 * Creates the tag popup view and removes any earlier one from its layout. On the first call
	 * from onCreate both the view and the layout are still null, so the removal is skipped. A tag
	 * list restored from saved state is handed to the new view.
	 */
	private void initAddTagsView() {
		if (mTagsAddPopView != null) {
			mAddTagPopupLayout.removeView(mTagsAddPopView);
			Log.i(TAG, "removeView(mClockWidget)");
		}
		mTagsAddPopView = new TagsAddPopView(ScrapTrailerActivity.this);

		if (mTagList != null) {
			mTagsAddPopView.setTagList(mTagList);
		}
	}

	/**
	 * Shows the tags joined with ", ", so ["a", "b", "c"] gives "a, b, c". An empty list only
	 * hides the tag line and leaves mTagList unchanged; a non-empty list replaces it.
	 */
	public void setTagList(ArrayList<String> tagList) {
		if (tagList.size() <= 0) {
			mTagsListLayout.setVisibility(View.GONE);
		} else {
			mTagList = tagList;
			String resultText = null;
            for(String tag : mTagList){

                if(resultText == null){
                    resultText = tag;
                }else{
                    resultText = String.format("%s, %s", resultText, tag);
                }
            }
            Log.i(TAG, "resultText : " + resultText);
			mTagsText.setText(resultText);
			if (mTagsText.getText().length() > 0) {
				mTagsListLayout.setVisibility(View.VISIBLE);
			} else {
				mTagsListLayout.setVisibility(View.GONE);
			}
        }
	}

	/**
	 * Looks up every view, attaches click listeners and hover popups, and fills the category
	 * spinner from getCategoryDB. It then builds the Spen surface and adds it to the canvas
	 * layout. Undo and redo start disabled and are enabled by the page's history listener.
	 */
	private void initializeLayout() {
		mDrawingPadTitleLayout = (LinearLayout) findViewById(R.id.drawing_pad_toolbar);
		mAddTagPopupLayout = (LinearLayout) findViewById(R.id.add_tag_popup_view);
		mAddTagPopupLayout.addView(mTagsAddPopView);

		mBtnLogo = (ImageView) findViewById(R.id.logo);

		mBtnCancel = findViewById(R.id.btn_cancel);
		if(mBtnCancel instanceof ImageView) {
			HoverPopupWrapper2.create(this, mBtnCancel).setHoverPopupType(1);
		}
		mBtnCancel.setOnClickListener(this);
		HoverPopupWrapper btnCancelHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mBtnCancel).getHoverPopupWindow());
		if (null != btnCancelHpw) {
			btnCancelHpw.setGravity(12849);
		}

		mBtnDone = findViewById(R.id.btn_done);
		if(mBtnDone instanceof ImageView) {
			HoverPopupWrapper2.create(this, mBtnDone).setHoverPopupType(1);
		}
		mBtnDone.setOnClickListener(this);
		HoverPopupWrapper btnDoneHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mBtnDone).getHoverPopupWindow());
		if (null != btnDoneHpw) {
			btnDoneHpw.setGravity(12849);
		}

		mBtnDrawing = (LinearLayout) findViewById(R.id.popup_btn_drawing);
		HoverPopupWrapper2.create(this, mBtnDrawing).setHoverPopupType(0);
		mBtnDrawing.setOnClickListener(this);

		mBtnTags = (LinearLayout) findViewById(R.id.popup_btn_add_tag);
		HoverPopupWrapper2.create(this, mBtnTags).setHoverPopupType(0);
		mBtnTags.setOnClickListener(this);

		mContentTitle = (TextView) findViewById(R.id.content_title);
		HoverPopupWrapper2.create(this, mContentTitle).setHoverPopupType(1);
		HoverPopupWrapper titleHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mContentTitle).getHoverPopupWindow());
		if (null != titleHpw) {
			titleHpw.setGravity(12849);
		}

		mContentUrl = (TextView) findViewById(R.id.content_url);
		HoverPopupWrapper2.create(this, mContentUrl).setHoverPopupType(1);
		HoverPopupWrapper urlHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mContentUrl).getHoverPopupWindow());
		if (null != urlHpw) {
			urlHpw.setGravity(12849);
		}

		mContentImage = (ImageView) findViewById(R.id.content_image);
		mHandwritingLayout = (RelativeLayout) findViewById(R.id.handwriting_view);
		mHandWritingImage = (ImageView) findViewById(R.id.handwriting_image);
		mBtnHandWritingImageDel = (ImageView) findViewById(R.id.handwriting_image_del_btn);
		HoverPopupWrapper2.create(this, mBtnHandWritingImageDel).setHoverPopupType(1);
		mBtnHandWritingImageDel.setOnClickListener(this);

		mContentPlainText = (TextView) findViewById(R.id.content_plan_text);
		HoverPopupWrapper2.create(this, mContentPlainText).setHoverPopupType(1);
		HoverPopupWrapper plainTextHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mContentPlainText).getHoverPopupWindow());
		if (null != plainTextHpw) {
			plainTextHpw.setGravity(12849);
		}


		mTagsText = (TextView) findViewById(R.id.tags_text);
		mTagsListLayout = (LinearLayout) findViewById(R.id.tags_list_layout);

		// A tag list restored in onCreate is shown again on the card.
		if (mTagList != null && mTagList.size() > 0) {
			setTagList(mTagList);
		}
		mContentTextDelete = (ImageView) findViewById(R.id.content_delete);
		HoverPopupWrapper2.create(this, mContentTextDelete).setHoverPopupType(1);
		mContentTextDelete.setOnClickListener(this);
		mFrameContentText= (FrameLayout) findViewById(R.id.frame_content_text);


		/* Drawing Pad tool bar */
		mBtnPen = (ImageView) findViewById(R.id.drawing_pad_btn_pen);
		HoverPopupWrapper2.create(this, mBtnPen).setHoverPopupType(1);
		mBtnPen.setOnClickListener(this);
		HoverPopupWrapper btnPenHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mBtnPen).getHoverPopupWindow());
		if (null != btnPenHpw) {
			btnPenHpw.setGravity(12849);
		}

		mSelectedPenColor = (ImageView) findViewById(R.id.drawing_pen_selected_color);
		mBtnEraser = (ImageView) findViewById(R.id.drawing_pad_btn_eraser);
		HoverPopupWrapper2.create(this, mBtnEraser).setHoverPopupType(1);
		mBtnEraser.setOnClickListener(this);
		HoverPopupWrapper btnEraserHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mBtnEraser).getHoverPopupWindow());
		if (null != btnEraserHpw) {
			btnEraserHpw.setGravity(12849);
		}

		mBtnUndo = (ImageView) findViewById(R.id.drawing_pad_btn_undo);
		HoverPopupWrapper2.create(this, mBtnUndo).setHoverPopupType(1);
		mBtnUndo.setOnClickListener(undoNredoBtnClickListener);
		mBtnUndo.setEnabled(false);
		HoverPopupWrapper btnUndoHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mBtnUndo).getHoverPopupWindow());
		if (btnUndoHpw != null) {
			btnUndoHpw.setGravity(12849);
		}

		mBtnRedo = (ImageView) findViewById(R.id.drawing_pad_btn_redo);
		HoverPopupWrapper2.create(this, mBtnRedo).setHoverPopupType(1);
		mBtnRedo.setOnClickListener(undoNredoBtnClickListener);
		mBtnRedo.setEnabled(false);
		HoverPopupWrapper btnRedoHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mBtnRedo).getHoverPopupWindow());
		if (btnRedoHpw != null) {
			btnRedoHpw.setGravity(12849);
		}

		mPopupPenColor = (FrameLayout) findViewById(R.id.pen_color_popup);
		// Button ids are read as R.id.btn_pen_color_1 + i, which relies on the seven color ids
		// being consecutive in the R class.
		for (int i = 0; i < SCRAP_PEN_COLOR_COUNT; ++i) {
			mBtnPenColor[i] = ((ImageView) findViewById(R.id.btn_pen_color_1 + i));
			mBtnPenColor[i].setOnClickListener(this);
			HoverPopupWrapper2.create(this, mBtnPenColor[i]).setHoverPopupType(1);
			HoverPopupWrapper btnPenColorHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mBtnPenColor[i]).getHoverPopupWindow());
			if (btnPenColorHpw != null) {
				btnPenColorHpw.setGravity(12849);
			}
		}

		mPopupEraser = (LinearLayout) findViewById(R.id.eraser_popup);
		mBtnClearAll = (TextView) findViewById(R.id.btn_clear_all);
		mBtnClearAll.setOnClickListener(this);

		/* Title */
		mSpinnerCategory = (Spinner) findViewById(R.id.spin_category);
		HoverPopupWrapper2.create(this, mSpinnerCategory).setHoverPopupType(1);
		HoverPopupWrapper spinCategoryHpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(this, mSpinnerCategory).getHoverPopupWindow());
		if (null != spinCategoryHpw) {
			spinCategoryHpw.setGravity(12849);
		}

		// mCategoryName and mCategoryValueList are parallel lists; the last entry of each is the
		// create-category item.
		mCategoryName = getCategoryDB();
		int countCategory = mCategoryName.size();
		String[] categoryNameArray = new String[countCategory];
		for (int i = 0; i < countCategory; i++) {
			categoryNameArray[i] = mCategoryName.get(i);
		}

		CategorySpinnerAdapter categoryAdapter = new CategorySpinnerAdapter(
				ScrapTrailerActivity.this, R.layout.category_spinner_view,
				categoryNameArray);
		categoryAdapter.setCategoryDate(mCategoryValueList);

		mSpinnerCategory.setAdapter(categoryAdapter);
		mSpinnerCategory
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int pos, long id) {

						// The last position is the create-category entry. Its size counts that
						// entry, so 50 real categories plus the entry gives 51, which is over 50
						// and gets the limit toast, while 49 plus the entry is allowed. After a
						// refusal the spinner goes back to the previous real choice.
						if (mCategoryName.size() == (pos + 1)) {

							if (mCategoryName.size() > MAX_CATEGORY_SIZE) {
								String textExceeded = getResources().getString(
										R.string.toast_category_limit);
								textExceeded = textExceeded.replace("%d",
										new Integer(MAX_CATEGORY_SIZE).toString());
								Toast.makeText(mContext, textExceeded, Toast.LENGTH_SHORT)
										.show();
								mSpinnerCategory
										.setSelection(mIndexCategorySpinner);
							} else {

									if(Feature.IsEnableEditCategory(mContext)){
										Intent intent = new Intent(CREATE_CATEGORY_INTENT_NEW);
										startActivityForResult(intent,
												SCRAP_MODE_CREATE_CATEGORY_ACTIVITY_RESULT);
									}else{
										Intent intent = new Intent(CREATE_CATEGORY_INTENT);
										startActivityForResult(intent,
												SCRAP_MODE_CREATE_CATEGORY_ACTIVITY_RESULT);
									}
							}
						} else {
							// Only real categories are remembered, so a rejected create-category
							// choice can be undone.
							mIndexCategorySpinner = pos;
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

		mCanvasLayout = (RelativeLayout) findViewById(R.id.canvas_view);
		initSpenSDK();
		if (mSpenView != null) {
			mCanvasLayout.addView(mSpenView);
		}
	}

	/**
	 * Initializes the Spen SDK and creates the drawing surface. A failed initialize is only
	 * logged, and the surface is still built. Zoom is turned off, and the page and the pen and
	 * eraser settings are set up before the surface is added to the layout.
	 */
	private void initSpenSDK() {
		Spen spenSdk = new Spen();
		try {
			spenSdk.initialize(mContext);
			Log.i(TAG, "spenSdk.initialize(this);");

		} catch (Exception e1) {
			e1.printStackTrace();
			Log.i(TAG, "Exception;");

		}

		mSpenView = new SpenSurfaceView(mContext);

		mSpenView.setToolTypeAction(4, 4);
		mSpenView.setToolTypeAction(1, 2);
		mSpenView.setToolTypeAction(3, 2);
		mSpenView.setToolTypeAction(2, 2);

		mSpenView.setZoomable(false);
		mSpenView.setToolTipEnabled(true);
		initPage();
		initSettingInfo();
	}

	/**
	 * Creates a single-page note sized to the activity dimensions minus the title bar height. The
	 * undo limit is set, recording is stopped and history is cleared so the empty page starts with
	 * nothing to undo, and the background is transparent. Any exception is printed and leaves the
	 * documents as far as they got.
	 */
	public void initPage() {
		try {
			LinearLayout titleLayout = (LinearLayout) findViewById(R.id.popup_title);
			int width = (int) getResources().getDimension(
					R.dimen.activity_width);
			int height = (int) getResources()
					.getDimension(R.dimen.activity_height)
					- (titleLayout.getLayoutParams().height);
			mNoteDoc = new SpenNoteDoc(mContext, width, height);
			mPageDoc = mNoteDoc.appendPage();
			mPageDoc.setUndoLimit(RAKEIN_LIMIT_UNDO);
			mPageDoc.stopRecord();
			mPageDoc.clearHistory();
			mPageDoc.setBackgroundColor(Color.TRANSPARENT);
			mSpenView.setPageDoc(mPageDoc, true);

			// Keeps the undo and redo buttons in step with the page history. A commit enables undo
			// only when something can be undone.
			mPageDoc.setHistoryListener(new SpenPageDoc.HistoryListener() {
				public void onCommit(SpenPageDoc page) {
					if (mPageDoc.isUndoable()) {
						mBtnUndo.setEnabled(true);
					}
				}

				public void onUndoable(SpenPageDoc pageDoc, boolean bUndoable) {
					mBtnUndo.setEnabled(bUndoable);
				}

				public void onRedoable(SpenPageDoc pageDoc, boolean bRedoable) {
					mBtnRedo.setEnabled(bRedoable);
				}
			});
			mSpenView.setToolTypeAction(5, 0);
			// Fills the canvas with a fixed light gray before each frame so strokes appear on it.
			mSpenView.setPreDrawListener(new SpenDrawListener() {
				public void onDraw(Canvas canvas, float x, float y,
								   float ratio, float frameStartX,
								   float frameStartY, RectF updateRect) {
					canvas.drawColor(Color.rgb(245, 245, 245));
				}
			});

			mSpenView
					.setTouchListener(new SpenTouchListener() {

						// A down event from anything other than a finger closes the pen color
						// popup. Returning false lets the surface still handle the touch.
						public boolean onTouch(View view, MotionEvent e) {
							int toolType = e.getToolType(e.getActionIndex());
							if (toolType != MotionEvent.TOOL_TYPE_FINGER
									&& e.getAction() == MotionEvent.ACTION_DOWN) {
								if (mPopupPenColor.getVisibility() == View.VISIBLE) {
									mPopupPenColor.setVisibility(View.GONE);
								}
							}
							return false;
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the eraser to size 20 and remover type 1, and the pen to the preloaded ChineseBrush in
	 * opaque black at size 20. Each setting is applied only when the surface returns current info.
	 */
	public void initSettingInfo() {

		SpenSettingRemoverInfo eraserInfo = mSpenView.getRemoverSettingInfo();
		if (eraserInfo != null) {
			eraserInfo.size = 20f;
			eraserInfo.type = 1;
			mSpenView.setRemoverSettingInfo(eraserInfo);
		}

		SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
		if (penInfo != null) {
			penInfo.name = "com.samsung.android.sdk.pen.pen.preload.ChineseBrush";
			penInfo.color = 0xFF000000;
			penInfo.size = 20f;
			mSpenView.setPenSettingInfo(penInfo);
		}
	}

	/**
	 * Deletes any file at mDrawingMemoSpdPath and saves the whole note document to the given path.
	 * A save failure is only printed.
	 */
	private boolean saveSpdFile(String DrawingMemoSpdPath) {

		deleteSpdFile();

		try {
			mNoteDoc.save(DrawingMemoSpdPath);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Captures the page at full scale and writes it as a PNG, replacing any file at
	 * mDrawingMemoImagePath. In actionDone that field already holds the new path. A null capture
	 * returns false and writes nothing.
	 */
	private boolean savePngFile(String DrawingMemoImagePath) {

		Bitmap tempBitmap = mSpenView.capturePage(1.0f);
		boolean returnvalue = true;

		if (tempBitmap == null) {
			returnvalue = false;
		} else {

			deletePngFile();

			try {
				FileOutputStream fos = new FileOutputStream(DrawingMemoImagePath);
				if (fos != null) {
					tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					tempBitmap.recycle();
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			returnvalue = true;
		}

		return returnvalue;
	}

	private boolean loadNoteFile() {
		boolean bLoadResult = true;
		try {
			int width = (int) getResources().getDimension(
					mDisplay.getWidth());
			int height = (int) getResources().getDimension(
					mDisplay.getHeight());
			mNoteDoc = new SpenNoteDoc(mContext, width, height);

			mNoteDoc.getPageCount();

			if (mNoteDoc.getPageCount() == 0) {

				mPageDoc = mNoteDoc.appendPage();
			} else {

				mPageDoc = mNoteDoc.getPage(0);
			}
		} catch (Exception e) {
			bLoadResult = false;
			return bLoadResult;
		}
		mSpenView.setPageDoc(mPageDoc, true);
		mSpenView.update();
		return true;
	}

	/**
	 * Returns true when no path is set or the delete succeeds.
	 */
	private boolean deletePngFile() {
		File file = null;

		if (mDrawingMemoImagePath != null) {
			file = new File(mDrawingMemoImagePath);
		}

		return (file == null || file.delete());
	}

	private boolean deleteSpdFile() {

		boolean bSuccess = true;

		if (mDrawingMemoSpdPath != null) {
			File file = new File(mDrawingMemoSpdPath);
			if (file != null) {
				if (!file.delete()) {
					bSuccess = false;
				}
			}
		}

		return bSuccess;
	}

	/**
	 * Reads categories in descending priority. For each one it also looks up the image path of its
	 * newest clip: clips are sorted by crop_time ascending and the last row's column 4 is taken.
	 * The category with _id 1 stored as "My scraps" is renamed to the localized default and moved
	 * to the front, and a create-category item is appended last. With no category rows both lists
	 * stay empty and no create item is added.
	 */
	private ArrayList<String> getCategoryDB() {
		String category = null;
		ArrayList<String> categoryNameList = new ArrayList<String>();
		mCategoryValueList = new ArrayList<CategoryValue>();

		String createCategoryString = mContext.getResources().getString(
				R.string.category_list_add_category);
		String defaultCategoryName = mContext.getResources().getString(
				R.string.default_category_name);

		Cursor cursor = mContext.getContentResolver().query(Uri.parse(CATEGORY_URI), null,
				null, null, "priority DESC");
		if (null != cursor && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CategoryValue categoryItem = new CategoryValue();

				// Column 1 of the category table is read as the name.
				category = cursor.getString(1);
				int index = cursor.getInt(cursor.getColumnIndex("_id"));

				/* for category image */
				{
					Cursor categoryCursor = null;
					String selection = "category_id = ?";
					String selectionArgs[] = {Integer.toString(index)};
					String image = null;

					Log.d(TAG, "[]selectionArgs =  " + selectionArgs[0]);
					categoryCursor = mContext.getContentResolver().query(Uri.parse(CLIPPED_DATA_URI),
							null,
							selection,
							selectionArgs,
							"crop_time ASC");
					if (null != categoryCursor) {
						if (categoryCursor.moveToLast()) {
							image = categoryCursor.getString(4);
							Log.d(TAG,
									"category clip data image path : " + image);
						}

						categoryCursor.close();
					}
					categoryItem.setValue(category, image);
				}
				if ((index == PINBOARD_CATEGORY_ID)
						&& category.equals(MY_SCRAPS_DB_STRING)) {
					category = defaultCategoryName;
					categoryItem.setValue(category, categoryItem.getCategoryImagePath());
					categoryNameList.add(0, category);
					mCategoryValueList.add(0, categoryItem);
				} else {
					categoryNameList.add(category);
					mCategoryValueList.add(categoryItem);
				}
			}
			categoryNameList.add(createCategoryString);
			CategoryValue createCategory = new CategoryValue();
			createCategory.setValue(createCategoryString, null);
			mCategoryValueList.add(createCategory);
		}
		if (null != cursor) {
			cursor.close();
		}
		return categoryNameList;
	}

	/**
	 * Routes every button on the card, the drawing toolbar and the color popup. Undo and redo have
	 * their own listener.
	 */
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.btn_cancel: {
				// Cancelling a drawing restores the page as it was on entry. If strokes existed,
				// undoToTag rolls back to the tag set in changeDisplayMode; otherwise every object
				// and all history are cleared.
				if (mDisplayMode == SCRAP_MODE_DRAWING) {

					if (mPageDocHasHistory) {
						try {
							SpenPageDoc.HistoryUpdateInfo[] userUndoData = mPageDoc.undoToTag();
							mSpenView.updateUndo(userUndoData);
						} catch (Exception e1) {
							e1.printStackTrace();
							Log.i(TAG, "Exception;");

						}
					} else {
						mPageDoc.removeAllObject();
						mPageDoc.clearRecordedObject();
						mPageDoc.clearHistory();
					}

					mBtnRedo.setEnabled(false);
					mBtnUndo.setEnabled(false);

					mSpenView.update();

					changeCanvasMode(SCANVAS_MODE_INPUT_PEN);
					changeDisplayMode(SCRAP_MODE_DEFAULT);

				} else if (mDisplayMode == SCRAP_MODE_ADD_TAGS) {
					changeDisplayMode(SCRAP_MODE_DEFAULT);

				} else{
					// On the default card, Cancel asks before discarding. OK deletes the captured
					// image file and finishes.
					if (!mIsSeletcedBtnCancel) {
						mIsSeletcedBtnCancel = true;
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								ScrapTrailerActivity.this);
						dialog.setTitle(R.string.discard);
						dialog.setMessage(R.string.discard_changes);
						dialog.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (mCaptureImagePath != null) {
											File file = new File(mCaptureImagePath);
											file.delete();
										}
										finish();
									}
								});
						dialog.setNegativeButton(R.string.menu_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										mIsSeletcedBtnCancel = false;
									}
								});
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							public void onDismiss(DialogInterface dialog) {
								mIsSeletcedBtnCancel = false;
							}
						});
						dialog.show();
					}
				}
			}
			break;
			case R.id.btn_done: {
				actionDone();
			}
			break;
			case R.id.drawing_pad_btn_pen:
				changeCanvasMode(SCANVAS_MODE_INPUT_PEN);
				break;
			case R.id.drawing_pad_btn_eraser:
				changeCanvasMode(SCANVAS_MODE_INPUT_ERASER);
				break;
			// Removes the confirmed memo: the history tag, history and every object go, so a later
			// Done saves no drawing files.
			case R.id.handwriting_image_del_btn:
				mPageDoc.clearHistoryTag();
				mPageDoc.clearHistory();
				mPageDoc.removeAllObject();

				mSpenView.update();

				mHandwritingLayout.setVisibility(View.GONE);
				mIsDrawedMemo = false;
				break;
			// Only hides the text. The plain_text tag is removed from mMetaTags when the clip is
			// saved.
			case R.id.content_delete:
				mIsDeletePlainText =true;
				mFrameContentText.setVisibility(View.GONE);
				break;
			case R.id.popup_btn_drawing: {
				mSpenView.update();
				changeDisplayMode(SCRAP_MODE_DRAWING);
			}
			break;
			case R.id.popup_btn_add_tag:
				changeDisplayMode(SCRAP_MODE_ADD_TAGS);
				break;
			case R.id.btn_pen_color_1:
			case R.id.btn_pen_color_2:
			case R.id.btn_pen_color_3:
			case R.id.btn_pen_color_4:
			case R.id.btn_pen_color_5:
			case R.id.btn_pen_color_6:
			case R.id.btn_pen_color_7:
				// Choosing a color closes the eraser popup; changeCanvasMode then applies the
				// color and switches back to pen input.
				mPopupEraser.setVisibility(View.GONE);
				changeCanvasMode(view.getId());
				break;
			// Clears the page without touching history, so the clear itself can be undone. The
			// tool is then set back to pen.
			case R.id.btn_clear_all: {
				mPageDoc.removeAllObject();
				mSpenView.update();
				mSpenView.setToolTypeAction(3, 2);
				mSpenView.setToolTypeAction(2, 2);
				changeCanvasMode(SCANVAS_MODE_INPUT_PEN);
			}
			break;
		}
	}

	/**
	 * Done acts by mode. In drawing mode a non-empty page is cropped to the bounds of all its
	 * objects and shown on the card. In tag mode it returns to the card. On the card it gathers
	 * location, writes any memo files, saves the clip and finishes, or shows the item-limit toast
	 * when the category is full.
	 */
	private void actionDone() {
		if (mPageDoc == null) {
			Log.e(TAG, "Spen page is not set");

		} else if (mDisplayMode == SCRAP_MODE_DRAWING) {

			if (mPageDoc.getObjectCount(false) != 0) {
				RectF cropRect = mPageDoc.getDrawnRectOfAllObject();
				Log.d(TAG, "Rect : " + cropRect.left + " , " + cropRect.top
						+ " , " + cropRect.right + " , " + cropRect.bottom);
				Log.d(TAG, "width : " + cropRect.width() + " , height : "
						+ cropRect.height());
				Bitmap bitmap = mSpenView.capturePage(1f);

				// Crops the full-page capture to the drawn bounds. For bounds (10, 20, 110, 70), a
				// 100x50 bitmap receives the source rect (10, 20, 110, 70) drawn at (0, 0, 100,
				// 50). Float bounds are truncated to ints.
				final Bitmap croppedBitmap = Bitmap.createBitmap((int) cropRect.width(),
						(int) cropRect.height(), Bitmap.Config.ARGB_8888);
				Canvas canvasForCrop = new Canvas(croppedBitmap);

				canvasForCrop.drawBitmap(bitmap,
						new Rect((int) cropRect.left, (int) cropRect.top,
								(int) cropRect.right, (int) cropRect.bottom),
						new Rect(0, 0, (int) cropRect.width(),
								(int) cropRect.height()), null);
				bitmap.recycle();
				// setImageBitmap recycles the memo bitmap shown before, so each Done replaces it.
				setImageBitmap(mHandWritingImage, croppedBitmap);
				mHandwritingLayout.setVisibility(View.VISIBLE);

				changeCanvasMode(SCANVAS_MODE_INPUT_PEN);
				changeDisplayMode(SCRAP_MODE_DEFAULT);
				mIsDrawedMemo = true;

			} else {
				// An empty pad removes a memo that was shown before, and a toast says so; all
				// objects and history are cleared.
				if (mIsDrawedMemo == true) {
					Toast.makeText(
							mContext,
							getResources().getString(R.string.memo_deleted), 0)
							.show();
				}
				mIsDrawedMemo = false;
				mPageDoc.removeAllObject();
				mPageDoc.clearRecordedObject();
				mPageDoc.clearHistory();

				changeCanvasMode(SCANVAS_MODE_INPUT_PEN);
				changeDisplayMode(SCRAP_MODE_DEFAULT);
				mHandwritingLayout.setVisibility(View.GONE);
			}
		} else if (mDisplayMode == SCRAP_MODE_ADD_TAGS) {
			changeDisplayMode(SCRAP_MODE_DEFAULT);
		} else {
			if (!mIsSelectedBtnDone) {
				mIsSelectedBtnDone = true;
				// The location setting is read with a default of 0, so a missing setting means no
				// location tag; a failed read leaves -1 and also skips location.
				int locationTag = -1;
				try {
					locationTag = Settings.System.getInt(
							getContentResolver(),
							"tag_current_location_scrapbook", 0);
					Log.i(TAG, "Location setting: " + locationTag);
				} catch (Exception e1) {
					Log.i(TAG, "fail finding location setting");
				}

				if (locationTag == 1) {
					// A last known fix is added as a "latitude;longitude" tag now. Without one, a
					// listener is registered and adds the tag when a fix arrives.
					mLocation = findLocation(mLocation);

					if(mLocation != null){
						mCropLatitude = mLocation.getLatitude();
						mCropLongitude = mLocation.getLongitude();

						mLocationInfo = Double.toString(mCropLatitude) + ";" + Double.toString(mCropLongitude);
						mMetaTags.addTag(new SlookSmartClipMetaTag("location", mLocationInfo));
					}else{
						requestLocation(mLocMgr);
					}
				}

				// Memo files are written only when the page has objects. mDrawingMemoImagePath
				// then being non-null is what makes insertSmartClipData start stroke recognition.
				if (mPageDoc.getObjectCount(false) != 0) {

					mDrawingMemoImagePath = makeFilePath();
					if (!savePngFile(mDrawingMemoImagePath)) {
						mDrawingMemoImagePath = null;
					}

					mDrawingMemoSpdPath = makeSpdFilePath();
					if (!saveSpdFile(mDrawingMemoSpdPath)) {
						mDrawingMemoSpdPath = null;
					}

				}

				if (insertSmartClipData()) {
					finish();
				} else {
					String textExceeded = getResources().getString(
							R.string.toast_item_in_category_limit);
					textExceeded = textExceeded.replace("%d",
							new Integer(MAX_CATEGORY_ITEM_SIZE).toString());
					Toast.makeText(mContext, textExceeded, Toast.LENGTH_SHORT).show();
					mIsSelectedBtnDone = false;
				}
			}
		}
	}

	/**
	 * Sets mDisplayMode and swaps the visible layouts. Entering drawing mode clears history and
	 * sets a history tag, so Cancel can undo back to exactly this point. mPageDocHasHistory is set
	 * when the page already holds strokes.
	 */
	public void changeDisplayMode(int mode) {
		mDisplayMode = mode;
		switch (mode) {
			case SCRAP_MODE_DEFAULT:
				if (null != mBtnLogo) {
					mBtnLogo.setVisibility(View.VISIBLE);
				}
				mSpinnerCategory.setVisibility(View.VISIBLE);
				mDrawingPadTitleLayout.setVisibility(View.GONE);
				mCanvasLayout.setVisibility(View.INVISIBLE);
				mAddTagPopupLayout.setVisibility(View.GONE);

				mPopupPenColor.setVisibility(View.GONE);
				mPopupEraser.setVisibility(View.GONE);
				break;
			case SCRAP_MODE_DRAWING:
				if (null != mBtnLogo) {
					mBtnLogo.setVisibility(View.GONE);
				}
				mSpinnerCategory.setVisibility(View.GONE);
				mDrawingPadTitleLayout.setVisibility(View.VISIBLE);
				mCanvasLayout.setVisibility(View.VISIBLE);
				mAddTagPopupLayout.setVisibility(View.GONE);

				mBtnPen.setSelected(true);
				mBtnEraser.setSelected(false);
				mBtnUndo.setEnabled(false);

				mPageDoc.clearHistory();
				mPageDoc.setHistoryTag();

				if (mPageDoc.getObjectCount(false) > 0) {
					mPageDocHasHistory = true;
				}
				break;
			case SCRAP_MODE_ADD_TAGS:
				if (null != mBtnLogo) {
					mBtnLogo.setVisibility(View.GONE);
				}
				mAddTagPopupLayout.setVisibility(View.VISIBLE);
				// Measures the popup before setFocusEditText so it has a size when the edit field
				// takes focus.
				mAddTagPopupLayout.measure(View.MeasureSpec.EXACTLY,
						View.MeasureSpec.EXACTLY);
				mTagsAddPopView.setFocusEditText();

				break;
		}
	}

	/**
	 * Handles tool and color choices. Picking the tool that is already selected toggles its popup;
	 * picking the other tool switches input through setToolTypeAction and closes the other popup.
	 * A color id sets the matching PEN_Color entry on the pen info fetched at the top, and the
	 * block after the switch applies it.
	 */
	public void changeCanvasMode(int i) {

		SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
		switch (i) {
			case SCANVAS_MODE_INPUT_PEN:
				if (mBtnPen.isSelected() == true) {
					if (mPopupPenColor.getVisibility() == View.VISIBLE) {
						mPopupPenColor.setVisibility(View.GONE);
					} else {
						mPopupPenColor.setVisibility(View.VISIBLE);
					}
				} else {

					mBtnPen.setSelected(true);
					mBtnEraser.setSelected(false);

					mSpenView.setToolTypeAction(3, 2);
					mSpenView.setToolTypeAction(1, 0);
					mSpenView.setToolTypeAction(2, 2);

					mPopupEraser.setVisibility(View.GONE);
				}

				break;
			case SCANVAS_MODE_INPUT_ERASER:
				if (mBtnEraser.isSelected() == true) {
					if (mPopupEraser.getVisibility() == View.VISIBLE) {
						mPopupEraser.setVisibility(View.GONE);
					} else {
						mPopupEraser.setVisibility(View.VISIBLE);
					}
				} else {
					mSpenView.setToolTypeAction(3, 4);
					mSpenView.setToolTypeAction(1, 0);
					mSpenView.setToolTypeAction(2, 4);

					mBtnEraser.setSelected(true);
					mBtnPen.setSelected(false);
					mPopupPenColor.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_pen_color_1:
				mPenColorType = 0;
				penInfo.color = PEN_Color[mPenColorType];
				mSelectedPenColor.setBackgroundColor(penInfo.color);
				break;
			case R.id.btn_pen_color_2:
				mPenColorType = 1;
				penInfo.color = PEN_Color[mPenColorType];
				mSelectedPenColor.setBackgroundColor(penInfo.color);
				break;
			case R.id.btn_pen_color_3:
				mPenColorType = 2;
				penInfo.color = PEN_Color[mPenColorType];
				mSelectedPenColor.setBackgroundColor(penInfo.color);
				break;
			case R.id.btn_pen_color_4:
				mPenColorType = 3;
				penInfo.color = PEN_Color[mPenColorType];
				mSelectedPenColor.setBackgroundColor(penInfo.color);
				break;
			case R.id.btn_pen_color_5:
				mPenColorType = 4;
				penInfo.color = PEN_Color[mPenColorType];
				mSelectedPenColor.setBackgroundColor(penInfo.color);
				break;
			case R.id.btn_pen_color_6:
				mPenColorType = 5;
				penInfo.color = PEN_Color[mPenColorType];
				mSelectedPenColor.setBackgroundColor(penInfo.color);
				break;
			case R.id.btn_pen_color_7:
				mPenColorType = 6;
				penInfo.color = PEN_Color[mPenColorType];
				mSelectedPenColor.setBackgroundColor(penInfo.color);
				break;
			default:
				break;
		}

		// Runs for color ids only. It marks the chosen color button, closes the popup, applies the
		// pen info and restores pen tool actions.
		if (i != SCANVAS_MODE_INPUT_PEN && i != SCANVAS_MODE_INPUT_ERASER) {
			for (int index = 0; index < SCRAP_PEN_COLOR_COUNT; ++index) {
				if (mPenColorType == index) {
					mBtnPenColor[index].setSelected(true);
				} else {
					mBtnPenColor[index].setSelected(false);
				}
			}
			mPopupPenColor.setVisibility(View.GONE);

			mSpenView.setPenSettingInfo(penInfo);

			mSpenView.setToolTypeAction(3, 2);
			mSpenView.setToolTypeAction(1, 2);
			mSpenView.setToolTypeAction(2, 2);
		}
	}

	/**
	 * Returns storage_path from the provider's first row, or null when the query fails or returns
	 * no rows.
	 */
	public String getImageStoragePath(Context context) {
		String basePath = null;
		Cursor cursor = context.getContentResolver().query(Uri.parse(IMAGE_STORAGE_PATH_URI), null, null,
				null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				int path = cursor.getColumnIndex("storage_path");
				basePath = cursor.getString(path);
			}
			cursor.close();
		}
		return basePath;
	}

	/**
	 * Builds "<storage dir>/DrawingMemo_<yyyy-MM-dd-HH-mm-ss>.png" from the current time. Two
	 * calls within the same second give the same name.
	 */
	private String makeFilePath() {
		String imageFilePath = null;
		long mImageTime = System.currentTimeMillis();
		String imageDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
				.format(new Date(mImageTime));

		String imageDir = getImageStoragePath(mContext);
		String mImageFileName = String.format(DRAWING_MEMO_FILE_NAME_TEMPLATE,
				imageDate);
		imageFilePath = String.format(DRAWING_MEMO_FILE_PATH_TEMPLATE,
				imageDir, mImageFileName);

		return imageFilePath;
	}

	/**
	 * Same scheme as makeFilePath with the .spd name template. In actionDone it runs right after
	 * the PNG save, so the two time stamps can differ by a second.
	 */
	private String makeSpdFilePath() {
		String spdFilePath = null;
		long mSpdTime = System.currentTimeMillis();
		String spdDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
				.format(new Date(mSpdTime));

		String spdDir = getImageStoragePath(mContext);
		String spdFileName = String.format(DRAWING_MEMO_SPD_FILE_NAME_TEMPLATE,
				spdDate);
		spdFilePath = String.format(DRAWING_MEMO_SPD_FILE_PATH_TEMPLATE,
				spdDir, spdFileName);

		return spdFilePath;
	}

	/**
	 * Saves the clip. It checks the category item limit, then inserts the clipdata row and one
	 * meta row per tag in a single batch, links the user's tags, and finds the newest clipdata id.
	 * That id is logged and passed to stroke recognition. It returns false only when the category
	 * is full; provider errors are printed and still return true.
	 */
	public boolean insertSmartClipData() {

		int spinnerSelectedItemPosition = mSpinnerCategory.getSelectedItemPosition();
		String selectCategory = mCategoryName.get(spinnerSelectedItemPosition);

		// The localized default name at position 0 is mapped back to the stored "My scraps" name,
		// which the category query matches on.
		if (spinnerSelectedItemPosition == 0
				&& selectCategory.equals(getResources().getString(
				R.string.default_category_name))) {
			selectCategory = MY_SCRAPS_DB_STRING;
		}

		if (!checkItemMaxCount(selectCategory)) {
			return false;
		} else {

			String pinboard = getResources().getString(R.string.app_name);
			String saveTopinboard = getResources().getString(R.string.saved_to);
			saveTopinboard = saveTopinboard.replace("%s", pinboard);
			Toast.makeText(mContext, saveTopinboard, Toast.LENGTH_SHORT).show();

			// The face-focus string from the captured image is stored as focus_rect on the
			// clipdata row.
			String faceRect = null;
			if (mCaptureImage != null) {
				faceRect = alwaysFDEngine.getFaceFocus(mCaptureImage,
						mCaptureImage.getWidth(), mCaptureImage.getHeight());
			}

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// Index of the clipdata insert in ops, 0 here, used by the meta inserts as their back
			// reference.
			int rawClipDataInsertIndex = ops.size();

			{
				Cursor categoryCursor = null;
				String selection = "name = ?";
				String selectionArgs[] = {selectCategory};
				categoryCursor = getContentResolver().query(Uri.parse(CATEGORY_URI),
						null,
						selection,
						selectionArgs,
						null);
				if (null != categoryCursor) {
					if (categoryCursor.moveToFirst()) {
						int category_id = categoryCursor.getInt(0);
						String encodedRepository = "", contentType = "";
						int cropShape = 0;

						// Without a repository the row gets empty type and content strings and
						// crop shape 0.
						if (mRepository != null) {
							encodedRepository = mRepository
									.encodeRepositoryToString();
							contentType = mRepository.getContentType();
							cropShape = mRepository.getCapturedImageFileStyle();
						}

						ops.add(ContentProviderOperation
										.newInsert(Uri.parse(CLIPPED_DATA_URI))
										.withValue("category_id", category_id)
										.withValue("type", contentType)
										.withValue("crop_time", System.currentTimeMillis())
										.withValue("crop_image_path", mCaptureImagePath)
										.withValue("crop_image_width", mCaptureImageWidth)
										.withValue("crop_image_height", mCaptureImageHeight)
										.withValue("crop_shape", cropShape)
										.withValue("focus_rect", faceRect)
										.withValue("original_contents", encodedRepository)
										.build()
						);
					}

					categoryCursor.close();
				}
			}

			if(mIsDeletePlainText){
				mMetaTags.removeTag("plain_text");
			}

			for (SlookSmartClipMetaTag curTag : mMetaTags) {

				ContentProviderOperation.Builder cpob = ContentProviderOperation
						.newInsert(Uri.parse(META_URI));

				// The back reference fills clipdata_id with the id returned by the clipdata insert
				// in the same batch.
				cpob.withValueBackReference("clipdata_id", rawClipDataInsertIndex);
				cpob.withValue("meta_key", curTag.getType());
				cpob.withValue("meta_value", curTag.getValue());

				if (curTag instanceof SmartClipMetaTagImpl) {

					SmartClipMetaTagImpl tagImpl = ((SmartClipMetaTagImpl) curTag);
					byte[] extraData = tagImpl.getExtraData();
					// Extra data is written only for SmartClipMetaTagImpl tags that carry it.
					if (extraData != null) {
						cpob.withValue("meta_extra_data", extraData);
					}
				}

				ContentProviderOperation cpo = cpob.build();
				ops.add(cpo);
			}
			try {
				getContentResolver().applyBatch("com.samsung.android.SmartClip",
						ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}

			// Tags are linked after the batch is applied, because addTagToDataBase reads the last
			// clipdata row to find the new clip.
			if (mTagList != null) {
				addTagToDataBase();
			}

			// Find last id
			int contentId = -1;

			// The sort order string also carries LIMIT 1, so only the row with the highest _id
			// comes back.
			Cursor cursor = getContentResolver().query(Uri.parse(CLIPPED_DATA_URI), null, null, null,
					"_id DESC LIMIT 1");
			if (null != cursor) {
				if (cursor.moveToNext()) {
					contentId = cursor.getInt(cursor.getColumnIndex("_id"));
				}
				cursor.close();
			}

			if(contentId != -1)
			{
				String uriString = Constants.CLIPPED_DATA_URI + "/" + contentId;
				ContentManager.insertContextProviderLog(this, uriString, 0);

				if (mDrawingMemoImagePath != null) {
					RectF rect = mPageDoc.getDrawnRectOfAllObject();
					StrokeMgrAsyncTask StrokeMgr = new StrokeMgrAsyncTask(getApplicationContext(), mPageDoc, mDrawingMemoImagePath, mDrawingMemoSpdPath, rect, contentId);
					StrokeMgr.execute();
				}
			}

			return true;
		}
	}
	/**
	 * Looks up the category id by name and counts its clipdata rows, returning true while the
	 * count is below 1000: 999 existing clips allow one more, 1000 refuse. An unknown name leaves
	 * the id at -1, and the count is then taken for category_id = -1.
	 */
	private boolean checkItemMaxCount(String selectCategory) {
		Cursor categoryCursor = null;
		String selection = "name = ?";
		String selectionArgs[] = {selectCategory};
		int category_id = -1;
		int count = 0;

		categoryCursor = getContentResolver().query(Uri.parse(CATEGORY_URI),
				null,
				selection,
				selectionArgs,
				null);

		if (null != categoryCursor) {
			if (categoryCursor.moveToFirst()) {
				category_id = categoryCursor.getInt(0);
			}
			categoryCursor.close();
		}
		String where = "category_id = " + category_id;

		Cursor clipDataCursor = getContentResolver().query(Uri.parse(CLIPPED_DATA_URI),
				null,
				where,
				null,
				null);

		if (clipDataCursor != null) {
			count = clipDataCursor.getCount();
			clipDataCursor.close();
		}

		Log.d(TAG, "Category name : " + selectCategory + " count : " + count + " category_id :" + category_id);

		if (count < MAX_CATEGORY_ITEM_SIZE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Links each entry of mTagList to the clip whose row is last in the clipdata table. An
	 * existing tag with an equal value is reused by its _id; otherwise a new tag row is inserted.
	 * The tag cursor is read once before the loop, and each tag scans it from the first row.
	 */
	private void addTagToDataBase() {
		int clipdata_id = -1;

		Cursor clipDataCursor = getContentResolver().query(Uri.parse(CLIPPED_DATA_URI),
				null,
				null,
				null,
				null);

		if (null != clipDataCursor) {
			if (clipDataCursor.moveToLast()) {
				clipdata_id = clipDataCursor.getInt(0);
				Log.w(TAG, "Last Clipdata _id : " + clipdata_id);
			}
			clipDataCursor.close();
		}
		int tag_id = -1;

		Cursor tagCursor = getContentResolver().query(Uri.parse(TAG_URI),
				null,
				null,
				null,
				null);

		if (null != tagCursor) {
			for (String tagName : mTagList) {
				boolean isAdded = false;

				if (tagCursor.moveToFirst()) {
					do {
						tag_id = tagCursor.getInt(tagCursor.getColumnIndex("_id"));
						String tagvalue = tagCursor.getString(tagCursor.getColumnIndex("tag_value"));

						if (tagName.equals(tagvalue)) {

							addCliptagTable(clipdata_id, tag_id);
							isAdded = true;
							break;
						}
					} while (tagCursor.moveToNext());
				}
				if (!isAdded) {
					tag_id = addTagTable(tagName);
					addCliptagTable(clipdata_id, tag_id);
				}
			}
			tagCursor.close();
		}
	}
	/**
	 * Inserts a tag row and returns the id from column 0 of the last tag row, or -1 when that read
	 * fails.
	 */
	private int addTagTable(String tagName) {
		int tag_id = -1;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		ops.add(ContentProviderOperation
				.newInsert(Uri.parse(TAG_URI))
				.withValue("tag_value", tagName).build());

		try {
			getContentResolver().applyBatch("com.samsung.android.SmartClip",
					ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

		Cursor tagCursor = getContentResolver().query(Uri.parse(TAG_URI),
				null,
				null,
				null,
				null);
		if (null != tagCursor) {
			if (tagCursor.moveToLast()) {
				tag_id = tagCursor.getInt(0);
				Log.w(TAG, "Last Clipdata _id : " + tag_id);
			}
			tagCursor.close();
		}

		return tag_id;
	}

	/**
	 * Inserts one cliptag row joining the clip and the tag; provider errors are only printed.
	 */
	private void addCliptagTable(int clipdata_id, int tag_id) {

		Log.d(TAG, "addCliptagTable clipdata id :" + clipdata_id + " tag id :" + tag_id);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation.Builder cpob = ContentProviderOperation.newInsert(Uri.parse(CLIPTAG_URI));
		cpob.withValue("tag_id", tag_id);
		cpob.withValue("clipdata_id", clipdata_id);
		ContentProviderOperation cpo = cpob.build();
		ops.add(cpo);
		try {
			getContentResolver().applyBatch("com.samsung.android.SmartClip",
					ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A new category reloads the spinner. When the localized default sits at position 0,
		// position 1 is selected; otherwise position 0 is. Any other result restores the previous
		// real choice, so the spinner does not stay on the create item.
		if (resultCode == RESULT_OK) {
			if (requestCode == SCRAP_MODE_CREATE_CATEGORY_ACTIVITY_RESULT
					&& resultCode == RESULT_OK) {
				mCategoryName = getCategoryDB();
				int countCategory = mCategoryName.size();
				String[] categoryNameArray = new String[countCategory];
				for (int i = 0; i < countCategory; i++) {
					categoryNameArray[i] = mCategoryName.get(i);
				}
				CategorySpinnerAdapter categoryAdapter = new CategorySpinnerAdapter(
						ScrapTrailerActivity.this, R.layout.category_spinner_view,
						categoryNameArray);
				categoryAdapter.setCategoryDate(mCategoryValueList);

				mSpinnerCategory.setAdapter(categoryAdapter);
				if (categoryNameArray[0].equals(getResources().getString(
						R.string.default_category_name))) {
					mSpinnerCategory.setSelection(1);
				} else {
					mSpinnerCategory.setSelection(0);
				}
			}
		} else {
			mSpinnerCategory.setSelection(mIndexCategorySpinner);
		}
	}
	/**
	 * Passes 1 to the gesture manager while this activity is in front; onPause passes -1.
	 */
	protected void onResume() {
        super.onResume();
        mSpenGestureManager = (SpenGestureManager)getSystemService("spengestureservice");
		if (mSpenGestureManager != null) {
            mSpenGestureManager.setDisableGlobalAirBottonAppindex(1);
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        mSpenGestureManager = (SpenGestureManager)getSystemService("spengestureservice");
        if (mSpenGestureManager != null) {
            mSpenGestureManager.setDisableGlobalAirBottonAppindex(-1);
        }
    }

	/**
	 * Stores the current orientation, worked out as in setInitialOrientation, so onCreate can lock
	 * it again on restart. The tag list is stored only when it has entries.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		int orientation;
		WindowManager wm = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);
		mDisplay = wm.getDefaultDisplay();
		float orientationDegree = mDisplay.getRotation();
		boolean isLandscape = false;

		if (orientationDegree == Surface.ROTATION_0 || orientationDegree == Surface.ROTATION_180) {
			if (mDisplay.getWidth() > mDisplay.getHeight()) {
				isLandscape = true;
			}
		} else if ((orientationDegree == Surface.ROTATION_90 || orientationDegree == Surface.ROTATION_270) && (mDisplay.getWidth() < mDisplay.getHeight())) {
			isLandscape = true;
		}

		if(isLandscape) {
			if (orientationDegree == Surface.ROTATION_0) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (orientationDegree == Surface.ROTATION_90) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			} else if (orientationDegree == Surface.ROTATION_180) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else if (orientationDegree == Surface.ROTATION_270) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		} else {
			if (orientationDegree == Surface.ROTATION_90) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (orientationDegree == Surface.ROTATION_270) {
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else {
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		outState.putInt("orientation", orientation);
		if (mTagList != null && mTagList.size() > 0) {
			outState.putStringArrayList("mTagList", mTagList);
		}
	}

	/**
	 * mCount is decremented after the comparison, so cleanup runs when this was the last live
	 * instance, the count going from 1 to 0. Earlier instances leave the shared documents open.
	 * Cleanup drops the location listener, recycles the card bitmaps through setImageBitmap, and
	 * closes the surface, page and note documents.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mBroadcastReceiver);
		if (mCount-- <= 1) {
			if (mTagsAddPopView != null) {
				mTagsAddPopView.onDestroy();
				mTagsAddPopView = null;
			}
			mLocMgr.removeUpdates(mLocListener);

			if(mContentImage != null ) {
				setImageBitmap(mContentImage, null);
			}

			if(mHandWritingImage != null) {
				setImageBitmap(mHandWritingImage, null);
			}

			if (mSpenView != null) {
				mSpenView.closeControl();
				mSpenView.close();
				mSpenView = null;
			}
			if (mPageDoc != null) {
				mPageDoc.setHistoryListener(null);
				mPageDoc = null;
			}

			try {
				if (mNoteDoc != null) {
					mNoteDoc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mNoteDoc = null;
			System.gc();

		}
	}

	/**
	 * Performs one undo or redo step, repaints through the surface, then re-reads both undo and
	 * redo states so the buttons stay correct at either end of history.
	 */
	private View.OnClickListener undoNredoBtnClickListener = new View.OnClickListener() {
		public void onClick(View btn) {
			if (btn.equals(mBtnUndo)) {
				if (mPageDoc.isUndoable()) {
					SpenPageDoc.HistoryUpdateInfo[] userData = mPageDoc.undo();
					mSpenView.updateUndo(userData);
				}
			} else if (btn.equals(mBtnRedo)) {
				if (mPageDoc.isRedoable()) {
					SpenPageDoc.HistoryUpdateInfo[] userData = mPageDoc.redo();
					mSpenView.updateRedo(userData);
				}
			}
			mBtnUndo.setEnabled(mPageDoc.isUndoable());
			mBtnRedo.setEnabled(mPageDoc.isRedoable());
		}
	};
	/**
	 * Checks the network provider first and looks at GPS only when the network is off. It returns
	 * that provider's last known fix, or null when neither is enabled or none is cached. The
	 * argument is not read.
	 */
	private Location findLocation(Location l) {
		mNetworkLocationEnabled = false;
		mGpsLocationEnabled = false;

		try{
			mNetworkLocationEnabled = mLocMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}catch (Exception e) {
			mNetworkLocationEnabled = false;
		}
		if(!mNetworkLocationEnabled){
			try{
				mGpsLocationEnabled = mLocMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}catch (Exception e){
				mGpsLocationEnabled = false;
			}
		}

		if(mNetworkLocationEnabled == false && mGpsLocationEnabled == false){
			Log.i(TAG, "findLocation Can not use location service!!! mNetworkLocationEnabled & mGpsLocationEnabled is false");
		}
		return (mNetworkLocationEnabled) ? mLocMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : (mGpsLocationEnabled) ? mLocMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
	}

	/**
	 * One-shot listener registered by requestLocation. The first callback adds a
	 * "latitude;longitude" location tag to mMetaTags and unregisters the listener.
	 */
	LocationListener mLocListener = new LocationListener() {
		public void onLocationChanged(Location l) {
			if (l != null) {
				mCropLatitude = l.getLatitude();
			mCropLongitude = l.getLongitude();
			mLocationInfo = Double.toString(mCropLatitude) + ";" + Double.toString(mCropLongitude);
			mMetaTags.addTag(new SlookSmartClipMetaTag("location", mLocationInfo));
			}
			mLocMgr.removeUpdates(mLocListener);
		}

		public void onProviderDisabled(String provider) {
			Log.i(TAG, "LocationListener onProviderDisabled");
		}

		public void onProviderEnabled(String provider) {
			Log.i(TAG, "LocationListener onProviderEnabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.i(TAG, "LocationListener onStatusChanged");
			switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					Log.i(TAG, "LocationListener onStatusChanged : OUT_OF_SERVICE");
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					Log.i(TAG, "LocationListener onStatusChanged : TEMPORARILY_UNAVAILABLE");
					break;
				case LocationProvider.AVAILABLE:
					Log.i(TAG, "LocationListener onStatusChanged : AVAILABLE");
					break;
			}
		}
	};
	/**
	 * Registers mLocListener with the network provider, or with GPS only when the network provider
	 * is off. Both use a 1000 ms minimum interval and a 1 m minimum distance. An exception counts
	 * that provider as disabled.
	 */
	private void requestLocation(LocationManager lm) {

		try{
			mNetworkLocationEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (mNetworkLocationEnabled) {
				Log.v(TAG, "requestLocation : mNetworkLocationEnabled, requestLocationUpdates");
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, mLocListener);
			}
		}catch (Exception e) {
			mNetworkLocationEnabled = false;
		}
		if(!mNetworkLocationEnabled){
			try{
				mGpsLocationEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (mGpsLocationEnabled) {
					Log.v(TAG, "requestLocation : mGpsLocationEnabled, requestLocationUpdates");
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, mLocListener);
				}
			}catch (Exception e){
				mGpsLocationEnabled = false;
			}
		}

		if(mNetworkLocationEnabled == false && mGpsLocationEnabled == false){
			Log.i(TAG, "requestLocation Can not use location service!!! mNetworkLocationEnabled & mGpsLocationEnabled is false");
		}
	}

	/**
	 * Pairs a category's shown name with the image path of its newest clip; the spinner adapter
	 * reads a list of these kept parallel to mCategoryName.
	 */
	public static class CategoryValue {
		private String mCategoryName;
		private String mCategoryImagePath;

		public void setValue(String CategoryName, String CategoryImagePath) {
			mCategoryName = CategoryName;
			mCategoryImagePath = CategoryImagePath;
		}

		public String getCategoryName() {
			return mCategoryName;
		}

		public String getCategoryImagePath() {
			return mCategoryImagePath;
		}
	}

	/**
	 * Recognizes the handwritten memo after the clip is saved and writes three meta rows for the
	 * given clip id: the PNG path with its drawn bounds, the SPD path, and the recognized text
	 * with its rects. Strokes are converted on the thread that builds the task; doInBackground
	 * only runs recognition.
	 */
	public class StrokeMgrAsyncTask extends AsyncTask<Void, Void, List<CandidateData>> {
		private StrokeManager mStrokeMgr = null;
		private Stroker mStroker = null;
		private SpenPageDoc mPageDoc = null;
		private String mDrawingMemoImagePath = null;
		private String mDrawingMemoSpdPath = null;
		private RectF mRect = null;
		private int mClipDataId = -1;

		public StrokeMgrAsyncTask(Context context, SpenPageDoc pageDoc, String drawingMemoImagePath, String drawingMemoSpdPath, RectF rect, int clipDataId)
		{
			mPageDoc = pageDoc;

			// A StrokeManager that cannot be created cancels the task and leaves the stroke data
			// unset.
			try {
				mStrokeMgr = new StrokeManager(context);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				cancel(true);
				return;
			}

			mStroker = ConvertData.convertSpenPageDocToStroker(mPageDoc, context);

			mDrawingMemoImagePath = drawingMemoImagePath;
			mDrawingMemoSpdPath = drawingMemoSpdPath;
			mRect = rect;
			mClipDataId = clipDataId;
		}

		@Override
		protected List<CandidateData> doInBackground(Void... params) {

			List<CandidateData> dataList = mStrokeMgr.startRecognize(mStroker);

			return dataList;
		}

		@Override
		protected void onPostExecute(List<CandidateData> dataList) {

			// With no recognition result no meta rows are written, not even the memo paths; the
			// manager is closed either way.
			if(dataList == null || dataList.isEmpty()) {
				if (mStrokeMgr != null) {
					mStrokeMgr.close();
				}

				super.onPostExecute(dataList);
				return;
			}

			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

			// Save Image rect at database
            StringBuilder sb = new StringBuilder();
			// The bounds are stored as "left,top,right,bottom" text bytes, for example
			// "10.0,20.0,110.0,70.0".
			sb.append(mRect.left).append(",").append(mRect.top).append(",").append(mRect.right).append(",").append(mRect.bottom);
            String rectString = sb.toString();

            byte[] rectByte;
            rectByte = rectString.getBytes();

			ContentProviderOperation.Builder cpob = ContentProviderOperation
					.newInsert(Uri.parse(META_URI));
			cpob.withValue("clipdata_id", mClipDataId);
			cpob.withValue("meta_key", META_KEY_FILE_PATH_DRAWING_MEMO);
			cpob.withValue("meta_value", mDrawingMemoImagePath);

			cpob.withValue(
					"meta_extra_data",
					rectByte);

			ContentProviderOperation cpo = cpob.build();
			ops.add(cpo);

			// Save Drawing Memo SD File path at database
			ContentProviderOperation.Builder cpob_spd = ContentProviderOperation
			.newInsert(Uri.parse(META_URI));


			cpob_spd.withValue("clipdata_id", mClipDataId);
			cpob_spd.withValue("meta_key", META_KEY_FILE_PATH_DRAWING_MEMO_SPD);
			cpob_spd.withValue("meta_value", mDrawingMemoSpdPath);

			ContentProviderOperation cpo_spd = cpob_spd.build();
			if (mDrawingMemoSpdPath != null) {
				ops.add(cpo_spd);
			}

			// Save handwriting text at database
			String regTextList = "";
			String regRectList = "";

			// Takes the first candidate of each result and joins them with spaces, skipping
			// results that have no candidates. For [["Hi"], [], ["there"]] the text is "Hi there".
			// Rect strings are joined the same way, so the two lists stay aligned word for word.
			for (int i = 0; i < dataList.size(); i++){
				if (dataList.get(i).getCandidateList().isEmpty()) {
					continue;
				}
				String regText = (String) dataList.get(i).getCandidateList().get(0);
				regTextList += regText;
				String regRect = dataList.get(i).getRectFString();
				regRectList += regRect;
		//Insert blank to seperate sentance
				if(i != dataList.size() - 1) {
					regTextList += " ";
					regRectList +=" ";
				}
			}
			byte[] regRectByte;
			regRectByte = regRectList.getBytes();

			ContentProviderOperation.Builder cpobData = ContentProviderOperation
					.newInsert(Uri.parse(META_URI));
			cpobData.withValue("clipdata_id", mClipDataId);
			cpobData.withValue("meta_key", META_KEY_DM_HAND_WRITE_TEXT);
			cpobData.withValue("meta_value", regTextList);
			cpobData.withValue("meta_extra_data", regRectByte); // to get the handwriting contents rectangle
			ContentProviderOperation cpoData = cpobData.build();
			ops.add(cpoData);

			try {
				getContentResolver().applyBatch("com.samsung.android.SmartClip",
						ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}

			if (mStrokeMgr != null) {
				mStrokeMgr.close();
			}

			super.onPostExecute(dataList);
		}
	}
	private BroadcastReceiver mBroadcastReceiver =  new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "BroadcastReceiver" + action);
			if (SMART_CLIP_SERVICE_SCRAPBOOK_SELECTED.equals(action)) {
				Log.i(TAG, " action is " + SMART_CLIP_SERVICE_SCRAPBOOK_SELECTED);

                finish();
			}
		}
	};

	/**
	 * Recycles the bitmap the view shows now before setting the new one, so the old bitmap must
	 * not be used again. Passing null just releases the current bitmap.
	 */
	private void setImageBitmap(ImageView v, Bitmap bitmap)
	{
		BitmapDrawable tempBitmapDrawable = ((BitmapDrawable)v.getDrawable());
		if (tempBitmapDrawable != null) {
			Bitmap b = ((BitmapDrawable)v.getDrawable()).getBitmap();
			if (b != null) {
				b.recycle();
			}
		}
		v.setImageBitmap(bitmap);
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		// The Ctrl bit is masked off before the modifier check, so Z, Y and S with or without Ctrl
		// are handled, while Shift or Alt combinations fall through. The undo and redo keys act on
		// the page in any mode; the save key runs the same path as the Done button.
		int filteredMetaState = event.getMetaState() & ~KeyEvent.META_CTRL_MASK;
		if (KeyEvent.metaStateHasNoModifiers(filteredMetaState)) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_Z: //undo
					if (mPageDoc.isUndoable()) {
						SpenPageDoc.HistoryUpdateInfo[] userData = mPageDoc.undo();
						mSpenView.updateUndo(userData);
					}
					mBtnUndo.setEnabled(mPageDoc.isUndoable());
					mBtnRedo.setEnabled(mPageDoc.isRedoable());
					return true;
				case KeyEvent.KEYCODE_Y: //redo
					if (mPageDoc.isRedoable()) {
						SpenPageDoc.HistoryUpdateInfo[] userData = mPageDoc.redo();
						mSpenView.updateRedo(userData);
					}
					mBtnUndo.setEnabled(mPageDoc.isUndoable());
					mBtnRedo.setEnabled(mPageDoc.isRedoable());
					return true;
				case KeyEvent.KEYCODE_S: //done
					actionDone();
					return true;
			}
		}
		return false;
	}

}
