/*
 * Hosts the edit screen for one clipped item: it shows the item's cropped image, its title and
 * plain-text fields, its link or file path, its drawing memo and its tags, and lets the user
 * change or remove each one. onCreate loads the item through init, then fills each section from
 * MetaManager's analysis. Every editable row is keyed in mMetaEditTextMap, and every key ever
 * created is also kept in mOriginMetaIds. On save, finishAfterSave compares the two to update,
 * insert or delete meta rows, then applies the drawing-memo and clip-image removals the user
 * chose. If nothing would remain, a dialog offers to delete the whole item instead.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.datamanger.MetaValueItem;
import com.samsung.android.app.pinboard.ui.ActionManager;
import com.samsung.android.app.pinboard.ui.WindowStateChangeListener;
import com.samsung.android.app.pinboard.ui.detailview.tag.TagLayout;
import com.samsung.android.app.pinboard.ui.detailview.tag.TagManager;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.util.WindowUtils;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.samsung.samm.spenscrap.ClipImageLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DetailViewEditActivity extends Activity implements Constants {
	private final String TAG = "DetailViewEditActivity"; //$NON-NLS-1$

	/**
	 * Holds -1 until init parses the id from the launching intent. It is cast to int wherever
	 * MetaManager, TagLayout or ActionManager take it.
	 */
	private long mClipDataId = -1;
	private ContentManager.Content mContent;

	private ActionManager mActionManager;
	
	/**
	 * Key of the editor input extra that carries each field's character limit to the input method.
	 */
	private final String BUNDLE_STRING_MAXLENGTH = "maxLength"; 
	private final int META_TITLE_MAX_INPUT_LENGTH = 100;
	private final int META_PLAIN_TEXT_MAX_INPUT_LENGTH = 3000;

	private MetaManager mMetaManager = null;
	private int mMetaGroup = 0;
	/**
	 * Holds the rows that the user currently keeps, keyed by meta id for stored rows, or by
	 * META_TYPE_TITLE / META_TYPE_PLAIN_TEXT for rows added on this screen. Delete buttons remove
	 * entries, so a key missing here means the row is discarded on save.
	 */
	public ArrayList<MetaManager.Meta> mMetaList = null;
	private boolean bMetaUpdate = false;
	private HashMap<Integer, EditText> mMetaEditTextMap = null;

	/**
	 * Records every key that ever got a row, and nothing ever removes from it. updateMeteData
	 * walks this list and treats any key that is absent from mMetaEditTextMap as a deletion.
	 */
	private ArrayList<Integer> mOriginMetaIds = null;
	private MetaManager.MetaData mMetaData = null;

	public LayoutInflater mInflater;
	/**
	 * Negative keys mark rows created on this screen, so they can share mMetaEditTextMap with
	 * stored rows. updateMeteData tells the two apart by checking whether the id is greater than
	 * 0.
	 */
	private final int META_TYPE_TITLE = -1;
	private final int META_TYPE_PLAIN_TEXT = -2;
	private final String META_TYPE_TITLE_STRING = "title";
	private final String META_TYPE_PLAIN_TEXT_STRING = "plaintext";
	/**
	 * Set by the drawing-memo delete button and the clip-image delete button. The view is only
	 * hidden; the stored data is removed later, in finishAfterSave.
	 */
	private boolean bDrawingMemoDeleted = false;
	private boolean mClipDataDeleted = false;
	private TagLayout mTagLayout = null;
	private MenuItem mCancelMenu = null;
	private MenuItem mDoneMenu = null;
	private SMultiWindowActivity mMultiWindow = null;
	
	View.OnClickListener mDeleteDrawingMemoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The button sits two layouts deep, so the grandparent is the whole drawing-memo block
			// that gets hidden.
			LinearLayout parent = (LinearLayout)v.getParent();
			LinearLayout grandParent = (LinearLayout)parent.getParent();

			grandParent.setVisibility(View.GONE);
			bDrawingMemoDeleted = true;
		}
	};

	InputFilter.LengthFilter mTitleLengthFilter = new InputFilter.LengthFilter(META_TITLE_MAX_INPUT_LENGTH) {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// LengthFilter returns null when the input fits unchanged and a shortened sequence
			// otherwise. Any non-null result therefore means characters were cut, and the toast
			// tells the user the limit.
			CharSequence rst = super.filter(source, start, end, dest, dstart, dend);
			if (rst != null) {
				DisplayToast.showToast(getBaseContext(), getResources().getString(
						R.string.detailview_max_characters_available, META_TITLE_MAX_INPUT_LENGTH));
			}

			return rst;
		}
	};

	View.OnClickListener mDeleteTitleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout parent = (LinearLayout) v.getParent();
			parent.setVisibility(View.GONE);

			// The tag is the key that makeEditMetaListRow or makeEditMetaListRowByType stored: a
			// meta id, or the negative type constant for a new row. Dropping it from the map is
			// what makes the save step delete or skip the row.
			int metaId = (Integer) v.getTag();
			if (mMetaEditTextMap.containsKey(metaId)) {
				mMetaEditTextMap.remove(metaId);
			}

			// Showing the add icon again lets the user re-create a title row, which
			// makeEditMetaListRowByType keys as META_TYPE_TITLE.
			ImageView title_add_icon = (ImageView) findViewById(R.id.title_add_icon);
			title_add_icon.setVisibility(View.VISIBLE);
			title_add_icon.setHoverPopupType(View.HOVER_POPUP_TYPE_TOOLTIP);
			title_add_icon.setContentDescription(getResources().getString(R.string.detailview_tag_add_button_add));

			/* hide keypad when delete a item */
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isInputMethodShown()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			}
		}
	};	

	InputFilter.LengthFilter mPlainTextLengthFilter = new InputFilter.LengthFilter(META_PLAIN_TEXT_MAX_INPUT_LENGTH) {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			CharSequence rst = super.filter(source, start, end, dest, dstart, dend);
			if (rst != null) {
				DisplayToast.showToast(getBaseContext(), getResources().getString(
						R.string.detailview_max_characters_available, META_PLAIN_TEXT_MAX_INPUT_LENGTH));
			}

			return rst;
		}
	};

	View.OnClickListener mDeleteMetaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout parent = (LinearLayout) v.getParent();
			parent.setVisibility(View.GONE);

			int metaId = (Integer) v.getTag();
			if (mMetaEditTextMap.containsKey(metaId)) {
				mMetaEditTextMap.remove(metaId);
			}

			ImageView plaintext_add_icon = (ImageView) findViewById(R.id.plaintext_add_icon);
			plaintext_add_icon.setVisibility(View.VISIBLE);
			plaintext_add_icon.setHoverPopupType(View.HOVER_POPUP_TYPE_TOOLTIP);
			plaintext_add_icon.setContentDescription(getResources().getString(R.string.detailview_tag_add_button_add));

			/* hide keypad when delete a item */
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isInputMethodShown()) {
				imm.hideSoftInputFromWindow(v.getWindowToken(),0);
			}
		}
	};

	View.OnTouchListener mEditTextTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			//Disallow the touch request for parent scroll
			v.getParent().requestDisallowInterceptTouchEvent(true);

			// The parent scroll view is told not to intercept touches while the finger is down, so
			// dragging inside a multi-line field scrolls the field rather than the page. The claim
			// is released on ACTION_UP, and returning false leaves normal EditText handling in
			// place.
			switch(event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				// Allow the touch request for parent scroll on touch up
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			// Handle EditText touch event.
			return false;
		}
	};

	TextWatcher mTitleWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// A second guard beside the length filter: text longer than 100 characters is trimmed
			// back to exactly 100. For example, 103 characters lose positions 100 to 102.
			if (arg0.length() > META_TITLE_MAX_INPUT_LENGTH) {
				int end = META_TITLE_MAX_INPUT_LENGTH;
				arg0.delete(end, arg0.length());

				DisplayToast.showToast(getBaseContext(), getResources().getString(
						R.string.detailview_max_characters_available, META_TITLE_MAX_INPUT_LENGTH));
			}
		}
	};

	TextWatcher mPlainTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Same trimming as the title watcher, with the plain-text limit of 3000 characters.
			if (arg0.length() > META_PLAIN_TEXT_MAX_INPUT_LENGTH) {
				int end = META_PLAIN_TEXT_MAX_INPUT_LENGTH;
				arg0.delete(end, arg0.length());

				DisplayToast.showToast(getBaseContext(), getResources().getString(
						R.string.detailview_max_characters_available, META_PLAIN_TEXT_MAX_INPUT_LENGTH));
			} 
		}
	};

	private AlertDialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Multi-window support comes from an optional library; when its classes are missing at
		// runtime, mMultiWindow stays null and isMultiWindow reports false.
		try {
			mMultiWindow = new SMultiWindowActivity(this);
			WindowStateChangeListener listener = new WindowStateChangeListener(this);
			mMultiWindow.setStateChangeListener(listener);
		} catch (NoClassDefFoundError e) {
			Log.e(TAG, "fail to check Multi window. return false");
			mMultiWindow = null;
		}

		if (Feature.IsEnableHomeAsUpActionBar(this)) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			getActionBar().setDisplayHomeAsUpEnabled(false);
		}

		// Tablets show this screen in a dialog-style window sized by orientation, and other
		// devices use a normal full window.
		if(Feature.IsTablet(this)) {
			WindowUtils.setDialogWindowStyle(this, getResources().getConfiguration().orientation);
		} else {
			WindowUtils.setNormalWindowStyle(this);
		}

		setContentView(R.layout.detailview_edit_layout);

		mActionManager = ActionManager.getInstance();
		
		// init must run first, because it loads mContent, which the type check and attachClipData
		// read. Items of type "text" have no cropped image, so they skip that section.
		init();
		if (!"text".equals(mContent.type)) {
			attachClipData();
		}
		
		attachMetaData();
		attachTagData();
	}

	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			// The intent's data string must be the decimal id of the clipped item, because
			// Long.parseLong throws on anything else.
			mClipDataId = Long.parseLong(intent.getDataString());
		}
		mMetaManager = new MetaManager(this, (int)mClipDataId);
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mOriginMetaIds = new ArrayList<Integer>();
		mMetaEditTextMap = new HashMap<Integer, EditText> ();
		mContent = ContentManager.getContent(this, mClipDataId);

		LinearLayout metalayout = (LinearLayout) findViewById(R.id.detailview_edit_metadata_layout);
		// The tag section is built inside the metadata layout and bound to this item's id, with
		// editing enabled by the last argument.
		mTagLayout = new TagLayout(this, metalayout, (int) mClipDataId, true);
	}

	private void attachClipData() {
		String imagePath = mContent.cropImagePath;

		Log.d(TAG, "image path : " + imagePath);

		// With no crop image path, the clip section keeps its layout default and no delete button
		// is wired.
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}

		final LinearLayout clipDataLayout = (LinearLayout) findViewById(R.id.detailview_edit_clipdata_layout);
		clipDataLayout.setVisibility(View.VISIBLE);

		// Web clips use the maximum frame size, other clips are scaled down to fit it
		int width;
		int height;
		// The height is scaled first, then the width. Example with a 400x300 frame: a 800x600 image has
		// height 600 > 300, so width = 800*300/600 = 400 and height = 300. A 500x200 image passes
		// the height test, then width 500 > 400 gives height = 200*400/500 = 160 and width = 400.
		if ("web".equals(mContent.type)) {
			width = (int) getResources().getDimension(R.dimen.detailview_crop_image_max_width);
			height = (int) getResources().getDimension(R.dimen.detailview_crop_image_max_height);
		} else {
			int maxHeight = (int) getResources().getDimension(R.dimen.detailview_crop_image_max_height);
			int maxWidth = (int) getResources().getDimension(R.dimen.detailview_crop_image_max_width);
			width = (int) mContent.cropImageWidth;
			height = (int) mContent.cropImageHeight;
			if (height > maxHeight) {
				width = width * maxHeight / height;
				height = maxHeight;
			} 
			if (width > maxWidth) {
				height = height * maxWidth / width; 
				width = maxWidth;
			} 
		}

		getCropImageView(imagePath, width, height);
		ImageView clipDataDeleteBtn = (ImageView)findViewById(R.id.detailview_edit_clipdata_deletebutton);
		clipDataDeleteBtn.setHoverPopupType(View.HOVER_POPUP_TYPE_TOOLTIP);
		clipDataDeleteBtn.setContentDescription(getResources().getString(R.string.category_list_remove));
		clipDataDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the image also hides the link row. On save, the flag makes
				// finishAfterSave delete the crop file and turn the item into a text item.
				if (null != clipDataLayout) {
					clipDataLayout.setVisibility(View.GONE);
					mClipDataDeleted = true;
				}
				LinearLayout linkLayout = (LinearLayout) findViewById(R.id.detailview_edit_titlelink_layout);
				if(linkLayout != null && linkLayout.getVisibility() != View.GONE) {
					linkLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public ImageView getCropImageView(String imagePath, int width, int height) {
		ImageView defaultImageView = (ImageView) findViewById(R.id.crop_image);
		// The size is written straight into the existing layout params before the image is set, so
		// the view is measured at the computed frame size.
		defaultImageView.getLayoutParams().width = width;
		defaultImageView.getLayoutParams().height = height;
		
		try {
			defaultImageView.setImageURI(Uri.parse(imagePath));
		} catch (OutOfMemoryError e) {
			// When decoding runs out of memory, the sizes and path are logged and the view is
			// returned without an image.
			e.printStackTrace();
			Log.e(TAG, "width : " + width + " height : " + height);
			Log.e(TAG, "imagePath : " + imagePath);
		}
		
		return defaultImageView;
	}
	
	private void attachMetaData() {
		// analyzeMetaData returns a set of flag bits that the checks below test one by one; each
		// bit decides whether a section is filled or its add button is shown.
		mMetaGroup = mMetaManager.analyzeMetaData();
		mMetaData = mMetaManager.getMetaData();

		//Attach title
		LinearLayout titleLayout = (LinearLayout) findViewById(R.id.detailview_edit_title_layout);
		// Focus goes to the title container, so no edit field takes focus or opens the keyboard
		// when the screen appears.
		titleLayout.requestFocus();

		// When the 2 bit is set, existing title values get editable rows; otherwise the add icon
		// is offered instead.
		if ((mMetaGroup & 2) == 2) {
			//Attach title meta data
			ArrayList<MetaValueItem> titleList = mMetaData.getMetaData("title");
			if (titleList.size() > 0) {
				LinearLayout titleItemLayout = (LinearLayout)findViewById(R.id.item_title_layout);
				// Clears any rows already in the container, so the rows come only from the stored
				// title values.
				titleItemLayout.removeAllViewsInLayout();
				makeEditMetaListRow(titleItemLayout, titleList, META_TYPE_TITLE);
			}
		} else {
			//Add title + button
			ImageView title_add_icon = (ImageView)findViewById(R.id.title_add_icon);
			title_add_icon.setHoverPopupType(View.HOVER_POPUP_TYPE_TOOLTIP);
			title_add_icon.setContentDescription(getResources().getString(R.string.detailview_tag_add_button_add));
			title_add_icon.setVisibility(View.VISIBLE);
		}

		LinearLayout linkLayout = (LinearLayout)findViewById(R.id.detailview_edit_titlelink_layout);
		TextView titleLink = (TextView)findViewById(R.id.detailview_edit_title_link);
		// Only one link source is shown, checked in this order: the first url value, then the
		// first app_deep_link value, then the first image, audio or video file path.
		// getMyMetaValueItem repeats the same order, so that clip removal deletes the same row
		// that is shown here.
		if ((mMetaGroup & 8) == 8) {
			//Attach title link
			ArrayList<MetaValueItem> linkList = mMetaData.getMetaData("url");
			Log.d("DetailViewEditActivity", "MetaGroupContact, linkList.size() = " + linkList.size());

			if (linkList.size() > 0) {
				linkLayout.setVisibility(View.VISIBLE);
				if(linkList.get(0) != null) {
					String urlString = linkList.get(0).metaValue;
					titleLink.setText(urlString);
					titleLink.setEllipsize(TextUtils.TruncateAt.END);
					titleLink.setVisibility(View.VISIBLE);
				}
			} 
		} else if ((mMetaGroup & 0x4000) == 0x4000) {
			String linkText = mMetaData.getMetaData("app_deep_link").get(0).metaValue;
			titleLink.setText(linkText);
			titleLink.setVisibility(View.VISIBLE);
			linkLayout.setVisibility(View.VISIBLE);
		} else if ((mMetaGroup & 0x100) == 0x100) {
			linkLayout.setVisibility(View.VISIBLE);
			titleLink.setVisibility(View.VISIBLE);
			String linkText;

			if (mMetaData.getMetaData("file_path_image").size() > 0) {
				linkText = mMetaData.getMetaData("file_path_image").get(0).metaValue;
				titleLink.setText(linkText);
			} else if (mMetaData.getMetaData("file_path_audio").size() > 0) {
				linkText = mMetaData.getMetaData("file_path_audio").get(0).metaValue;
				titleLink.setText(linkText);
			} else if (mMetaData.getMetaData("file_path_video").size() > 0) {
				linkText = mMetaData.getMetaData("file_path_video").get(0).metaValue;
				titleLink.setText(linkText);
			}
		}
		
		//Attach plain text
		if ((mMetaGroup & 4) == 4) {
			ArrayList<MetaValueItem> plainList = mMetaData.getMetaData("plain_text");
			if (plainList.size() > 0) {
				LinearLayout plain_text = (LinearLayout)findViewById(R.id.item_plaintext_layout);
				plain_text.removeAllViewsInLayout();
				makeEditMetaListRow(plain_text, plainList, META_TYPE_PLAIN_TEXT);
			}
		} else {
			//Add PlainText + button
			ImageView plaintext_add_icon = (ImageView)findViewById(R.id.plaintext_add_icon);
			plaintext_add_icon.setHoverPopupType(View.HOVER_POPUP_TYPE_TOOLTIP);
			plaintext_add_icon.setContentDescription(getResources().getString(R.string.detailview_tag_add_button_add));
			plaintext_add_icon.setVisibility(View.VISIBLE);
		}
		
		// Attach drawing memo image
		if ((mMetaGroup & 0x200) == 0x200) {
			LinearLayout drawing_memo_layout = (LinearLayout)findViewById(R.id.detailview_drawing_memo_layout);
			drawing_memo_layout.setVisibility(View.VISIBLE);
			
			LinearLayout drawing_memo_title = (LinearLayout)findViewById(R.id.detailview_edit_drawing_memo_title);
			drawing_memo_title.setVisibility(View.VISIBLE);
			
			ImageButton deleteBtn = (ImageButton)findViewById(R.id.item_drawing_memo_deletebutton);
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setOnClickListener(mDeleteDrawingMemoClickListener);
			
			ImageView divider = (ImageView)findViewById(R.id.drawing_memo_divider);
			divider.setVisibility(View.VISIBLE);
			
			ArrayList<MetaValueItem> drawingMemoList = mMetaData.getMetaData("file_path_drawing_memo");
			if((drawingMemoList != null) && (!drawingMemoList.isEmpty())) {
			
				String drawingMemoFile = drawingMemoList.get(0).metaValue;
				Bitmap bitmap = BitmapFactory.decodeFile(drawingMemoFile);
				// If the file can't be decoded, the section stays visible but without an image.
				if (bitmap == null) {
					Log.e(TAG, "attachAnnotatedImageData : can't load bitmap from " + drawingMemoList.get(0).metaValue);
				} else {
				
					Rect rect = null;
					byte[] rectByte = drawingMemoList.get(0).extraData;

					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					int minHeight = (int) getResources().getDimension(R.dimen.detailview_drawing_memo_min_height);

					if(rectByte != null){
						// extraData is read as text of the form "left,top,right,bottom". Left and
						// top are clamped to at least 0, and right and bottom to at most the
						// bitmap size. For example, "-10,20,1200,700" on a 1000x800 bitmap becomes
						// 0,20,1000,700.
						String rectString = new String(rectByte, 0, rectByte.length);
						String[] rectSplit = rectString.split(",", 4);

						float lf = Float.valueOf(rectSplit[0]);
						if(lf < 0)
							lf = 0 ;
						float tp = Float.valueOf(rectSplit[1]);
						if(tp < 0)
							tp = 0 ;
						float rg = Float.valueOf(rectSplit[2]);
						if(rg > width)
							rg = width;
						float bt = Float.valueOf(rectSplit[3]);
						if(bt > height)
							bt = height;

						rect = new Rect((int)lf, (int)tp, (int)rg, (int)bt);
						Log.d(TAG, "attachMetaData : rect info, lf= "+lf+", tp="+tp+", rg="+rg+", bt="+bt);
						bitmap = ClipImageLibrary.cropImageRect(bitmap, rect, 0, new Paint());

						if(bitmap != null){
							width = bitmap.getWidth();
							height = bitmap.getHeight();

							int frameWidth = (int) getResources().getDimension(R.dimen.detailview_drawing_memo_width);
							int padding = (int) getResources().getDimension(R.dimen.detailview_drawing_memo_inside_padding);
							// The cropped image is scaled to fit inside the frame less its padding
							// on both sides. With a 600 frame and 20 padding the maximum is 560,
							// so a crop 1000 wide and 680 high becomes 560 by 680*0.56 = 380.
							int drawingMaxWidth = frameWidth - padding*2;

							if(drawingMaxWidth < width){
								float ratio = (float)drawingMaxWidth / width;
								width = drawingMaxWidth;
								height = (int)(height*ratio);
							}
						}

					}

					// A short memo is stretched to the minimum height. When no rectangle exists,
					// the raw bitmap size is used before this step.
					if(height < minHeight) {
						height = minHeight;
					}
					ImageView drawingView = (ImageView) findViewById(R.id.drawing_memo_image);
					if(width != 0 && height != 0) {
						drawingView.getLayoutParams().width = width;
						drawingView.getLayoutParams().height = height;
					}
					drawingView.setImageBitmap(bitmap);

					LinearLayout drawingMemo = (LinearLayout)findViewById(R.id.detailview_drawing_memo_layout);
					// The crop rectangle, or null, is stored on the memo layout as its tag.
					drawingMemo.setTag(rect);
				}
			}
		}
	}

	private void attachTagData() {
		mTagLayout.drawTagListLayout();
	}

	/**
	 * Builds one editable row for each stored value of the given type. It gives both the edit
	 * field and the delete button the item's meta id as tag, and records the id in mOriginMetaIds
	 * and mMetaEditTextMap so the save step can match each row to its stored value.
	 */
	private void makeEditMetaListRow(LinearLayout parent, ArrayList<MetaValueItem> metaList, int metaType) {
		EditText editText = null;
		if (metaList != null) {
			int size = metaList.size();
			for (int i = 0; i < size; i++) {
				MetaValueItem item = metaList.get(i);
				int metaId = item.metaId;
				String metaValue = item.metaValue;

				LinearLayout title_item_layout = null;
				LinearLayout plaintext_item_layout = null;
				ImageButton deleteBtn = null;

				switch (metaType) {
				case META_TYPE_TITLE:
					// Title rows get the touch listener that stops parent scrolling, the
					// 100-character watcher and filter, and the delete handler that brings back
					// the title add icon.
					title_item_layout = (LinearLayout) mInflater.inflate(R.layout.detailview_edit_title, parent, false);
					editText = (EditText)title_item_layout.findViewById(R.id.item_edit);
					editText.setOnTouchListener(mEditTextTouchListener);
					editText.addTextChangedListener(mTitleWatcher);
					editText.setFilters(new InputFilter[] { mTitleLengthFilter });

					deleteBtn = (ImageButton)title_item_layout.findViewById(R.id.item_deletebutton);
					deleteBtn.setOnClickListener(mDeleteTitleClickListener);

					editText.getInputExtras(true).putInt(BUNDLE_STRING_MAXLENGTH, META_TITLE_MAX_INPUT_LENGTH);
					break;

				case META_TYPE_PLAIN_TEXT:
					// Plain-text rows get the 3000-character watcher and filter and the plain-text
					// delete handler.
					plaintext_item_layout = (LinearLayout) mInflater.inflate(R.layout.detailview_edit_plaintext, parent, false);
					editText = (EditText)plaintext_item_layout.findViewById(R.id.item_edit);
					editText.addTextChangedListener(mPlainTextWatcher);
					editText.setFilters(new InputFilter[] { mPlainTextLengthFilter });

					deleteBtn = (ImageButton)plaintext_item_layout.findViewById(R.id.item_deletebutton);
					deleteBtn.setOnClickListener(mDeleteMetaClickListener);

					editText.getInputExtras(true).putInt(BUNDLE_STRING_MAXLENGTH, META_PLAIN_TEXT_MAX_INPUT_LENGTH);
					break;
				}

				if (editText != null) {
					editText.setText(metaValue);
					editText.setTag(metaId);

					// The id is listed once per stored value. A later delete only removes it from
					// the map, which turns the save into a MetaManager.delete call.
					mOriginMetaIds.add(metaId);
					mMetaEditTextMap.put(metaId, editText);
				}

				if (deleteBtn != null) {
					deleteBtn.setTag(metaId);
					deleteBtn.setVisibility(View.VISIBLE);
				}

				if (title_item_layout != null) {
					parent.addView(title_item_layout);
				}

				if (plaintext_item_layout != null) {
					parent.addView(plaintext_item_layout);
				}
			}
		}
	}
	
	/**
	 * Adds one empty row that is not yet stored. Its key is the negative type constant, so
	 * mMetaEditTextMap can hold at most one new title and one new plain-text row at a time. The
	 * caller hides the add icon until the row's delete button shows it again.
	 */
	private void makeEditMetaListRowByType(LinearLayout parent, int metaType) {
		LinearLayout title_item_layout = null;
		LinearLayout plaintext_item_layout = null;
		EditText editText = null;
		ImageButton deleteBtn = null;

		switch (metaType) {

		case META_TYPE_TITLE:
			title_item_layout = (LinearLayout) mInflater.inflate(R.layout.detailview_edit_title, parent, false);
			editText = (EditText)title_item_layout.findViewById(R.id.item_edit);
			editText.addTextChangedListener(mTitleWatcher);
			editText.setFilters(new InputFilter[] { mTitleLengthFilter });
			editText.getInputExtras(true).putInt(BUNDLE_STRING_MAXLENGTH, META_TITLE_MAX_INPUT_LENGTH);

			deleteBtn = (ImageButton)title_item_layout.findViewById(R.id.item_deletebutton);
			deleteBtn.setOnClickListener(mDeleteTitleClickListener);
			break;

		case META_TYPE_PLAIN_TEXT:
			plaintext_item_layout = (LinearLayout) mInflater.inflate(R.layout.detailview_edit_plaintext, parent, false);
			editText = (EditText)plaintext_item_layout.findViewById(R.id.item_edit);
			editText.addTextChangedListener(mPlainTextWatcher);
			editText.setFilters(new InputFilter[] { mPlainTextLengthFilter });
			editText.getInputExtras(true).putInt(BUNDLE_STRING_MAXLENGTH, META_PLAIN_TEXT_MAX_INPUT_LENGTH);

			deleteBtn = (ImageButton)plaintext_item_layout.findViewById(R.id.item_deletebutton);
			deleteBtn.setOnClickListener(mDeleteMetaClickListener);
			break;
		}

		if (deleteBtn != null) {
			deleteBtn.setTag(metaType);
			deleteBtn.setVisibility(View.VISIBLE);
		}

		if (title_item_layout != null) {
			parent.addView(title_item_layout);
		}

		if (plaintext_item_layout != null) {
			parent.addView(plaintext_item_layout);
		}

		if (editText != null) {
			// The new field takes focus, and the soft keyboard is asked to open if it is not
			// already showing, so the user can type straight away.
			editText.requestFocus();
			editText.setTag(metaType);
			editText.setOnTouchListener(mEditTextTouchListener);

			// The negative key is recorded like a stored id. updateMeteData later inserts the text
			// as a new title or plain_text value when it passes DetailViewUtils.isValidString.
			mOriginMetaIds.add(metaType);
			mMetaEditTextMap.put(metaType, editText);

			/* Show Keypad when add a item */
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			if(!imm.isInputMethodShown()) {
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	/**
	 * The clicked view's string tag picks the section: "title" or "plaintext". Any other tag does
	 * nothing.
	 */
	public void OnAddButtonClickListener(View view) {

		String tag = (String)view.getTag(); 
		ImageView metaAddButton = null;
		if(META_TYPE_TITLE_STRING.equals(tag)) {
			LinearLayout inflateTitleItemLayout = (LinearLayout)findViewById(R.id.item_title_layout);
			makeEditMetaListRowByType(inflateTitleItemLayout, META_TYPE_TITLE);
			metaAddButton = (ImageView)findViewById(R.id.title_add_icon);
		} else if(META_TYPE_PLAIN_TEXT_STRING.equals(tag)) {
			LinearLayout inflatePlainTextItemLayout = (LinearLayout)findViewById(R.id.item_plaintext_layout);
			makeEditMetaListRowByType(inflatePlainTextItemLayout, META_TYPE_PLAIN_TEXT);
			metaAddButton = (ImageView)findViewById(R.id.plaintext_add_icon);
		}

		if(metaAddButton != null) {
			// INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
			metaAddButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(Feature.IsTablet(this)) {
			//Check MultiWindow
			if (isMultiWindow() == false) {
				WindowUtils.setDialogWindowStyle(this, getResources().getConfiguration().orientation);
			}
		} else {
			WindowUtils.setNormalWindowStyle(this);
		}

		// The tag list is drawn again so it lays out for the new configuration.
		attachTagData();
	}

	/**
	 * Uses the loaded content's type when there is one. Otherwise it reads the "type" column of
	 * the row whose _id matches mClipDataId, and returns null when no row matches.
	 */
	private String getType() {
		String type;
		Cursor cursor = null;
		if(mContent != null) {
			type = mContent.type;
		}
		else {
			type = null;
			String [] projection = {"type"};
			String selection = "_id=" + String.valueOf(mClipDataId);
			cursor = this.getContentResolver().query(Constants.CLIPPED_DATA_URI, projection, selection, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				type = cursor.getString(cursor.getColumnIndex("type"));
			}
			if(cursor != null) {
				cursor.close();
			}
		}
		return type;
	}

	@Override
	public void onBackPressed() {
		// Back saves like the confirm button, unless nothing would remain; in that case the delete
		// dialog is shown instead.
		if (!showClipDeleteAlertDialog()) {
			finishAfterSave();
		}
	}

	private void finishWithoutSave() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	/**
	 * The order matters: updateMeteData sets bMetaUpdate before it is read for the result, and the
	 * drawing-memo removal forces that flag on. Clip removal runs only for non-text items whose
	 * image was deleted on this screen. The caller receives RESULT_OK with a meta_modified extra,
	 * and ActionManager records this id as updated.
	 */
	private void finishAfterSave() {
		updateMeteData();
		mTagLayout.updateTagData();		

		if (bDrawingMemoDeleted) {
			bMetaUpdate = true;
			deleteDrawingMemo();
		} 
		if(!"text".equals(mContent.type)) {
			if(mClipDataDeleted) {
				removeClipData();
				changeTypeToText();
			}
		}

		Intent intent = new Intent();
		if (bMetaUpdate) {
			intent.putExtra("meta_modified", true);
		} else {
			intent.putExtra("meta_modified", false);
		}
		setResult(RESULT_OK, intent);
		mActionManager.addUpdateId((int) mClipDataId);
		finish();
	}
	
	private void removeClipData(){
		String path = mContent.cropImagePath;
		if(!TextUtils.isEmpty(path)) {
			File cropImage = new File(path);
			if(cropImage.exists()) {
				cropImage.delete();
			}
		}
	}
	
	/**
	 * Turns the item into a text item by clearing its image fields in the clipped-data row. It
	 * then deletes the meta row for the link or file path that was shown with the image, chosen
	 * the same way attachMetaData chose it.
	 */
	private void changeTypeToText() {
		ContentValues values = new ContentValues();
		values.put("type", "text");
		values.put("crop_image_path", "");
		values.put("crop_image_width", 0);
		values.put("crop_image_height", 0);
		Uri contentUri = ContentUris.withAppendedId(Constants.CLIPPED_DATA_URI, mClipDataId);
		int ret = getContentResolver().update(contentUri, values, null, null);
		if(ret > 0){
			Log.d(TAG, "Type change Successes");
		}

		MetaValueItem item = getMyMetaValueItem();
		if(item != null){
			int metaId = item.metaId;
			StringBuffer selectionSB = new StringBuffer();
			selectionSB.append("_id").append("=")
			.append(String.valueOf(metaId));
			getContentResolver().delete(Constants.META_URI, selectionSB.toString(), null);
		}
	}
	
	//To get meta Value Item having URL, app deep link or filePath info.
	private MetaValueItem getMyMetaValueItem(){
		if ((mMetaGroup & 8) == 8) {

			ArrayList<MetaValueItem> linkList = mMetaData.getMetaData("url");
			Log.d("DetailViewEditActivity", "MetaGroupContact, linkList.size() = " + linkList.size());

			if (linkList.size() > 0) {
				if(linkList.get(0) != null) {
					return linkList.get(0);
				}
			} 
		} else if ((mMetaGroup & 0x4000) == 0x4000) {

			return mMetaData.getMetaData("app_deep_link").get(0);		
		} else if ((mMetaGroup & 0x100) == 0x100) {
			if (mMetaData.getMetaData("file_path_image").size() > 0) {

				return mMetaData.getMetaData("file_path_image").get(0);		
			} else if (mMetaData.getMetaData("file_path_audio").size() > 0) {

				return mMetaData.getMetaData("file_path_audio").get(0);		
			} else if (mMetaData.getMetaData("file_path_video").size() > 0) {

				return mMetaData.getMetaData("file_path_video").get(0);		
			}
		}
		return null;
	}

	/**
	 * The dialog appears only when no kept field has valid text, no field rows remain at all, and
	 * no clip image remains. It returns true so the caller skips saving. Any earlier dialog that
	 * is still showing is dismissed first.
	 */
	private boolean showClipDeleteAlertDialog() {
		if (!hasValidClippedData() && mMetaEditTextMap.size() == 0) {
			if (mDialog != null) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}

			mDialog = getAlertDialog();
			mDialog.show();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LinearLayout text_layout = (LinearLayout)findViewById(R.id.detailview_edit_metadata_layout);
		/* hide keypad */
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keypad is hidden before any action, so it does not stay open over the next screen.
		if (imm.isInputMethodShown()) {
			imm.hideSoftInputFromWindow(text_layout.getWindowToken(), 0);
		}
		switch (item.getItemId()) {
		// The home button falls through to confirm, so both save the edits; only the cancel item
		// discards them.
		case android.R.id.home:
		case R.id.menu_confirm:
			doConfirm();
			break;
		case R.id.menu_cancel:
			finishWithoutSave();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void doConfirm() {
		if (!showClipDeleteAlertDialog()) {
			finishAfterSave();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.addcategory_option, menu);
		mCancelMenu = menu.findItem(R.id.menu_cancel);
		mDoneMenu = menu.findItem(R.id.menu_confirm);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		// Ctrl is masked out of the meta state, so the shortcut fires for S with Ctrl alone, and
		// any other modifier such as Shift or Alt blocks it.
		int filteredMetaState = event.getMetaState() & ~KeyEvent.META_CTRL_MASK;
		boolean keyHandled = false;
		if (KeyEvent.metaStateHasNoModifiers(filteredMetaState) == true) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_S:
				doConfirm();
				keyHandled = true;
				break;
			}
		}
		return keyHandled;
	}

	/**
	 * Returns true if any kept row, stored or new, holds text that DetailViewUtils.isValidString
	 * accepts, or if a non-text item still has its clip image. A text item with every field
	 * emptied returns false.
	 */
	private boolean hasValidClippedData() {

		boolean bHasValidMeta = false;

		if (mOriginMetaIds != null && mOriginMetaIds.size() > 0) {
			for (int metaId : mOriginMetaIds) {
				if (mMetaEditTextMap.containsKey(metaId)) {
					String newText = mMetaEditTextMap.get(metaId).getText().toString();
					if (DetailViewUtils.isValidString(newText)) {
						bHasValidMeta = true;
					}
				}
			}
		}

		if (mMetaEditTextMap.containsKey(META_TYPE_TITLE)) {
			String newText = mMetaEditTextMap.get(META_TYPE_TITLE).getText().toString();
			if (DetailViewUtils.isValidString(newText)) {
				bHasValidMeta = true;
			}
		}	
		if (mMetaEditTextMap.containsKey(META_TYPE_PLAIN_TEXT)) {
			String newText = mMetaEditTextMap.get(META_TYPE_PLAIN_TEXT).getText().toString();
			if (DetailViewUtils.isValidString(newText)) {
				bHasValidMeta = true;
			}
		}	

		if(!"text".equals(mContent.type)) {
			// For non-text items, an image that has not been deleted counts as enough content on
			// its own.
			bHasValidMeta = bHasValidMeta || !mClipDataDeleted;
		}

		return bHasValidMeta;
	}
	
	/**
	 * For every recorded key: if the row is kept and its text is valid, the stored value is
	 * updated, with newlines in titles turned to spaces. If the text is not valid, or the row was
	 * deleted, the value is deleted. Any kept, edited or deleted row sets bMetaUpdate.
	 */
	private void updateMeteData() {
		if (mOriginMetaIds != null && mOriginMetaIds.size() > 0) {
			for (int metaId : mOriginMetaIds) {
				if (mMetaEditTextMap.containsKey(metaId)) {
					bMetaUpdate = true;
					String newText = mMetaEditTextMap.get(metaId).getText().toString();
					if (DetailViewUtils.isValidString(newText)) {

						if (metaId > 0) {
							String metaKey = MetaManager.getMetaKey(this, metaId);
							if ("title".equals(metaKey) == true) {
								newText = DetailViewUtils.replaceNewlineToSpace(newText);
							}
						}

						MetaManager.update(this, metaId, newText);
					} else {
						MetaManager.delete(this, metaId);
					}

				} else {
					bMetaUpdate = true;
					MetaManager.delete(this, metaId);
				}
			}
		}

		// New rows, found under the negative type keys, are inserted as fresh title or plain_text
		// values when their text is valid; empty new rows are skipped.
		if (mMetaEditTextMap.containsKey(META_TYPE_TITLE)) {
			String newText = mMetaEditTextMap.get(META_TYPE_TITLE).getText().toString();
			if (DetailViewUtils.isValidString(newText)) {
				bMetaUpdate = true;
				newText = DetailViewUtils.replaceNewlineToSpace(newText);
				MetaManager.insert(this, (int)mClipDataId, "title", newText);
			}
		}
		if (mMetaEditTextMap.containsKey(META_TYPE_PLAIN_TEXT)) {
			String newText = mMetaEditTextMap.get(META_TYPE_PLAIN_TEXT).getText().toString();
			if (DetailViewUtils.isValidString(newText)) {
				bMetaUpdate = true;
				MetaManager.insert(this, (int)mClipDataId, "plain_text", newText);
			}
		}
	}

	/**
	 * Deletes the files named by every drawing-memo and spd value, then removes those meta rows,
	 * plus the first dm_hand_write_text row, in one provider batch. If the batch throws, the error
	 * is only printed and the rows stay, although the files have already been removed.
	 */
	private void deleteDrawingMemo(){

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		ArrayList<MetaValueItem> drawingMemoList = mMetaData.getMetaData("file_path_drawing_memo");
		// Both kinds of value are collected in the list taken from file_path_drawing_memo, so one
		// loop handles them all.
		drawingMemoList.addAll(mMetaData.getMetaData("file_path_spd"));

		for (MetaValueItem metaItem : drawingMemoList) {
			FileUtils.removeFile(metaItem.metaValue);
			ops.add(MetaManager.makeRemoveOperation(metaItem.metaId));
		}

		ArrayList<MetaValueItem> recogTextList = mMetaData.getMetaData("dm_hand_write_text");
		if (recogTextList.size() > 0) {
			ops.add(MetaManager.makeRemoveOperation(recogTextList.get(0).metaId));
		}

		if (ops.size() > 0) {
			try {
				getContentResolver().applyBatch(META_URI.getAuthority(), ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}

		}
	}

	private AlertDialog getAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.menu_delete);
		builder.setMessage(R.string.pop_up_clip_delete_alert);

		// Cancel leaves the screen without saving, so edits made before the dialog appeared are
		// not written.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
				mDialog = null;
				finishWithoutSave();
			}
		});

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				
				// OK removes the whole item through ActionManager and deletes its tags, then still
				// runs the normal save path to set the result and close the screen.
				long [] selected_del = new long [1];
				selected_del[0] = mClipDataId; 
				ActionManager actionManager = ActionManager.getInstance();
				actionManager.removeContents(DetailViewEditActivity.this, selected_del);
				TagManager.deleteTag(getBaseContext(), (int) mClipDataId);
				finishAfterSave();
			}
		});

		return builder.create();
	}

	private void setActionBarIcon(Configuration config) {
		try {
			// Phones in portrait show the cancel and done menu items without icons; other cases
			// show both icons.
			if(!Feature.IsTablet(DetailViewEditActivity.this) && config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mCancelMenu.setIcon(null);
				mDoneMenu.setIcon(null);
			} else {
				mCancelMenu.setIcon(R.drawable.tw_action_bar_icon_cancel_02_holo_light);
				mDoneMenu.setIcon(R.drawable.tw_action_bar_icon_check_holo_light);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	//Check MultiWindow
	private boolean isMultiWindow() {
		if ((mMultiWindow != null) && mMultiWindow.isMultiWindow()) {
			return true;
		} 
		else {
			return false;
		}
	}
}
