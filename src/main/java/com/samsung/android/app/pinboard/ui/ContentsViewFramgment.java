package com.samsung.android.app.pinboard.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemVibrator;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.PinboardApplication;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.CategoryManager;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.datamanger.MetaValueItem;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.dynamicview.DynamicView;
import com.samsung.android.app.pinboard.share.ExportSccFile;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.TemplateFactory;
import com.samsung.android.app.pinboard.ui.airview.AirViewPopupController;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewEditActivity;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.IntentUtils;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.util.Utils;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.samsung.samm.spenscrap.ClipImageLibrary;

import java.util.ArrayList;
import java.util.List;

/**
 * Also implements View.OnDragListener; its onDrag accepts every drag phase except the drop itself,
 * the same as the anonymous listener that initDynamicView installs on the grid.
 */
public class ContentsViewFramgment extends Fragment implements View.OnDragListener {

    private final String TAG = "Pinboard";
    /**
     * Negative category ids mark special views: -1 tag filtering and -4 location filtering, while
     * -2 (all categories) and -3 (favorites) appear as literals in the queries, titles and menus
     * below.
     */
    private final int TAG_FILTERING_MODE_CATEGORY = -1;
    private final int LOCTAG_FILTERING_MODE_CATEGORY = -4;
    private final int DEFAULT_CATEGORY = 1;
    private final int DEFAULT_TEMPLATE_TYPE = 0;  // 0 : 2x template, 1 : 1x template
    /**
     * These values line up with the msg.what cases handled by mCommandHandler: 0 share, 1 copy, 2
     * move, 3 delete.
     */
    private final int AIR_BUTTON_ACTION_SHARE = 0;
    private final int AIR_BUTTON_ACTION_COPY = 1;
    private final int AIR_BUTTON_ACTION_MOVE = 2;
    private final int AIR_BUTTON_ACTION_DELETE = 3;
    /**
     * msg.what values understood by mMemoViewHandler; SHOW_MEMO_VIEW expects a CellView in msg.obj
     * and HIDE_MEMO_VIEW reverses it.
     */
    private final int SHOW_MEMO_VIEW = 1;
    private final int HIDE_MEMO_VIEW = 2;
    /**
     * The content observer waits this long before requerying, and every further change restarts
     * the wait, so a burst of provider changes produces a single query.
     */
    private final int DELAY_REQUERY = 500; //milisecond

    private static final String INSTANCESTATE_KEY_MENU = "isMenu";
    private static final String INSTANCESTATE_KEY_SEARCHMODE = "isSearchMode";
    /**
     * Static, so every instance of this fragment sees the same search flag; it is saved and
     * restored under INSTANCESTATE_KEY_SEARCHMODE and decides in queryData whether the keyword
     * cursor or the category cursor is loaded.
     */
    private static boolean mIsSearchMode = false;

    private ActionBar mActionbar;
    private ActionManager mActionManager;
    private Button actionbar_button;
    private InputMethodManager imm = null;
    private EditText mSearchEditText;
    private TextWatcher mSearchTextWatcher;
    private SetCategoryListener listener;
    private Template mTemplate;
    /**
     * Cell size table taken from the current template; the grid sizes its cells from it.
     */
    private SparseArray<CellSize> mCellSizeTable;
    private CategoryAlertDialog mRenameDialog;
    private AlertDialog mViewDialog;
    private PopupMenu mPopupMenu;
    private AlertDialog mDeleteAlertdialog;

    // search UI
    private final int SEARCH_HANDLER_MESSAGE = 0;
    /**
     * Typing waits one second after the last keystroke before the search is run, so a quickly
     * typed word triggers one query instead of one per character.
     */
    private final long SEARCH_INPUT_DELAY = 1000; //ms
    private Spinner mSearchDropdownSpinner;
    private ImageView mSearchCancelButton;
    /**
     * Index used by getFoundedIdCursor: 0 all, 1 text, 2 tag, 3 handwriting; the spinner listener
     * stores positions 0 to 3 and maps anything else to 0.
     */
    private int mCurSearchCategory = 0;
    /**
     * A null or empty keyword makes getCursorBySearchKeyword return null, so queryData reports
     * failure and no search rows are loaded.
     */
    private String mSearchKeyword = null;
    private LinearLayout actionbar_search;
    /**
     * Result buffer of a search: cleared at the start of getCursorBySearchKeyword and filled by
     * getFoundedIdBySearch with the matching clip ids.
     */
    ArrayList<Long> foundedIds = new ArrayList<Long>();
    /**
     * True while a delayed search message is pending, so the next keystroke knows it must cancel
     * that message before posting a new one.
     */
    private boolean mDelayInputKeyword = false;
    /**
     * Maximum search text length read from resources; afterTextChanged cuts anything beyond it.
     */
    private int searchEditTextLength = 0;

    private final String PINBOARD_DRAGNDROP_LABEL = "cropUri";

    /**
     * Only the value 4 (picker mode) is ever copied from the arguments; every other mode leaves
     * this at 0. In picker mode a click selects the item instead of opening it, and long presses
     * are ignored.
     */
    private int mMode = 0;
    private int mCategory = DEFAULT_CATEGORY;
    private int mTag = DEFAULT_CATEGORY;
    private int mLocTag = DEFAULT_CATEGORY;
    private int mTemplateType = DEFAULT_TEMPLATE_TYPE;
    /**
     * View-type filter: 0 all, 1 web, 2 video, 3 image, 4 music, 5 text, matching both the radio
     * dialog entries and the type conditions in getCursorByCurrentCondition.
     */
    private int mViewType = 1;
    /**
     * Row count of the last successful query, compared in onActivityResult to detect that an add
     * or edit changed a filtered list.
     */
    private int mCurrentItemCount = 0;
    /**
     * Ids handed to the most recent delete confirmation.
     */
    private long[] mSelectedIds = null;

    private TextView mDropdownButton;
    private String mTitle;
    private boolean mIsEditMode = false;
    /**
     * One-shot flag from the arguments: initDynamicView resets the grid once and clears it.
     */
    private boolean mResetList = false;
    /**
     * True while message 0 is pending in mHandler; refresh and the observer use it to remove the
     * pending message before posting a new one.
     */
    private boolean mIsWaitingQuery = false;
    /**
     * Set in onCreate when the category id is -1 or -4; onPostExecute uses the tag flag to leave a
     * tag filter whose list has become empty.
     */
    private boolean mTagfilterMode = false;
    private boolean mLocTagfilterMode = false;

    /**
     * The cell whose memo overlay is currently shown; set by SHOW_MEMO_VIEW, cleared by
     * HIDE_MEMO_VIEW, and its overlay is removed in onResume.
     */
    private CellView MemoDiaplayedView = null;
    private AlertDialog mExportDialog;
    /**
     * Horizontal offset for air-view popups; 0 means no offset is pushed to the controller.
     */
    private int mAirViewOffsetX = 0;

    private DynamicView mDGridView;

    /**
     * Latest query task; runQueryTask and onDestroy cancel it so only the newest query reaches
     * onPostExecute.
     */
    private AsyncQueryDataTask mQuerytask;

    /**
     * Intent for the long-pressed item's link, built when the context menu opens, used by the
     * open-link item and cleared after any context item is chosen.
     */
    private Intent mOpenLinkIntent = null;

    /**
     * Single queue for reloads: message 0 runs a new query task, and both refresh() and the
     * content observer post here with a delay.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The pending flag is dropped before the query starts, so a refresh that arrives
            // during the query posts a new message instead of removing one that no longer exists.
            mIsWaitingQuery = false;
            runQueryTask();
        }
    };

    /**
     * Fires one SEARCH_INPUT_DELAY after the last keystroke and reloads with the keyword stored by
     * the text watcher.
     */
    private Handler mSearchEditTextHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mDelayInputKeyword = false;
            Log.i(TAG, "To search key : " + mSearchKeyword);
            refresh();
        }
    };

    /**
     * Posted by the adapter (see setMemoViewHandler in onPostExecute) with the CellView in
     * msg.obj.
     */
    public Handler mMemoViewHandler = new Handler() {
        public void handleMessage(Message msg) {
            CellHolder viewTag;
            Bitmap bitmap;
            int aniType;

            // Messages can arrive after the fragment is detached, when getActivity() would be null
            // for the resource and meta lookups below.
            if (false == isAdded()) {
                Log.e(TAG, "mMemoViewHandler : Fragment was detached");
                return;
            }

            switch(msg.what) {
                case SHOW_MEMO_VIEW : {
                    Log.d(TAG, "mMemoViewHandler : SHOW_MEMO_VIEW called");
                    CellView mCellView = (CellView)msg.obj;
                    if(mCellView == null) {
                        Log.e(TAG, "mMemoViewHandler : invalid object.");
                        break;
                    }
                    viewTag = (CellHolder)mCellView.getTag();

                    FrameLayout memoViewContainer = (FrameLayout)mCellView.findViewById(R.id.memoview_container);
                    // Template type 1 uses the one-column margin set and every other type the
                    // two-column set, so the overlay sits inside the image area of either cell
                    // layout.
                    if(mTemplateType == 1) {
                        int left = Utils.DpToPixelResID(getActivity(), R.dimen.onexgrid_image_magin_left);
                        int right = Utils.DpToPixelResID(getActivity(), R.dimen.onexgrid_image_magin_right);
                        int top = Utils.DpToPixelResID(getActivity(), R.dimen.onexgrid_image_magin_top);
                        int bottom = Utils.DpToPixelResID(getActivity(), R.dimen.onexgrid_image_magin_bottom);
                        memoViewContainer.setPadding(left, top, right, bottom);
                    } else {
                        int left = Utils.DpToPixelResID(getActivity(), R.dimen.twoxgrid_image_magin_left);
                        int right = Utils.DpToPixelResID(getActivity(), R.dimen.twoxgrid_image_magin_right);
                        int top = Utils.DpToPixelResID(getActivity(), R.dimen.twoxgrid_image_magin_top);
                        int bottom = Utils.DpToPixelResID(getActivity(), R.dimen.twoxgrid_image_magin_bottom);
                        memoViewContainer.setPadding(left, top, right, bottom);
                    }

                    ImageView memoView = (ImageView)mCellView.findViewById(R.id.memoview);
                    if(memoView != null) {
                        // The memo's meta entry holds the drawing file path as its value and a
                        // crop rectangle in its extra data; either may be missing, in which case
                        // the overlay is animated in without a new bitmap.
                        MetaManager.Meta metaData = MetaManager.getMeta(getActivity(), viewTag.mId, "file_path_drawing_memo");
                        if(metaData != null) {
                            String memoPath = metaData.value;
                            byte[] rectByte = metaData.extraData;
                            if (memoPath != null) {
                                bitmap = makeCropMemoImage(memoPath, rectByte);
                                if(bitmap != null) {
                                    memoView.setImageBitmap(bitmap);
                                } else {
                                    Log.e(TAG, "mMemoViewHandler : Crop bitmap null.");
                                }
                            }
                        }
                    }
                    // The animation depends on the cell's height in the template, see
                    // getCellViewAnimationType.
                    aniType = getCellViewAnimationType(viewTag.cellSizeType);
                    Log.d(TAG, "getCellViewAnimationType : aniType="+aniType);
                    mCellView.startMemoViewWithAnimation(getActivity(), aniType);
                    // Recorded so HIDE_MEMO_VIEW and onResume know which cell carries the overlay.
                    setMemoViewDisplayedCell(mCellView);
                    break;
                }

                case HIDE_MEMO_VIEW : {
                    Log.d(TAG, "mMemoViewHandler : HIDE_MEMO_VIEW called");
                    if (msg.arg1 == 1) {
                    }

                    // The hide path reads the tag and cell size of the same CellView that was
                    // shown, so the exit animation matches the entry animation.
                    CellView mCellView = (CellView)msg.obj;
                    viewTag = (CellHolder)mCellView.getTag();

                    aniType = getCellViewAnimationType(viewTag.cellSizeType);
                    mCellView.exitMemoViewWithAnimation(getActivity(), aniType);
                    clearMemoViewDisplayedCell();
                    break;
                }
            }
        }
    };

    /**
     * Posted by the adapter with the affected item ids as a long[] in msg.obj and the action in
     * msg.what: 0 share, 1 copy, 2 move, 3 delete.
     */
    public Handler mCommandHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (false == isAdded()) {
                Log.e(TAG, "mCommandHandler Fragment was detached");
                return;
            }

            long[] itemIds = (long[])msg.obj;
            switch (msg.what) {
                case 0: { // share
                    CategorySelectionDialog.createShareDialog(getActivity(), itemIds).show();
                    break;
                }
                case 1: { // copy
                    // Copy and move share mDialog, so an open category dialog is closed before a
                    // new one replaces it.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog = CategorySelectionDialog.createCategoryListCopyDialog(getActivity(), itemIds, mCategory, null);
                    mDialog.show();
                    // With 50 or more categories the dialog's positive button is disabled right
                    // after show(), since getButton only returns a button once the dialog is
                    // shown.
                    if (CategoryManager.getCategoryCount(getActivity()) >= 50) {
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                    break;
                }
                case 2: { // move
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog = CategorySelectionDialog.createCategoryListMoveDialog(getActivity(), itemIds, mCategory, null);
                    mDialog.show();
                    if (CategoryManager.getCategoryCount(getActivity()) >= 50) {
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                    break;
                }
                case 3: { // delete
                    // Remembered so the delete confirmation knows which ids it was opened for; the
                    // dialog is built for exactly these ids.
                    mSelectedIds = itemIds;
                    mDeleteAlertdialog = getDeleteAlertDialog(itemIds);
                    mDeleteAlertdialog.show();
                    break;
                }
                default:
                    Log.w(TAG, "mCommandHandler : Unknown message: " + msg.what);
            }
        }
    };

    private ArrayList<Integer> mTagFilterList;
    private ArrayList<Integer> mLocTagFilterList;
    private Cursor mCursor;
    private Cursor mQueriedCursor;
    private PinboardAdapter mAdapter;
    private RelativeLayout mNoItemLayout;
    private AirViewPopupController mAirViewPopupController;
    /**
     * Registered in onResume on the clipped-data URI with descendants and unregistered in onPause.
     * A null uri is ignored; otherwise a requery is scheduled 500 ms out, replacing any pending
     * one. Example: changes at 0 ms and 100 ms give a single query at 600 ms.
     */
    private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (uri == null) {
                return;
            }
            if (mIsWaitingQuery) {
                mHandler.removeMessages(0);
            }
            mIsWaitingQuery = true;
            mHandler.sendEmptyMessageDelayed(0, DELAY_REQUERY);
        }
    };
    /**
     * Copy or move dialog currently shown; kept so the next request can dismiss it first.
     */
    AlertDialog mDialog = null;

    /**
     * Packs the view parameters into fragment arguments so they survive recreation by the
     * framework; onCreate reads the same keys back.
     */
    static ContentsViewFramgment newInstance(VpCommunicationData vpData) {
        ContentsViewFramgment f = new ContentsViewFramgment();
        Bundle b = new Bundle();
        b.putInt("category", vpData.mCategory);
        b.putInt("templateType", vpData.mTemplateType);
        b.putIntegerArrayList("tagFilterList", vpData.mTagList);
        b.putIntegerArrayList("locTagFilterList", vpData.mLocTagList);
        b.putBoolean("listReset", vpData.mResetList);
        b.putInt("tag", vpData.mTag);
        b.putInt("locTag", vpData.mLocTag);
        b.putInt("viewType", vpData.mViewType);
        b.putInt("mode", vpData.mMode);
        f.setArguments(b);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a PinboardActivity that implements SetCategoryListener; any other
        // activity throws ClassCastException here.
        listener = (SetCategoryListener)(PinboardActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom action bar layout holds both the selection dropdown button and the search
        // bar; later code finds its widgets through mActionbar.getCustomView().
        ViewGroup actionBarLayout = (ViewGroup) getActivity()
                .getLayoutInflater()
                .inflate(R.layout.actionbar_custom_default_layout, null);

        mActionbar = getActivity().getActionBar();
        mActionbar.setDisplayShowTitleEnabled(true);
        // The home icon is only shown when the feature check allows it;
        // setEnableShowSearchDropdownButton checks the same feature before changing the up
        // indicator.
        if (Feature.IsEnableHomeOfActionbar(getActivity())) {
            mActionbar.setDisplayShowHomeEnabled(true);
        } else {
            mActionbar.setDisplayShowHomeEnabled(false);
        }

        mActionbar.setDisplayShowCustomEnabled(true);
        mActionbar.setCustomView(actionBarLayout);

        actionbar_button = (Button) mActionbar.getCustomView()
                .findViewById(R.id.selected_droplist_button);
        actionbar_search = (LinearLayout) mActionbar.getCustomView()
                .findViewById(R.id.actionbar_search_layout);

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        searchEditTextLength = getResources().getInteger(R.integer.search_edittext_length);

        // Without arguments every field keeps its default, the title is not set here and the
        // template type stays at 0.
        Bundle args = getArguments();
        if (args != null) {
            mCategory = args.getInt("category", DEFAULT_CATEGORY);
            mTagFilterList = (ArrayList<Integer>)args.getIntegerArrayList("tagFilterList");
            mLocTagFilterList = (ArrayList<Integer>)args.getIntegerArrayList("locTagFilterList");
            // Defaults of 1 for the tag ids match DEFAULT_CATEGORY; the view type defaults to 0
            // (all types) here, even though the field starts at 1.
            mTag = args.getInt("tag", 1);
            mLocTag = args.getInt("locTag", 1);
            mViewType =  args.getInt("viewType", 0);
            int mode = args.getInt("mode", 0);
            // picker mode
            if(mode == 4) {
                mMode = mode;
            }

            // for filter
            if (mCategory == TAG_FILTERING_MODE_CATEGORY) {
                mTagfilterMode = true;
            } else if (mCategory == LOCTAG_FILTERING_MODE_CATEGORY) {
                mLocTagfilterMode = true;
            }

            // Runs after mCategory, mTag, mLocTag, mViewType and both filter lists are set,
            // because the title and its item count are built from them.
            setActionbarTitle();

            mTemplateType = args.getInt("templateType", DEFAULT_TEMPLATE_TYPE);
            mResetList = args.getBoolean("listReset", false);
        }

        // Called on every creation, so the tag group table is initialised before any meta lookup
        // made by this fragment.
        MetaManager.initTagGroupTable();
    }

    /**
     * Builds the action bar title: tablets always show the app name; phones show the tag, location
     * or category name or the fixed names for all categories and favorites, followed by the item
     * count. Example: category "Recipes" holding 3 items under the current filters gives "Recipes
     * (3)".
     */
    private void setActionbarTitle() {
        if (Feature.IsTablet(getActivity())) {
            // On tablets the keypad is closed here unless a search is running, so changing titles
            // does not leave the keyboard up.
            if (isShowingKeypad() && !mIsSearchMode) {
                hideKeypad();
            }
            mActionbar.setTitle(getResources().getString(R.string.app_name));
        // Filtering mode
        } else if (mCategory == TAG_FILTERING_MODE_CATEGORY) {
            setActionBarTitleByTagID(mTag);
        } else if (mCategory == LOCTAG_FILTERING_MODE_CATEGORY) {
            setActionBarTitleByLocTagID(mLocTag);
        } else if (mCategory == -2) { // all categories
            mActionbar.setTitle(getResources().getString(R.string.menu_all_category_name) + getActionbarItemCount(mCategory));
        } else if (mCategory == -3) { // favorites
            mActionbar.setTitle(getResources().getString(R.string.menu_favorite) + getActionbarItemCount(mCategory));
        } else {
            setActionBarTitleByCategoryID(mCategory);
        }
    }

    /**
     * Opens a clicked item: gathers every _id of the current cursor, in its _id DESC order, into
     * the bundle under "content_ids", records the cell's position relative to the visible area and
     * passes both to the cell's own click action.
     */
    private void doClickAction(View view) {

        // After onDestroy the grid is null and the scroll offset below cannot be read.
        if (mDGridView == null) {
            Log.e(TAG, "doClickAction : mDGridView is null, return");
            return;
        }

        CellHolder cellHolder = (CellHolder) view.getTag();

        // Pass in the clipped items id list
        ArrayList<Integer> clipIdList;
        Bundle bundle = new Bundle();

        // A closed or empty cursor sends an empty bundle without "content_ids".
        if (mCursor != null && !mCursor.isClosed() && mCursor.getCount() > 0) {
            clipIdList = new ArrayList<Integer>();
            mCursor.moveToFirst();
            do {
                clipIdList.add(mCursor.getInt(mCursor.getColumnIndex("_id")));
            } while (mCursor.moveToNext());
            bundle.putIntegerArrayList("content_ids", clipIdList);
        }

        cellHolder.screenX = view.getLeft();
        // Converts the cell's top from grid content coordinates to on-screen coordinates: a cell
        // at top 900 with the grid scrolled by 600 is at 300.
        cellHolder.screenY = view.getTop() - mDGridView.getCurrentScrollY();
        cellHolder.mCellAction.actionClick(view, bundle);
    }

    /**
     * Looks up the category name by id and sets "name (count)" as the title; if no row matches,
     * the title is only the count part.
     */
    private void setActionBarTitleByCategoryID(int id) {

        String[] projection = {
            "_id",
            "name"
        };
        StringBuilder actionbarTitle = new StringBuilder();
        Cursor cursor = getActivity().getContentResolver().query(
                Constants.CATEGORY_URI,
                projection,
                "_id = " + id,
                null,
                null);
        if(cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    mTitle = cursor.getString(cursor.getColumnIndex("name"));
                    // The stored name "My scraps" of category 1 is replaced by the localized
                    // default category name; other names are shown as stored.
                    if (mTitle.equals("My scraps") && id == 1) {
                        actionbarTitle.append(getResources().getString(R.string.default_category_name));
                    } else {
                        actionbarTitle.append(mTitle);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // The count uses mCategory, not the id argument, so it always reflects the category this
        // fragment shows.
        actionbarTitle.append(getActionbarItemCount(mCategory));
        mActionbar.setTitle(actionbarTitle.toString());
        mActionbar.show();
    }

    /**
     * Title for tag filtering: the tag_value of the given tag id plus the item count of the
     * current filter.
     */
    private void setActionBarTitleByTagID(int id) {

        String[] projection = {
            "_id",
            "tag_value"
        };

        StringBuilder actionbarTitle = new StringBuilder();
        Cursor cursor = getActivity().getContentResolver().query(
                Constants.TAG_URI,
                projection,
                "_id = " + id,
                null,
                null);

        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                mTitle = cursor.getString(cursor.getColumnIndex("tag_value"));
                actionbarTitle.append(mTitle);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        actionbarTitle.append(getActionbarItemCount(mCategory));
        mActionbar.setTitle(actionbarTitle.toString());
        mActionbar.show();
    }

    /**
     * Title for location filtering: the place of the given location id plus the item count of the
     * current filter.
     */
    private void setActionBarTitleByLocTagID(int id) {

        String[] projection = {
            "_id",
            "place"
        };

        StringBuilder actionbarTitle = new StringBuilder();
        Cursor cursor = getActivity().getContentResolver().query(
                Constants.LOCATION_URI,
                projection,
                "_id = " + id,
                null,
                null);

        if(cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                mTitle = cursor.getString(cursor.getColumnIndex("place"));
                actionbarTitle.append(mTitle);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        actionbarTitle.append(getActionbarItemCount(mCategory));
        mActionbar.setTitle(actionbarTitle.toString());
        mActionbar.show();
    }

    /**
     * Order matters: the template must exist before the cell size table and grid configuration are
     * read from it, and the air-view controller is built after the grid so clicks can reach it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.contents_view_layout, container, false);
        mDGridView = (DynamicView) v.findViewById(R.id.dgrid_view);
        initTemplate(mTemplateType);
        initCellSizeTable();
        initDynamicView();
        // Starts outside edit mode without animation: choice mode 0 and the selection dropdown
        // hidden.
        setEditModeInternal(false, false);
        initAirViewController(mTemplate);

        // ActionManager is a shared instance; it gets this grid and context here and onDestroy
        // removes the grid again.
        mActionManager = ActionManager.getInstance();
        mActionManager.setDynamicView(mDGridView);
        mActionManager.setContext(getActivity());
        setHasOptionsMenu(true);

        return v;
    }

    private void initCellSizeTable() {
        mCellSizeTable = mTemplate.getCellSizeTable();
    }

    /**
     * Configures the grid from the template (column counts, cell sizes, aspect ratios, spacing,
     * margins) and wires its click, long-click, context-menu and drag listeners.
     */
    private void initDynamicView() {

        mDGridView.setGridColumnCount(mTemplate.getSmallColumnSize(), mTemplate.getLargeColumnSize());
        mDGridView.setCellSizeTable(mCellSizeTable);
        mDGridView.setAspectRatio(mTemplate.getSmallAspectRatio(), mTemplate.getLargeAspectRatio());

        // registerForContextMenu installs the fragment as listener, and the next call replaces it
        // with a listener that builds the menu for the long-pressed item.
        registerForContextMenu(mDGridView);
        mDGridView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuinfo) {
                Log.d(TAG, "onCreateContextMenu");
                // A 10 ms touch-strength vibration confirms the long press that opens the menu.
                SystemVibrator mVibrator = (SystemVibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                mVibrator.vibrate(10L, SystemVibrator.MagnitudeType.TouchMagnitude);

                menu.setHeaderTitle(getResources().getString(R.string.menu_options));
                getActivity().getMenuInflater().inflate(R.menu.contentsview_contextmenu, menu);

                DynamicView curDGridview = (DynamicView)v;
                // Id of the item the menu was opened on; onContextItemSelected reads the same id
                // and then resets it.
                long clipDataId = curDGridview.getAdapaterContextMenuId();
                mOpenLinkIntent =  IntentUtils.getIntentClipOpenLink(getActivity(),
                        clipDataId);
                // Items without a link lose the open-link entry; the intent is kept for
                // onContextItemSelected.
                if (mOpenLinkIntent == null) {
                    menu.removeItem(R.id.contextmenu_openlink);
                }
                // all categories or favorites
                if ((-2 == mCategory) || (-3 == mCategory)) {
                    menu.removeItem(R.id.contextmenu_move);
                    menu.removeItem(R.id.contextmenu_copy);
                }
            }
        });

        // Click dispatch: picker mode selects the item, normal mode (grid mode 0) opens it, and
        // choice mode only refreshes the selected-count dropdown, since the grid toggles the check
        // itself.
        mDGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CellHolder cellHolder = (CellHolder) view.getTag();
                if (mMode == 4) {
                    cellHolder.mCellAction.actionSelect(view);
                } else if (mDGridView.getMode() == 0) {
                    doClickAction(view);
                } else {
                    refreshCheckedCountDropdown();
                }
            }
        });

        // Long press: in choice mode it only refreshes the count; in picker mode it does nothing;
        // in multi-window mode it starts a drag of the item's content; otherwise it enters edit
        // mode with the pressed item checked. It always returns true, so no click follows.
        mDGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView,
                    View view, int position, long id) {
                if (mDGridView != null && mDGridView.getMode() != 0) {
                    try {
                        // refreshCheckedCountDropdown dereferences mDropdownButton and mPopupMenu,
                        // which exist only after the selection dropdown has been enabled; the
                        // exception is logged and the press ignored.
                        refreshCheckedCountDropdown();
                    } catch (NullPointerException e) {
                        Log.e(TAG, "skip item long click listener.");
                    }
                } else if (mMode == 4) {
                    Log.d(TAG, "onItemLongClick() : picker mode, ignore long press");  // ignore long press on picker mode
                } else {
                    Log.d(TAG, "onItemLongClick() : position = " + position+", id = "+id);

                    SMultiWindowActivity multiWin = PinboardActivity.getMultiWindowInstance();
                    if (multiWin != null && multiWin.isMultiWindow()) {
                        // Declared MIME types of the drag clip: a URI list, plain text and an
                        // intent, matching the three parts given to ClipData.Item.
                        String[] strs = new String[] {
                                ClipDescription.MIMETYPE_TEXT_URILIST,
                                ClipDescription.MIMETYPE_TEXT_PLAIN,
                                ClipDescription.MIMETYPE_TEXT_INTENT
                        };

                        StringBuilder text = new StringBuilder();
                        StringBuilder urlText = new StringBuilder();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        Uri uri = null;

                        // The crop image path of the item, as a file URI, or null if none is
                        // stored.
                        Uri imageUri = getClipUri(id);
                        MetaManager metaManager = new MetaManager(
                                getActivity(), (int)id);
                        metaManager.analyzeMetaData();
                        MetaManager.MetaData metaData = metaManager.getMetaData();

                        // The text is built as title plus newline, then the first url, then every
                        // plain text entry joined without separators. Example: title "A", url "u",
                        // texts "b" and "c" give "A\nub" followed by "c".
                        ArrayList<MetaValueItem> titleList = metaData.getMetaData("title");
                        if (titleList.size() > 0) {
                            String title = titleList.get(0).metaValue;
                            text.append(title);
                            text.append("\n");
                        }

                        ArrayList<MetaValueItem> urls = metaData.getMetaData("url");
                        if (urls.size() > 0) {
                            String linkText = urls.get(0).metaValue;
                            text.append(linkText);
                            urlText.append(linkText);
                        }

                        ArrayList<MetaValueItem> plainList = metaData.getMetaData("plain_text");

                        int textCount = plainList.size();
                        if (textCount > 0) {
                            for (int idx = 0; idx < textCount; idx++) {
                                MetaValueItem metaValue = plainList.get(idx);
                                if (metaValue != null) {
                                    String metaText = metaValue.metaValue;
                                    text.append(metaText);
                                }
                            }
                        }

                        if (imageUri == null) {
                            intent.setType("text/plain");
                        } else {
                            Log.d(TAG, "Image Uri : " + imageUri);
                            uri = imageUri;
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        }

                        if (text.length() > 0) {
                            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
                        }

                        Log.d(TAG, "ClipData.Item : " + text + ", " + intent + ", " + uri);

                        ClipData.Item item = null;
                        // When a url exists, the clip item's text is only that url instead of the
                        // whole assembled text; the intent still carries the full text.
                        if (urlText != null && urlText.length() > 0) {
                            Log.d(TAG, "urlText has high priority :" + urlText);
                            item = new ClipData.Item(urlText.toString(), intent, uri);
                        } else {
                            item = new ClipData.Item(text.toString(), intent, uri);
                        }

                        ClipData dragData = new ClipData(PINBOARD_DRAGNDROP_LABEL, strs, item);

                        // start drag
                        if (dragData != null && dragData.getItemCount() > 0) {
                            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                            // The cell view is passed as the drag's local state and kept visible
                            // while it is dragged.
                            view.startDrag(dragData, shadowBuilder, view, 0);
                            view.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Edit mode is entered first so the grid is in choice mode; the pressed
                        // item is then checked at once, so the first long press already counts as
                        // one selection.
                        setEditModeInternal(true, true);
                        //to check the view immediately
                        mDGridView.setItemChecked(position, true);
                        refreshCheckedCountDropdown();
                    }
                }
                return true;
            }
        });

        // Returning true for STARTED keeps the grid receiving drag events; DROP returns false, so
        // a drop is not consumed by the grid.
        mDGridView.setOnDragListener(new View.OnDragListener() {
            public boolean onDrag(View v, DragEvent event) {
                final int action = event.getAction();
                boolean result = false;

                Log.d(TAG, "onDrag() : action = " + action);
                switch (action) {
                    case DragEvent.ACTION_DRAG_ENTERED :
                        {
                            result = true;
                            break;
                        }
                    case DragEvent.ACTION_DRAG_EXITED :
                        {
                            result = true;
                            break;
                        }
                    case DragEvent.ACTION_DRAG_STARTED :
                        {
                            result = true;
                            break;
                        }
                    case DragEvent.ACTION_DRAG_LOCATION :
                        {
                            result = true;
                            break;
                        }
                    case DragEvent.ACTION_DRAG_ENDED :
                        {
                            result = true;
                            break;
                        }
                    case DragEvent.ACTION_DROP :
                        {
                            break;
                        }
                    default :
                        {
                            Log.e("DragDrop", "Unknown action type received by OnDragListener.");
                            break;
                        }
                }
                return result;
            }
        });

        mDGridView.setScrollInAnimation(R.anim.cell_scroll_in);
        mDGridView.setRemoveContentAnimation(R.anim.cell_remove);
        mDGridView.setClickScaleMotionSize(
                getActivity().getResources().getDimension(R.dimen.content_click_scale_motion_size));
        Drawable selector = getResources().getDrawable(R.drawable.contents_view_list_selector);
        mDGridView.setSelector(selector);
        // The template's line width is used for both horizontal and vertical gaps between cells.
        mDGridView.setVerticalSpacing(mTemplate.getLineWidth());
        mDGridView.setHorizontalSpacing(mTemplate.getLineWidth());
        mDGridView.setMargin(
                mTemplate.getLeftMargin(),
                mTemplate.getTopMargin(),
                mTemplate.getRightMargin(),
                mTemplate.getBottomMargin());

        // The reset runs once, then the flag is cleared so later calls do not clear the grid
        // again.
        if (mResetList) {
            mDGridView.resetAll();
            mResetList = false;
        }
    }

    /**
     * Creates the hover popup controller for the template type. Its click mirrors onItemClick,
     * except that in choice mode nothing happens. Air buttons are off in picker mode, and
     * copy/move are off for all categories.
     */
    private void initAirViewController(Template template) {

        mAirViewPopupController = new AirViewPopupController(getActivity(), mTemplateType);
        mAirViewPopupController.setOnAirViewClickListener(new AirViewPopupController.OnAirViewClickListener() {
            @Override
            public void onAirViewClick(View view) {
                CellHolder cellHolder = (CellHolder) view.getTag();
                if (mMode == 4) {
                    cellHolder.mCellAction.actionSelect(view);
                } else if (mDGridView.getMode() == 0) {
                    doClickAction(view);
                }
            }
        });

        if (mMode == 4) {
            mAirViewPopupController.setAirButtonEnable(false);
        }
        if (mCategory == -2) {
            mAirViewPopupController.setAirButtonCopyEnable(false);
            mAirViewPopupController.setAirButtonMoveEnable(false);
        }

        // The offset is the width of the host's left window, so popups are placed relative to this
        // pane.
        setAirViewOffsetX(listener.getLeftWindowWidth());
        applyAirViewOffsetX();
    }

    public void setAirViewOffsetX(int offsetX) {
        mAirViewOffsetX = offsetX;
    }

    /**
     * An offset of 0 is never pushed, so the controller keeps its own default until a non-zero
     * width is set.
     */
    public void  applyAirViewOffsetX() {
        if (mAirViewPopupController != null && mAirViewOffsetX != 0) {
            mAirViewPopupController.setOffetX(mAirViewOffsetX);
        }
    }

    /**
     * Runs the chosen context action on the single item the menu was opened for, wrapped in an
     * array so the same helpers as multi-select work. Afterwards the link intent and the grid's
     * menu info are cleared. It returns false only when the grid is gone.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean result = true;

        if (mDGridView != null) {
            long clipItemId = mDGridView.getAdapaterContextMenuId();
            long[] itemIds = new long[] {clipItemId};

            switch (item.getItemId()) {
                case R.id.contextmenu_share :
                    CategorySelectionDialog.createShareDialog(getActivity(), itemIds).show();
                    break;
                case R.id.contextmenu_delete :
                    deleteContents(itemIds);
                    break;
                case R.id.contextmenu_openlink:
                    if (mOpenLinkIntent != null) {
                        try {
                            // A SecurityException from the target activity is logged instead of
                            // crashing the fragment.
                            startActivity(mOpenLinkIntent);
                        } catch (SecurityException e) {
                            Log.e(TAG, "App Link Security Error");
                            e.printStackTrace();
                        }
                     }
                     break;
                case R.id.contextmenu_export :
                    if (mExportDialog != null) {
                        mExportDialog.dismiss();
                    }
                    mExportDialog = ExportSccFile.createShareDialog(getActivity(), itemIds);
                    mExportDialog.show();
                    break;
                case R.id.contextmenu_copy :
                    copyContents(itemIds);
                    break;
                case R.id.contextmenu_move :
                    moveContents(itemIds);
                    break;
                case R.id.contextmenu_edit : {
                    Intent editIntent = new Intent(getActivity(), DetailViewEditActivity.class);
                    // The edit screen receives the bare item id as its data URI, and request code
                    // 3333 brings the result back to onActivityResult here.
                    editIntent.setData(Uri.parse(String.valueOf(itemIds[0])));
                    startActivityForResult(editIntent, 3333);
                    break;
                }
                default :
                    Log.d(TAG, "onContextItemSelected invaild menu item.");
                    break;
            }

            mOpenLinkIntent = null;
            mDGridView.resetAdapaterContextMenuInfo();
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Opens the copy dialog for the given ids, closing any copy or move dialog still shown; with
     * 50 or more categories the positive button is disabled.
     */
    protected void copyContents(final long[] itemIds) {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = CategorySelectionDialog.createCategoryListCopyDialog(
                getActivity(), itemIds, mCategory, null);
        mDialog.show();

        if (CategoryManager.getCategoryCount(getActivity()) >= 50) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    protected void moveContents(final long[] itemIds) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = CategorySelectionDialog.createCategoryListMoveDialog(
                getActivity(), itemIds, mCategory, null);
        mDialog.show();

        if (CategoryManager.getCategoryCount(getActivity()) >= 50) {
            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    /**
     * Shows the delete confirmation for the given ids after closing an earlier one. Callers pass
     * at least one id, because getDeleteAlertDialog returns null for an empty or null array.
     */
    protected void deleteContents(long[] checkedItemIds) {

        if (mDeleteAlertdialog != null && mDeleteAlertdialog.isShowing()) {
            mDeleteAlertdialog.dismiss();
        }
        mSelectedIds = checkedItemIds;
        mDeleteAlertdialog = getDeleteAlertDialog(checkedItemIds);
        mDeleteAlertdialog.show();
    }

    /**
     * A negative template type selects the resource default; the factory then builds the template
     * that defines cell sizes, columns and margins.
     */
    private void initTemplate(int templateType) {
        mTemplateType = (templateType < 0) ?
                getResources().getInteger(R.integer.default_template) : templateType;
        TemplateFactory templateFactory = new TemplateFactory(getActivity(), mTemplateType);
        mTemplate = templateFactory.createTemplate();
    }

    /**
     * Cancels pending air-view messages, closes its popup after 10 ms and stops observing the
     * provider, so no requery runs while the fragment is paused.
     */
    @Override
    public void onPause() {

        if (mAirViewPopupController != null) {
            mAirViewPopupController.clearHandlerQueueMsg();
            mAirViewPopupController.dismissDlgWithDelay(10);
        }

        unregisterObserver();
        super.onPause();
    }

    /**
     * Drops any leftover memo overlay and resumes observing. It reloads only outside search mode,
     * so returning to a search keeps the search results until the keyword or category changes.
     */
    @Override
    public void onResume() {

        if (mAirViewPopupController != null) {
            mAirViewPopupController.clearHandlerQueueMsg();
            mAirViewPopupController.dismissDlgWithDelay(10);
        }

        if ( null != getMemoViewDisplayedCell() ) {
            getMemoViewDisplayedCell().deleteMemoView();
            Log.d(TAG, "onResume : MemoView displayed cell exist. remove MemoView ");
        }
        super.onResume();

        registerObserver();
        if (!mIsSearchMode) {
            refresh();
        }
    }

    /**
     * Handles results from the add (1111) and edit (3333) screens. With an active filter, a
     * changed row count forces a full grid reset. Otherwise only the cell with the highest updated
     * id is refreshed, and the update list is cleared in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1111 || requestCode == 3333) {

            // The location filter is checked only when the tag list is null; an empty but non-null
            // tag list skips both checks and falls through to the update path.
            if (mTagFilterList != null) {
                int tagFilterCount = mTagFilterList.size();
                int itemCount = 0;
                if (tagFilterCount > 0) {
                    Cursor cursor = getCursorByCurrentCondition(getActivity());
                    if (cursor != null) {
                        itemCount = cursor.getCount();
                        cursor.close();
                    }
                    // Add or Edit clipdata from filter list view
                    if (mCurrentItemCount != itemCount) {
                        mDGridView.setForceReset(true);
                        mActionManager.removeAllUpdateIds();
                        return;
                    }
                }
            } else if (mLocTagFilterList != null) {
                int locTagFilterCount = mLocTagFilterList.size();
                int itemCount = 0;
                if (locTagFilterCount > 0) {
                    Cursor cursor = getCursorByCurrentCondition(getActivity());
                    if (cursor != null) {
                        itemCount = cursor.getCount();
                        cursor.close();
                    }
                    // Add or Edit clipdata from location-filter list view
                    if (mCurrentItemCount != itemCount) {
                        mDGridView.setForceReset(true);
                        mActionManager.removeAllUpdateIds();
                        return;
                    }
                }
            }

            ArrayList<Integer> updatedIds = mActionManager.getUpdatedIds();
            if (updatedIds.size() > 0) {
                // -1 means no usable id; updateView returning false means the cell could not be
                // updated in place, so the grid is reset on the next layout instead.
                int maxId = mActionManager.getMaxUpdatedId();
                if (maxId != -1) {
                    long[] removeId = new long[] {maxId};
                    if (mDGridView.updateView(maxId)) {
                        mActionManager.reserveRemoveContents(getActivity(), removeId);
                    } else {
                        mDGridView.setForceReset(true);
                    }
                }
            }

            mActionManager.removeAllUpdateIds();
        }
    }

    /**
     * Schedules a reload through mHandler, removing any pending one first so only one query runs:
     * immediately on tablets, after 450 ms on phones.
     */
    public void refresh() {
        if (mIsWaitingQuery) {
            mHandler.removeMessages(0);
        }
        mIsWaitingQuery = true;
        // if tablet, should change items instantly
        if (Feature.IsTablet(PinboardApplication.getAppContext())) {
            mHandler.sendEmptyMessage(0);
        } else {
            mHandler.sendEmptyMessageDelayed(0, 450L);
        }
    }

    /**
     * With no adapter or no items, the grid is hidden and a freshly inflated empty-state layout
     * replaces the previous one (a separate layout for multi-window on phones). Otherwise the
     * empty-state layout is hidden and the grid shown.
     */
    public void updateNoItemScreen() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            Activity activity = getActivity();
            LayoutInflater inflator = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout contentViewLayout = (RelativeLayout)activity.findViewById(R.id.dgrid_layout);

            if (mDGridView != null) {
                mDGridView.setVisibility(View.GONE);
            }
            if (mNoItemLayout != null) {
                // The old empty-state view is removed before a new one is added, so repeated calls
                // never stack several of them.
                contentViewLayout.removeView(mNoItemLayout);
            }
            SMultiWindowActivity multiWindow = PinboardActivity.getMultiWindowInstance();
            TextView view = (TextView)getActivity().findViewById(R.id.no_content_explain_text);
            if (multiWindow != null
                    && multiWindow.isMultiWindow()
                    && !Feature.IsTablet(getActivity())) {
                mNoItemLayout = (RelativeLayout) inflator.inflate(R.layout.no_item_layout_mw, null);
            } else {
                mNoItemLayout = (RelativeLayout) inflator.inflate(R.layout.no_item_layout, null);
            }
            contentViewLayout.addView(mNoItemLayout);

        } else {
            if (mNoItemLayout != null) {
                mNoItemLayout.setVisibility(View.GONE);
            }
            if (mDGridView != null) {
                mDGridView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setMemoViewDisplayedCell(CellView view) {
        MemoDiaplayedView = view;
    }

    private void clearMemoViewDisplayedCell() {
        MemoDiaplayedView = null;
    }

    private CellView getMemoViewDisplayedCell() {
        return MemoDiaplayedView;
    }

    /**
     * Chooses a memo animation from the cell's height in the template. Phones with template 1 use
     * 2 for height 4 or more and 1 otherwise. Tablets with template 1 use 4 below height 4 and 6
     * otherwise. Every other case uses 4 for height 2 to 4, 5 below 2 and 6 above 4. Example:
     * phone, template 0, height 3 gives 4. The width is only logged.
     */
    private int getCellViewAnimationType(int cellSizetype) {
        int aniType = 6;
        int width, height;
        SparseArray<CellSize> cellSizeTable;

        cellSizeTable = mTemplate.getCellSizeTable();

        CellSize cellSize = cellSizeTable.get(cellSizetype);
        width = cellSize.getWidth();
        height = cellSize.getHeight();

        Log.d(TAG, "getCellViewAnimationType : width="+width+"  height="+height);

        if(Feature.IsTablet(getActivity())) {
            // tablet
            if (mTemplateType == 1) {
                if (height < 4) {
                    aniType = 4;
                }
            } else if (height <= 4) {
                aniType = (height >= 2) ? 4 : 5;
            }
        } else {
            // phone
            if (mTemplateType == 1) {
                aniType = (height >= 4) ? 2 : 1;
            } else if (height <= 4) {
                aniType = (height >= 2) ? 4 : 5;
            }
        }

        return aniType;
    }

    /**
     * Decodes the memo drawing and, when rectangle bytes exist, crops it to the
     * "left,top,right,bottom" floats stored there, clamped to the bitmap. Example: a 400x300
     * bitmap with "-5,10,450,200" is cropped to Rect(0,10,400,200). Returns null if the file
     * cannot be decoded.
     */
    private Bitmap makeCropMemoImage(String memoUri, byte[] rectByte) {
        Bitmap bmp = null;

        bmp = BitmapFactory.decodeFile(memoUri);

        if (bmp == null) {
            Log.e(TAG, "makeCropMemoImage : can't load bitmap from " + memoUri);
        } else {
            int width = bmp.getWidth();
            int height = bmp.getHeight();

            if (rectByte != null) {
                // The bytes are turned into text with the platform default charset and split into
                // at most four comma-separated parts.
                String[] rectSplit = new String(rectByte, 0, rectByte.length).split(",", 4);

                float lf = Float.valueOf(rectSplit[0]);
                if (lf < 0) {
                    lf = 0;
                }
                float tp = Float.valueOf(rectSplit[1]);
                if (tp < 0) {
                    tp = 0;
                }
                float rg = Float.valueOf(rectSplit[2]);
                if (rg > width) {
                    rg = width;
                }
                float bt = Float.valueOf(rectSplit[3]);
                if (bt > height) {
                    bt = height;
                }

                // Fractional values are truncated toward zero when the rectangle is built.
                Rect rect = new Rect((int)lf, (int)tp, (int)rg, (int)bt);
                Log.d(TAG, "makeCropMemoImage : rect info, lf= "+lf+", tp="+tp+", rg="+rg+", bt="+bt);
                Paint paint = new Paint();
                bmp = ClipImageLibrary.cropImageRect(bmp, rect, 0 , paint);
            }
        }

        return bmp;
    }

    /**
     * Cancels the previous task so its result never reaches onPostExecute (AsyncTask calls
     * onCancelled instead), clears the ActionManager's pending update ids and starts a new query.
     */
    private void runQueryTask() {
        // if there is previous query task, the task is cancelled and executed again
        // to use latest cursor
        if (mQuerytask != null) {
            Log.d(TAG, "cancel before query task");
            mQuerytask.cancel(true);
        }

        if (mActionManager != null) {
            mActionManager.removeAllUpdateIds();
        }

        mQuerytask = new AsyncQueryDataTask();
        mQuerytask.execute();
    }

    /**
     * Stops the running query, closes the current cursor and detaches and resets the grid; the
     * grid reference is nulled so late callbacks see it as gone.
     */
    @Override
    public void onDestroy() {
        if (mQuerytask != null) {
            mQuerytask.cancel(true);
        }

        if (mCursor != null) {
            mCursor.close();
        }

        mActionManager.removeDynamicView(mDGridView);
        if (mDGridView != null) {
            mDGridView.resetAll();
            mDGridView = null;
        }

        super.onDestroy();
    }

    /**
     * queryData runs on the background thread and loads a new cursor; onPostExecute runs on the
     * main thread, replaces mCursor with it and either creates the adapter or feeds it the new
     * cursor.
     */
    private class AsyncQueryDataTask extends AsyncTask<Void, Void, Boolean> {
        private Cursor mResultCursor;

        protected Boolean doInBackground(Void... params) {
            Boolean result = queryData();
            mResultCursor = mQueriedCursor;
            mQueriedCursor = null;
            return result;
        }

        protected void onPostExecute(Boolean result) {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
            mCursor = mResultCursor;
            if (result != null && result == true) {

                // The first successful query creates and wires the adapter. Edit mode is then
                // taken from the grid's current choice mode, so checked items that survived
                // recreation keep edit mode and their count.
                if (mAdapter == null) {
                    mAdapter = new PinboardAdapter(getActivity(), mCursor);
                    mAdapter.setCurrentCategory(mCategory);
                    mAdapter.setAirViewPopupController(mAirViewPopupController);
                    mAdapter.setCommandHandler(mCommandHandler);
                    mAdapter.setMemoViewHandler(mMemoViewHandler);
                    mDGridView.setAdapter(mAdapter);
                    int choiceMode = mDGridView.getMode();
                    if (choiceMode != 0) {
                        mIsEditMode = true;
                    } else {
                        mIsEditMode = false;
                    }
                    setEditMode(mIsEditMode);
                    //there is selected items before destroy, handle counts
                    if (mIsEditMode) {
                        refreshCheckedCountDropdown();
                    }
                    mAdapter.setActionManager(mActionManager);
                } else {
                    // A search result replaces the whole list, so the grid is fully reset; a
                    // normal reload only marks the data as changed.
                    if (mIsSearchMode) {
                        mDGridView.setForceReset(true);
                    } else {
                        mDGridView.setDataChanged();
                    }
                    mAdapter.changeCursor(mCursor);
                    // Releases the block set in queryData now that the adapter holds the new
                    // cursor.
                    mAdapter.setBlockCursor(false);

                    // tag filtering mode
                    if (mTagfilterMode && mTagFilterList != null && mTagFilterList.size() == 0) {
                        VpCommunicationData vpData = VpCommunicationData.newInstance();

                        if (CategoryManager.getCategoryCount(getActivity()) > 1) {
                            vpData.mCategory = -2;
                            vpData.mTemplateType = getResources().getInteger(R.integer.default_template);
                            vpData.mTagList = null;

                            // enable filtering category
                            if (Feature.IsEnableCreateCategoryInDrawer(getActivity())) {
                                vpData.mTag = 2;
                            } else {
                                vpData.mTag = 1;
                            }
                        } else {
                            // A detached fragment returns before the grid is invalidated and
                            // before the empty-state and menu updates below.
                            if (getActivity() == null) {
                                return;
                            }

                            Cursor cursor = getActivity().getContentResolver().query(Constants.CATEGORY_URI,
                                    null,
                                    null,
                                    null,
                                    "_id DESC Limit 1");

                            if(cursor != null) {
                                if (cursor.getCount() > 0) {
                                    cursor.moveToNext();
                                    vpData.mCategory = cursor.getInt(cursor.getColumnIndex("_id"));
                                    vpData.mTemplateType = cursor.getInt(cursor.getColumnIndex("template_type"));
                                    vpData.mTagList = null;

                                    // enable filtering category
                                    if (Feature.IsEnableCreateCategoryInDrawer(getActivity())) {
                                        vpData.mTag = 2;
                                    } else {
                                        vpData.mTag = 1;
                                    }
                                }
                            }

                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        if (listener != null) {
                            listener.setCategory(vpData);
                        }
                    } else {
                        setActionbarTitle();
                    }
                }

                // Every successful query hands the current template to the adapter.
                mAdapter.setTemplate(mTemplate);
            } else {
                // On failure the adapter is unblocked without a new cursor.
                Log.e(TAG, "Querying data failed");
                if (mAdapter != null) {
                    mAdapter.setBlockCursor(false);
                    Log.v(TAG, "block cursor");
                }
            }

            super.onPostExecute(result);
            if (mDGridView != null) {
                mDGridView.invalidate();
            }

            // The empty-state layout and options menu depend on the new item count, so both are
            // refreshed after every query while attached.
            if (getActivity() != null) {
                updateNoItemScreen();
                getActivity().invalidateOptionsMenu();
            }

            if (Constants.ENG_MODE && PinboardApplication.isFirstLaunch()) {
                PinboardApplication.setFirstLaunch(false);
                Log.i("VerificationLog", "Executed");
            }
        }

        @Override
        protected void onCancelled() {
            Log.d(TAG, "AsyncQueryDataTask onCancelled()");
            if (mResultCursor != null) {
                mResultCursor.close();
            }
            super.onCancelled();
        }
    }

    /**
     * Restores edit and search flags saved by onSaveInstanceState; the first query later
     * recomputes edit mode from the grid's choice mode.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(INSTANCESTATE_KEY_MENU)) {
                mIsEditMode = savedInstanceState.getBoolean(INSTANCESTATE_KEY_MENU);
            }
            if (savedInstanceState.containsKey(INSTANCESTATE_KEY_SEARCHMODE)) {
                mIsSearchMode = savedInstanceState.getBoolean(INSTANCESTATE_KEY_SEARCHMODE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(INSTANCESTATE_KEY_MENU, mIsEditMode);
        outState.putBoolean(INSTANCESTATE_KEY_SEARCHMODE, mIsSearchMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Home leaves search mode (clears the keyword and field, hides the search bar, asks the UI
     * manager to refresh the right pane) or, outside search, toggles the pager. Every branch falls
     * through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home: {
                AbsMainUIManager manager = null;

                if (getActivity() != null) {
                    manager = ((PinboardActivity)getActivity()).getUIManager();
                }

                if(mIsSearchMode) {
                    mIsSearchMode = false;
                    mSearchKeyword = "";
                    if (mSearchEditText != null) {
                        mSearchEditText.setText(mSearchKeyword);
                    }
                    setEnableShowSearchDropdownButton(false);
                    if (manager != null) {
                        manager.refreshFragmentRight();
                    }
                } else {
                    if (manager != null) {
                        manager.toggleViewPage();
                    }
                }
                break;
            }
            case R.id.menu_delete: {

                // Delete, move, copy and share act on the grid's checked ids and do nothing when
                // none are checked.
                long[] checkedItemIds = mDGridView.getCheckedItemIds();
                if (checkedItemIds.length != 0) {
                    deleteContents(checkedItemIds);
                }
                break;
            }
            case R.id.menu_export: {

                if (mExportDialog != null) {
                    mExportDialog.dismiss();
                }
                // Export opens its dialog with the checked ids even when none are checked.
                long[] checkedItemIds = mDGridView.getCheckedItemIds();
                mExportDialog = ExportSccFile.createShareDialog(getActivity(), checkedItemIds);
                mExportDialog.show();
                break;
            }
            case R.id.menu_move: {

                long[] checkedItemIds = mDGridView.getCheckedItemIds();
                if (checkedItemIds.length != 0) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog = CategorySelectionDialog.createCategoryListMoveDialog(getActivity(),
                            checkedItemIds, mCategory, new CategorySelectionDialog.OnActionFinishListener() {
                        @Override
                        public void onActionFinished() {
                            setEditMode(false);
                            mAdapter.setEditMode(mIsEditMode);
                        }
                    });
                    mDialog.show();
                    if (CategoryManager.getCategoryCount(getActivity()) >= 50) {
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
                break;
            }
            case R.id.menu_copy: {

                long[] checkedItemIds = mDGridView.getCheckedItemIds();
                if (checkedItemIds.length != 0) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog = CategorySelectionDialog.createCategoryListCopyDialog(getActivity(),
                            checkedItemIds, mCategory, new CategorySelectionDialog.OnActionFinishListener() {
                        @Override
                        public void onActionFinished() {
                            setEditMode(false);
                            mAdapter.setEditMode(mIsEditMode);
                        }
                    });
                    mDialog.show();
                    if (CategoryManager.getCategoryCount(getActivity()) >= 50) {
                        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    }
                }
                break;
            }
            case R.id.menu_share: {

                long[] checkedItemIds = mDGridView.getCheckedItemIds();
                int checkedCount = checkedItemIds.length;
                if (checkedCount != 0) {
                    CategorySelectionDialog.createShareDialog(getActivity(), checkedItemIds).show();
                }
                break;
            }
            case R.id.menu_select_item: {
                // Toggles edit mode; entering it during a search hides the search bar first, and
                // the adapter is given the final mode.
                if (mIsEditMode) {
                    setEditMode(false);
                } else {
                    if (mIsSearchMode) {
                        setEnableShowSearchDropdownButton(false);
                    }
                    setEditMode(true);
                }
                mAdapter.setEditMode(mIsEditMode);
                break;
            }
            case R.id.menu_change_template:
            {
                Intent intent = new Intent(getActivity(), CategoryAddActivity.class);
                intent.putExtra("launch_mode", 1);
                intent.putExtra("category_id", mCategory);
                intent.putExtra("template_type", mTemplateType);
                // Started through the activity, so request code 2222 comes back to the activity's
                // onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 2222);
                break;
            }
            case R.id.menu_rename : {
                mRenameDialog = setRenameDialog();
                if (mRenameDialog != null) {
                    mRenameDialog.show(getActivity());
                }

                break;
            }
            case R.id.menu_edit_category:
                Intent intent = new Intent(getActivity(), CreateCategoryActivity.class);
                intent.putExtra("launch_mode", 1);
                intent.putExtra("category_id", mCategory);
                intent.putExtra("name", CategoryManager.getCategoryName(getActivity(), mCategory));
                intent.putExtra("template_type", mTemplateType);
                getActivity().startActivityForResult(intent, 2222);
                break;

            case R.id.menu_view: {
                if (mViewDialog != null && mViewDialog.isShowing()) {
                    mViewDialog.dismiss();
                }
                mViewDialog = getRadioButtonDialog();
                mViewDialog.show();
                break;
            }
            case R.id.menu_search:
                // The search item hides itself and search mode starts with an immediate reload.
                item.setVisible(false);
                setSearchMode(true, true);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches search mode, shows or hides the search bar, and reloads when asked; the static flag
     * affects every instance of this fragment.
     */
    public void setSearchMode(boolean bSetSearchMode, boolean bRunRefresh) {
        mIsSearchMode = bSetSearchMode;
        setEnableShowSearchDropdownButton(bSetSearchMode);
        if (bRunRefresh) {
            refresh();
        }
    }

    private String[] items;
    /**
     * Builds the view-type dialog with the current mViewType preselected. Choosing an entry sends
     * the same category and filters with the new view type to the listener. Example: choosing the
     * image entry (position 3) later filters the query with "type = 'image'".
     */
    public android.app.AlertDialog getRadioButtonDialog() {

        items = new String[6];
        items[0] = getResources().getString(R.string.pop_up_radiobutton_all);
        items[1] = getResources().getString(R.string.pop_up_radiobutton_web);
        items[2] = getResources().getString(R.string.pop_up_radiobutton_video);
        items[3] = getResources().getString(R.string.pop_up_radiobutton_image);
        items[4] = getResources().getString(R.string.pop_up_radiobutton_music);
        items[5] = getResources().getString(R.string.pop_up_radiobutton_text);

        android.app.AlertDialog.Builder ab = new android.app.AlertDialog.Builder(getActivity());
        ab.setTitle(getResources().getString(R.string.menu_view));
        ab.setSingleChoiceItems(items, mViewType , new
                DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int position) {

                    if (mViewDialog != null) {
                        mViewDialog.dismiss();
                    }

                    VpCommunicationData vpData = VpCommunicationData.newInstance();
                    vpData.mCategory = mCategory;
                    vpData.mTemplateType = mTemplateType;
                    vpData.mTagList = mTagFilterList;
                    vpData.mTag = mTag;
                    vpData.mLocTagList = mLocTagFilterList;
                    vpData.mLocTag = mLocTag;
                    vpData.mViewType = position;

                    listener.setCategory(vpData);
                }
            }
        );
        ab.setNegativeButton(android.R.string.cancel, null);

        // Clearing the field on dismiss lets menu_view build a fresh dialog next time.
        ab.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                mViewDialog = null;
            }
        });

        return ab.create();
    }

    /**
     * Pending air-view messages are cleared and the popup closed after 10 ms. If the controller is
     * enabled it is closed again after 100 ms, and the empty-state layout is rebuilt for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mAirViewPopupController != null) {
            mAirViewPopupController.clearHandlerQueueMsg();
            mAirViewPopupController.dismissDlgWithDelay(10);
        }
        super.onConfigurationChanged(newConfig);
        if (mAirViewPopupController != null && mAirViewPopupController.isEnabled()) {
            mAirViewPopupController.dismissDlgWithDelay(100);
        }

        updateNoItemScreen();
    }

    /**
     * Returns a rename dialog prefilled with the current category name, or null when detached; OK
     * checks the new name with checkSameCategory.
     */
    public CategoryAlertDialog setRenameDialog() {
        CategoryAlertDialog alertdialog = null;

        if (getActivity() == null) {
            return alertdialog;
        }

        alertdialog = new CategoryAlertDialog(getActivity());

        // Edittext's contents is changed according to selected id
        String Editttext = CategoryManager.getCategoryName(getActivity(), mCategory);

        alertdialog.setTitle(R.string.menu_rename);
        alertdialog.isTextView(false);
        alertdialog.setEditText(Editttext);
        alertdialog.setPositiveButtonText(android.R.string.ok);
        alertdialog.setNegativeButtonText(android.R.string.cancel);

        final CategoryAlertDialog dialog1 = alertdialog;
        alertdialog.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                checkSameCategory(dialog1);
            }
        });
        return alertdialog;
    }

    /**
     * Count suffix for titles, taken from CategoryManager with the current view type and filter
     * lists. Example: 12 matching items give " (12)".
     */
    public String getActionbarItemCount(int category) {
        return (" (" + CategoryManager.getContentCountOfSelectedCategory(getActivity(), category, mViewType, mTagFilterList, mLocTagFilterList) +  ")");
    }

    /**
     * Renames the current category only if no category with the typed name exists, passing the
     * name as a selection argument, and then updates the title. Otherwise a toast is shown,
     * including when the name equals the current one or the query returns null.
     */
    public void checkSameCategory(CategoryAlertDialog alertdialog) {

        Activity activity = (Activity) listener;
        if (activity != null) {

            String selection = "name = ?";
            String[] selectionArgs = new String[] {String.valueOf(alertdialog.getText())};
            Cursor cursor = activity.getContentResolver().query(Constants.CATEGORY_URI,
                    null, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() == 0) {
                selection = "_id" + " = " + mCategory;
                ContentValues values = new ContentValues();
                values.put("name", alertdialog.getText());
                activity.getContentResolver().update(Constants.CATEGORY_URI, values, selection, null);

                if (Feature.IsTablet(getActivity())) {
                    activity.getActionBar().setTitle(getResources().getString(R.string.app_name));
                } else {
                    activity.getActionBar().setTitle(alertdialog.getText() + getActionbarItemCount(mCategory));
                }
                activity.getActionBar().show();

            } else {
                Toast.makeText(activity, R.string.toast_same_category,
                        Toast.LENGTH_SHORT).show();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Animation is only used when the mode really changes. Leaving edit mode sets choice mode 0,
     * hides the selection dropdown and brings back the search bar during a search. Entering it
     * hides the search bar, sets choice mode 2 and shows the dropdown. The options menu is rebuilt
     * either way.
     */
    private void setEditModeInternal(boolean bEditMode, boolean animate) {
        if (mIsEditMode == bEditMode) {
            animate = false;
        }

        mIsEditMode = bEditMode;

        if (bEditMode == false) {
            if (mDGridView != null) {
                mDGridView.setChoiceMode(0, animate);
            }
            setEnableShowDropdownButton(false);
            if (mIsSearchMode) {
                setEnableShowSearchDropdownButton(true);
            }
        } else {
            if (mIsSearchMode) {
                setEnableShowSearchDropdownButton(false);
            }
            if (mDGridView != null) {
                mDGridView.setChoiceMode(2, animate);
            }
            setEnableShowDropdownButton(true);
        }

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    public void setEditMode(boolean bEditMode) {
        setEditModeInternal(bEditMode, true);
    }

    public boolean getEditMode() {
        return mIsEditMode;
    }

    public void resetList() {
        mDGridView.resetAll();
    }

    /**
     * Enabling puts the "0 selected" dropdown in place of the title and builds its
     * select-all/unselect-all popup. Disabling hides it, restores the title and dismisses and
     * drops the popup, so refreshCheckedCountDropdown cannot be used until it is enabled again.
     */
    private void setEnableShowDropdownButton(boolean bEnable) {

        if (getActivity() != null) {

            if (bEnable) {
                actionbar_button.setVisibility(View.VISIBLE);
                mActionbar.setDisplayShowTitleEnabled(false);

                mDropdownButton = (TextView)getActivity().getActionBar().getCustomView()
                        .findViewById(R.id.selected_droplist_button);

                mDropdownButton.setSingleLine();
                mDropdownButton.setEllipsize(TextUtils.TruncateAt.END);
                mDropdownButton.setText(getResources().getString(R.string.n_selected, 0));

                mPopupMenu = new PopupMenu(
                        new ContextThemeWrapper(getActivity(), R.style.ActionbarEditPopupTheme),
                        mDropdownButton);
                mPopupMenu.inflate(R.menu.popup_for_select_mode);
                mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.select_all:
                                selectAllItems();
                                break;
                            case R.id.unselect_all:
                            // Any item other than select all clears every check and redraws, then
                            // the count is refreshed.
                            default:
                                mDGridView.clearChoices();
                                mDGridView.invalidate();
                                mDGridView.requestLayout();
                                refreshCheckedCountDropdown();
                                break;
                        }
                        return true;
                    }
                });

                mDropdownButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshCheckedCountDropdown(); //for already select items case, case:setEditMode only
                        if (mPopupMenu != null) {
                            mPopupMenu.show();
                        }
                    }
                });

            } else {
                actionbar_button.setVisibility(View.GONE);
                mActionbar.setDisplayShowTitleEnabled(true);

                if (mPopupMenu != null) {
                    mPopupMenu.dismiss();
                    mPopupMenu = null;
                }
            }
        }
    }

    /**
     * Checks every adapter position in turn; then the grid is redrawn and the dropdown shows the
     * full count.
     */
    protected void selectAllItems() {

        int itemCount = mAdapter.getCount();

        for (int i = 0; i < itemCount; i++) {
            mDGridView.setItemChecked(i, true);
        }

        mDGridView.invalidate();
        mDGridView.requestLayout();
        refreshCheckedCountDropdown();
    }

    /**
     * Enabling shows the search bar, fills the category spinner (all, text, tag, plus memo when
     * the system feature is present) and wires the keyword field with its debounce, length limit,
     * back-key and cancel handling, then opens the keypad. Disabling closes the keypad and hides
     * the bar.
     */
    private void setEnableShowSearchDropdownButton(boolean bEnable) {

        if (getActivity() != null) {
            if (bEnable) {
                if (Feature.IsEnableHomeOfActionbar(getActivity())) {
                    mActionbar.setHomeAsUpIndicator(R.drawable.titlebar_btn_back_normal);
                }
                actionbar_search.setVisibility(View.VISIBLE);
                mSearchDropdownSpinner = (Spinner) getActivity().getActionBar().getCustomView()
                        .findViewById(R.id.search_category_droplist_spinner);
                List<String> items = new ArrayList<String>();
                items.add(getResources().getString(R.string.search_all));
                items.add(getResources().getString(R.string.search_text));
                items.add(getResources().getString(R.string.search_tag));

                // spen is used this device
                if (Feature.IsSystemFeatureAvailable(getActivity(), "com.sec.feature.spen_usp")) {
                    items.add(getResources().getString(R.string.search_memo));
                }

                mSearchDropdownSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v,
                            int position, long id) {

                        switch (position) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                mCurSearchCategory = position;
                                break;
                            default:
                                // search all category
                                mCurSearchCategory = 0;
                                break;
                        }

                        // Changing the search category reloads with the current keyword right
                        // away.
                        refresh();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(),
                        R.layout.search_category_spinner_item,
                        items);
                aa.setDropDownViewResource(R.layout.search_category_dropdown_item);

                mSearchDropdownSpinner.setAdapter(aa);

                mSearchEditText = (EditText)getActivity().getActionBar()
                        .getCustomView().findViewById(R.id.search_src_text);
                mSearchEditText.setPrivateImeOptions("inputType=PredictionOn");
                mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                // The field is cleared before the watcher is attached, so clearing it does not
                // start a search.
                if (mSearchTextWatcher != null) {
                    mSearchEditText.removeTextChangedListener(mSearchTextWatcher);
                }
                mSearchEditText.setText("");
                mSearchEditText.addTextChangedListener(mSearchTextWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence arg0, int arg1,
                            int arg2, int arg3) {
                        // Each change cancels a pending search and schedules a new one with the
                        // latest text. Example: typing "a" then "b" within one second cancels the
                        // first message, and one search for "ab" runs a second after "b".
                        if (arg0 == null) {
                            Log.i(TAG, "input keyword is null. return");
                        } else {
                            displaySearchHint(arg0.toString().isEmpty());
                            if (mDelayInputKeyword) {
                                mSearchKeyword = null;
                                mSearchEditTextHandler.removeMessages(SEARCH_HANDLER_MESSAGE);
                            }
                            mDelayInputKeyword = true;
                            mSearchKeyword = arg0.toString();
                            mSearchEditTextHandler.sendEmptyMessageDelayed(SEARCH_HANDLER_MESSAGE, SEARCH_INPUT_DELAY);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1,
                            int arg2, int arg3) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        int editTextLength = editable.length();
                        // Example with a limit of 20: pasting 25 characters deletes positions 20
                        // to 24 and shows the max-characters toast; the deletion calls the watcher
                        // again with text that is within the limit.
                        if (editTextLength > searchEditTextLength) {
                            editable.delete(searchEditTextLength, editTextLength);
                            Toast.makeText(getActivity(), getResources().getString(
                                    R.string.detailview_max_characters_available,
                                    searchEditTextLength),
                                        Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                mSearchEditText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View arg0, int keyCode, KeyEvent event) {
                        // Back on key release leaves search mode only outside edit mode and while
                        // the keypad is not showing, clearing the keyword and refreshing the right
                        // pane.
                        boolean result = false;
                        // If back button is pressed
                        if ((event.getAction() == KeyEvent.ACTION_UP)
                                && keyCode == KeyEvent.KEYCODE_BACK
                                && mIsEditMode == false
                                && ! isShowingKeypad()) {

                            mIsSearchMode = false;
                            mSearchKeyword = "";
                            mSearchEditText.setText(mSearchKeyword);
                            setEnableShowSearchDropdownButton(false);

                            if (getActivity() != null) {
                                AbsMainUIManager manager =
                                        ((PinboardActivity)getActivity()).getUIManager();
                                manager.refreshFragmentRight();
                            }
                            result = true;
                        }
                        return result;
                    }
                });

                // The editor action only closes the keypad; the search itself is driven by the
                // text watcher.
                mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {
                        if (isShowingKeypad()) {
                            hideKeypad();
                        }
                        return true;
                    }
                });

                showKeypad();
                mSearchCancelButton = (ImageView) getActivity().getActionBar()
                        .getCustomView().findViewById(R.id.image_btn_cancel);
                mSearchCancelButton.setHoverPopupType(1);
                // Cancel empties the field, which through the watcher shows the hint and schedules
                // a search with an empty keyword; the keypad is reopened if it was closed.
                mSearchCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        mSearchEditText.setText("");
                        if(!isShowingKeypad()) {
                            showKeypad();
                        }
                    }
                });
            } else {
                if (isShowingKeypad()) {
                    hideKeypad();
                }
                actionbar_search.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty field shows the magnifier icon and hint and hides the cancel button; any text does
     * the opposite.
     */
    private void displaySearchHint(boolean bShow) {
        if (getActivity() == null) {
            Log.d(TAG, "displaySearchHint getActivity is null");
            return;
        }
        ImageView searchIcon = (ImageView) getActivity().getActionBar()
                .getCustomView().findViewById(R.id.image_btn_glass);
        TextView searchHint = (TextView) getActivity().getActionBar()
                .getCustomView().findViewById(R.id.text_hint);
        if(bShow) {
            searchIcon.setVisibility(View.VISIBLE);
            searchHint.setVisibility(View.VISIBLE);
            mSearchCancelButton.setVisibility(View.GONE);
        } else {
            searchIcon.setVisibility(View.GONE);
            searchHint.setVisibility(View.GONE);
            mSearchCancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Focuses the search field and asks for the soft keyboard only when it is not already shown.
     */
    private void showKeypad() {
        if (!imm.isInputMethodShown()) {
            mSearchEditText.requestFocus();
            imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * During a search the window token comes from the search field; otherwise it comes from the
     * focused view, and with no focused view nothing is hidden.
     */
    private void hideKeypad() {
        View curFocusView = null;

        if (mSearchEditText != null && mIsSearchMode) {
            curFocusView = mSearchEditText;
        } else {
            // Check if no view has focus:
            curFocusView = getActivity().getCurrentFocus();
        }

        if (curFocusView != null) {
            imm.hideSoftInputFromWindow(curFocusView.getWindowToken(), 0);
        }
    }

    private boolean isShowingKeypad() {
        if(imm != null) {
            return imm.isInputMethodShown();
        } else {
            return false;
        }
    }

    private Uri getClipUri(long id) {
        Uri uri = null;
        String imagePath = null;
        String selection = "_id=" + String.valueOf(id);
        String[] projection = new String[] { "crop_image_path" };

        Cursor cursor = getActivity().getContentResolver().query(
                Constants.CLIPPED_DATA_URI,
                projection,
                selection,
                null,
                null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            imagePath = cursor.getString(cursor.getColumnIndex("crop_image_path"));
            if (imagePath != null && imagePath.length() > 0) {
                imagePath = "file://" + imagePath;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return imagePath != null ? Uri.parse(imagePath) : uri;
    }

    /**
     * Counts clipped rows in the current category, or all rows when the category is -2.
     */
    public int getCategoryItemCount() {
        String where;
        if (mCategory == -2) {
            where = null;
        } else {
            where = "category_id=" + mCategory;
        }
        int categoryCount = 0;
        Cursor cursor = getActivity().getContentResolver().query(
                Constants.CLIPPED_DATA_URI,
                null,
                where,
                null,
                null);

        if (cursor != null) {
            categoryCount = cursor.getCount();
            cursor.close();
        }

        return categoryCount;
    }

    /**
     * Updates the "n selected" text and the popup entries: with none checked only select all
     * shows, with all checked only unselect all shows, otherwise both. Example: 3 of 10 checked
     * shows both. Needs the dropdown built by setEnableShowDropdownButton(true).
     */
    private void refreshCheckedCountDropdown() {

        if (isAdded()) {
            int checkedItemCount = mDGridView.getCheckedItemCount();

            mDropdownButton.setText(getResources().getString(R.string.n_selected, checkedItemCount));

            if (checkedItemCount == 0) {
                mPopupMenu.getMenu().findItem(R.id.unselect_all).setVisible(false);
                mPopupMenu.getMenu().findItem(R.id.select_all).setVisible(true);
            } else if (checkedItemCount == mDGridView.getAdapter().getCount()) {
                mPopupMenu.getMenu().findItem(R.id.unselect_all).setVisible(true);
                mPopupMenu.getMenu().findItem(R.id.select_all).setVisible(false);
            } else {
                mPopupMenu.getMenu().findItem(R.id.unselect_all).setVisible(true);
                mPopupMenu.getMenu().findItem(R.id.select_all).setVisible(true);
            }

            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Background part of the query task: blocks the adapter until onPostExecute swaps in the new
     * cursor, then loads the search or category cursor into mQueriedCursor and records its row
     * count. Returns false when detached or when no cursor is produced.
     */
    private Boolean queryData() {
        Boolean b;

        if (getActivity() == null) {
            Log.e(TAG, "getActivity() is null. querying data return null");
            b = false;
        } else {
            if (mAdapter != null) {
                mAdapter.setBlockCursor(true); // invalidate cursor and block set cursor
                Log.v(TAG, "block cursor");
            }

            if (mIsSearchMode) {
                mQueriedCursor = getCursorBySearchKeyword(getActivity());
            } else {
                mQueriedCursor = getCursorByCurrentCondition(getActivity());
            }

            if (mQueriedCursor == null) {
                Log.e(TAG, "querying data return null");
                mCurrentItemCount = 0;
                b = false;
            } else {
                mCurrentItemCount = mQueriedCursor.getCount();
                Log.e(TAG, ">>>>>>>>>>> MainActivity queryData end");
                b = true;
            }
        }

        return b;
    }

    /**
     * Builds the query for the current view: the tag filter wins over the location filter, which
     * wins over favorites and then the plain category; all categories add no condition. The
     * view-type condition is put first so a GROUP BY from the tag filter stays at the end.
     */
    private Cursor getCursorByCurrentCondition(Context context) {

        Uri uri = Constants.CLIPPED_DATA_URI;
        int tagFilterCount = 0;
        int locTagFilterCount = 0;

        if (mTagFilterList != null) { //prevent null pointer exception
            tagFilterCount = mTagFilterList.size();
        }

        if (mLocTagFilterList != null) { //prevent null pointer exception
            locTagFilterCount = mLocTagFilterList.size();
        }

        StringBuilder sb = new StringBuilder();
        // Example: tags [3, 7] give "tag_id IN (3, 7) GROUP BY _id", so an item carrying both tags
        // is returned once.
        if (tagFilterCount > 0) { //if there is selected tags
            uri = Constants.TAGGED_CONTENTS_LIST_URI;

            sb.append("tag_id IN (");
            for (int i = 0; i < tagFilterCount; i++) {
                sb.append(mTagFilterList.get(i));
                if (i != tagFilterCount - 1) {
                    sb.append(", ");
                }
            }
            sb.append(") ");

            sb.append("GROUP BY ").append("_id");

        } else if (locTagFilterCount > 0)  {
            uri = Constants.CLIPPED_DATA_URI;
            sb.append("location_id IN (");
            for (int i = 0; i < locTagFilterCount; i++) {
                sb.append(mLocTagFilterList.get(i));
                if (i != locTagFilterCount - 1) {
                    sb.append(", ");
                }
            }
            sb.append(") ");
        } else if(mCategory == -3) { // favorites
            uri = Constants.FAVORITE_CONTENTS_LIST_URI;
        } else if (mCategory != -2){ // not all categories
            sb.append("category_id= " + mCategory);
        }

        Log.e(TAG, ">>>>>>>>>>> MainActivity queryData start");

        String sortOrder =  "_id DESC";

        String conditionViewType = "";
        switch(mViewType) {
        case 1: // web
            conditionViewType = "type = 'web'";
            break;

        case 2: // movie
            conditionViewType = "(type = 'video' or type = 'youtube') ";
            break;

        case 3: // picture
            conditionViewType = "type = 'image'";
            break;

        case 4: // music
            conditionViewType = "type = 'music'";
            break;

        case 5: // text
            conditionViewType = "type = 'text'";
            break;

        default:
            break;
        }

        String where;
        // For all categories and favorites only the view-type condition is used, and any text in
        // sb is ignored; an empty string means no condition.
        if (mCategory == -2
                || mCategory == -3) {
            where = conditionViewType.toString();
        } else {
            // Example: view type 1 in category 5 gives "type = 'web' and category_id= 5"; " and "
            // is only inserted when both parts are non-empty.
            boolean addAnd = (conditionViewType.length() > 0 && sb.length() > 0) ? true : false;
            where = new StringBuilder().
                    append(conditionViewType.toString()).
                    append(addAnd ? " and " : "").
                    append(sb.toString()).toString();
        }

        Log.d(TAG, "queryData where : " + where);

        return getActivity().getContentResolver().query(
                uri,
                null,
                where,
                null,
                sortOrder);
    }

    /**
     * Runs a keyword search: clears the previous ids, collects matching clip ids and loads those
     * rows newest first. Example: ids 12 and 9 give "_id in (12,9)". Returns null for an empty or
     * null keyword and when nothing matches.
     */
    private Cursor getCursorBySearchKeyword(Context context) {

        Cursor cursor = null;

        if (foundedIds != null) {
            if (!foundedIds.isEmpty()) {
                foundedIds.clear();
            }

            if ((mSearchKeyword != null && mSearchKeyword.length() == 0)
                || mSearchKeyword == null) {
                Log.i(TAG, "keyword is empty || null");
            } else {
                getFoundedIdBySearch(mCurSearchCategory, mSearchKeyword);
                Uri uri = Constants.CLIPPED_DATA_URI;

                String sortOrder = "_id DESC";

                int countIds = foundedIds.size();
                if (countIds > 0) {
                    StringBuilder where = new StringBuilder();
                    where.append("_id in (");

                    for (int i = 0; i < countIds; i++) {
                        where.append(Long.toString(foundedIds.get(i)));
                        if (i < (countIds - 1)) {
                            where.append(",");
                        }
                    }
                    where.append(")");

                    Log.i(TAG, "getCursorBySearchKeyword where : " + where.toString());
                    cursor = getActivity().getContentResolver().query(uri,
                                        null,
                                        where.toString(),
                                        null,
                                        sortOrder);
                }
            }
        }

        return cursor;
    }

    /**
     * Appends every clipdata_id of the search cursor to foundedIds; for the merged all-category
     * cursor this column exists because the merge keeps the first cursor's column names.
     */
    private void getFoundedIdBySearch(int curCategory, String keyWord) {
        Cursor cursor = null;

        try {
            cursor = getFoundedIdCursor(curCategory, keyWord);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    foundedIds.add(cursor.getLong(cursor.getColumnIndex("clipdata_id")));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Log.i(TAG, "count foundedIds : " + foundedIds.size());
    }

    /**
     * Builds the id cursor for one search category, matching the keyword as "%keyword%" through a
     * selection argument. Tag search groups by clip id so each clip appears once, and location
     * search uses the joined clipdata._id column. An unknown category returns null.
     */
    private Cursor getFoundedIdCursor(int curCategory, String keyWord) {

        Cursor cursor = null;

        Uri searchUri = null;
        StringBuilder where = new StringBuilder();

        String sortOrder = "clipdata_id DESC";
        String[] proj = new String[] {"clipdata_id"};

        switch (curCategory) {
            case 0: // all
                Log.i(TAG, "getFoundedIdCursor : SEARCH_CATEGORY_ALL");
                break;

            case 1: // text
                searchUri = Constants.META_URI;
                where.append("(meta_key like 'plain_text'")
                    .append(" OR meta_key like 'title'")
                    .append(")")
                    .append(" and meta_value like ?");
                break;

            case 2: // tag
                searchUri = Constants.TAGGED_META_LIST_URI;
                where.append("tag_value like ? GROUP BY clipdata_id");
                break;

            case 3: // handwriting
                searchUri = Constants.META_URI;
                where.append("meta_key like 'dm_hand_write_text'")
                    .append(" and meta_value like ?");
                break;

            case 4: // text and handwriting
                searchUri = Constants.META_URI;
                where.append("(meta_key like 'plain_text'")
                    .append(" OR meta_key like 'title'")
                    .append(" OR meta_key like 'dm_hand_write_text'")
                    .append(")")
                    .append(" and meta_value like ?");
                break;

            case 5: // location
                proj = new String[] {"clipdata._id"};
                sortOrder = "clipdata._id DESC";
                searchUri = Constants.SEARCH_LOCATION_URI;
                where.append("location.place like ?");
                break;

            default :
                Log.e(TAG, "curCategory is mismatch");
                return null;
        }

        Log.i(TAG, "where : " + where.toString());
        Log.i(TAG, "curCategory : " + curCategory);
        Log.i(TAG, "searchUri : " + searchUri);

        // Searching all categories runs text-and-handwriting, tag and location searches and merges
        // their ids; if any of the three cursors is null the result is null.
        if (curCategory == 0) {
        // search all category > searching text & handwriting & tag & location and merge searching result
            Cursor metaCursor = getFoundedIdCursor(4, keyWord); //text and handwriting
            Cursor tagCursor = getFoundedIdCursor(2, keyWord); //tag
            Cursor locCursor = getFoundedIdCursor(5, keyWord); //location

            if (metaCursor != null && tagCursor != null && locCursor != null) {
                cursor = mergeSubCursor(metaCursor, tagCursor, "clipdata_id", "clipdata_id");
                if (cursor != null) {
                    cursor = mergeSubCursor(cursor, locCursor, "clipdata_id", "clipdata._id");
                }
            }
            if (metaCursor != null) {
                metaCursor.close();
            }
            if (tagCursor != null) {
                tagCursor.close();
            }
            if (locCursor != null) {
                locCursor.close();
            }
        } else {
        // search specific category
            String[] selectionArgs = new String[] {'%' + keyWord + '%'};
            cursor =
                    getActivity().getContentResolver().query(searchUri,
                            proj,
                            where.toString(),
                            selectionArgs,
                            sortOrder);
        }

        return cursor;
    }

    /**
     * Merges two one-column id cursors with CursorJoiner into a MatrixCursor using the left
     * cursor's column names. LEFT and BOTH rows take the left value and RIGHT rows the right
     * value, so an id present in both appears once.
     */
    private Cursor mergeSubCursor(Cursor left, Cursor right, String columnLeft, String columnRight) {
        MatrixCursor mergeCursor = new MatrixCursor(left.getColumnNames());
        final String[] joinerColumnLeft = new String[] {columnLeft};
        final String[] joinerColumnRight = new String[] {columnRight};
        final CursorJoiner joiner = new CursorJoiner(left,
                joinerColumnLeft, right, joinerColumnRight);

        String[] values = null;

        for (CursorJoiner.Result joinerResult : joiner) {
            switch (joinerResult) {
                case LEFT:
                case BOTH:
                    values = getCursorValues(left);
                    mergeCursor.addRow(values);
                    break;

                case RIGHT:
                    values = getCursorValues(right);
                    mergeCursor.addRow(values);
                    break;
            }
        }
        return mergeCursor;
    }

    /**
     * Reads the current row as strings in column order, which MatrixCursor.addRow needs to match
     * the merged cursor's columns.
     */
    private String[] getCursorValues(Cursor inputCursor) {
        final int size = inputCursor.getColumnCount();
        String[] datas = new String[size];
        for (int i = 0; i < size; i++) {
            datas[i] = inputCursor.getString(inputCursor.getColumnIndex(inputCursor.getColumnName(i)));
        }
        return datas;
    }

    /**
     * Watches the clipped-data URI and everything below it; any change there schedules a requery
     * through mContentObserver.
     */
    private void registerObserver() {
        getActivity().getContentResolver().registerContentObserver(
                Constants.CLIPPED_DATA_URI, true, mContentObserver);
    }

    private void unregisterObserver() {
        getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
    }

    /**
     * Accepts every drag phase except the drop, so drags can pass over this listener's view
     * without it consuming the drop.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        final int action = event.getAction();
        boolean result = false;

        switch (action) {
            case DragEvent.ACTION_DRAG_ENTERED:
                result = true;
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                result = true;
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                result = true;
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                result = true;
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                result = true;
                break;
            case DragEvent.ACTION_DROP:
                break;
            default:
                Log.e("DragDrop", "Unknown action type received by OnDragListener.");
                break;
        }
        return result;
    }

    /**
     * Builds a confirmation for the given ids, or returns null for a null or empty array. The
     * message uses the plural form for the count, so 3 ids select the quantity-3 string. OK leaves
     * edit mode, removes the items through ActionManager and deletes their tag links.
     */
    private AlertDialog getDeleteAlertDialog(final long[] checkedItemIds) {

        AlertDialog alertDialog;

        if (checkedItemIds != null && checkedItemIds.length > 0) {

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setTitle(R.string.menu_delete);
            b.setMessage(getResources().getQuantityString(R.plurals.pop_up_itemdelete_count,
                    checkedItemIds.length, checkedItemIds.length));

            b.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mDeleteAlertdialog != null) {
                        mDeleteAlertdialog.dismiss();
                        mDeleteAlertdialog = null;
                    }
                }
            });
            b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setEditMode(false);
                    if (mAdapter != null) {
                        mAdapter.setEditMode(false);
                    }
                    // Items are handed to ActionManager first, then each one's tag links are
                    // deleted.
                    mActionManager.removeContents(getActivity(), checkedItemIds);
                    deleteTag(checkedItemIds);
                }
            });
            b.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDeleteAlertdialog = null;
                }
            });

            alertDialog = b.create();
        } else {
            alertDialog = null;
        }

        return alertDialog;
    }

    /**
     * Issues one delete per clip id against the clip-tag URI with "clipdata_id=<id>".
     */
    private void deleteTag(long[] clipDataIds) {
        String where;
        int idCount = clipDataIds.length;
        for (int i = 0; i < idCount; i++) {
            where = "clipdata_id=" + clipDataIds[i];
            getActivity().getContentResolver().delete(Constants.CLIP_TAG_URI, where, null);
        }
    }

    public void setAirViewEnable(boolean enable) {
        if (mAirViewPopupController != null) {
            mAirViewPopupController.setEnable(enable);
        }
    }

    public long[] getCheckedItemIds() {
        long[] checkedItemIds = mDGridView.getCheckedItemIds();
        return checkedItemIds;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Pairs an action id with a content id.
     */
    public static class AirButtonData {
        int mActionId;
        int mContentId;

        AirButtonData(int actionId, int contentId) {
            mActionId = actionId;
            mContentId = contentId;
        }
    }

    public boolean isTagfilterMode() {
        return mTagfilterMode;
    }

    public boolean isLocTagfilterMode() {
        return mLocTagfilterMode;
    }

    public PinboardAdapter getAdapter() {
        return mAdapter;
    }

    public boolean isSearchMode() {
        return mIsSearchMode;
    }

    /**
     * isShown is true only if the search bar and all its ancestors are visible, so a hidden action
     * bar also reports false.
     */
    public boolean isShowingSearchUI() {
        boolean result = false;
        if (actionbar_search != null) {
            result = actionbar_search.isShown();
        }
        return result;
    }

    public int getSelectedPositionId() {
        return mDGridView.getSelectedPosition();
    }

}
