/*
 * Feeds a pinboard grid from a database cursor. getItem reads each row into a CellData on first
 * use, caches it by position, and works out extra cell height for items with no title or url.
 * getView inflates or reuses a cell view, binds it through the Template's TemplateCell, and loads
 * its thumbnail from the shared LRU cache or with an ImageLoadTask. changeCursor swaps in a new
 * cursor, clears the per-position cache, and passes the ids of rows newer than the previous top
 * row to the ActionManager. Hover listeners drive the AirView popup and post show or hide memo
 * messages to a supplied Handler, so setTemplate, setActionManager and setMemoViewHandler must be
 * called before those paths run.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.Layout;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HoverPopupWindow;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.customview.FocusableImageView;
import com.samsung.android.app.pinboard.dynamicview.DynamicView;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.TemplateCell;
import com.samsung.android.app.pinboard.template.common.TemplateUtils;
import com.samsung.android.app.pinboard.ui.airview.AirViewPopupController;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.ImageLruCache;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.util.Utils;

import java.util.ArrayList;

public class PinboardAdapter extends BaseAdapter implements DynamicView.OnScreenModeChangeListener {
    private final String TAG = "Pinboard";
    private Context mContext;
    private Cursor mCursor;
    private Template mTemplate;
    private ActionManager mActionMgr;
    private LayoutInflater mInflater;
    private boolean mChoiceMode = false;
    /**
     * Row count recorded by the constructor and changeCursor; getCount reads the cursor directly
     * and does not use this value.
     */
    private int mCursorCount = 0;
    /**
     * _id of the first row of the current cursor, used by changeCursor as the boundary for
     * spotting inserted rows. It is -1 before any row is seen and 0 after an empty cursor.
     */
    private int mLastContentId = -1;
    private int mCurrentCategory = -1;
    /**
     * Passed to TemplateCell sizing in getItem and getView; onScreenModeChanged updates it.
     */
    private boolean mIsLargeScreen = false;
    private AirViewPopupController mAirViewPopupController = null;
    /**
     * While true, getItem and getView return null without touching the cursor.
     */
    private boolean mBlockCursor = false;
    /**
     * Receives SHOW_MEMO_VIEW and HIDE_MEMO_VIEW messages whose obj is the hovered CellView; it is
     * used without a null check once a drawing cue is hovered.
     */
    private Handler mMemoViewHandler = null;
    private final int SHOW_MEMO_VIEW = 1;
    private final int HIDE_MEMO_VIEW = 2;
    /**
     * Shared thumbnail cache keyed by the cell's image path.
     */
    private ImageLruCache mThumbnailCache = ImageLruCache.getInstance();
    /**
     * CellData per adapter position, filled lazily by getItem and emptied by changeCursor, because
     * after a swap a position may point at a different row.
     */
    private SparseArray<CellData> mCellDataCache = new SparseArray<CellData>();

    /**
     * Records the row count and the first row's _id as the baseline for insert detection, and
     * leaves the cursor on the first row.
     */
    public PinboardAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
        mContext = context;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mCursor != null && !mCursor.isClosed()) {
            mCursorCount = mCursor.getCount();
            if (mCursorCount > 0) {
                mCursor.moveToFirst();
                mLastContentId = mCursor.getInt(mCursor.getColumnIndex("_id"));
            }
        }
    }

    private Cursor getCursor() {
        return mCursor;
    }

    public void setAirViewPopupController(AirViewPopupController airViewPopupController) {
        mAirViewPopupController = airViewPopupController;
    }

    /**
     * Forwards the handler only if a popup controller is already set, so setAirViewPopupController
     * must come first or the handler is dropped.
     */
    public void setCommandHandler (Handler handler) {
        if (mAirViewPopupController != null){
            mAirViewPopupController.setCommandHandler(handler);
        }
    }

    public void setMemoViewHandler(Handler handler) {
        mMemoViewHandler = handler;
    }

    /**
     * Three cases follow: a non-empty cursor is scanned for new rows and then installed, an empty
     * cursor is installed with the baseline reset, and a null or closed cursor invalidates the
     * data. Passing the same instance returns at once, without clearing the cache or notifying.
     */
    public void changeCursor(Cursor cursor) {
        Log.e(TAG, ">>>>>>>>>>> PinboardAdapter changeCursor onChange");
        if (mCursor == cursor) {
            Log.e(TAG, ">>>>>>>>>>> mCursor = cursor, return");
            return;
        }
        // Cleared before the cursor changes so no CellData built from the old rows is served for a
        // position in the new one.
        if (mCellDataCache != null) {
            mCellDataCache.clear();
        }

        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            int newCount = cursor.getCount();
            Log.d(TAG, "PinboardAdapter/changeCursor newCount : " + newCount);
            Log.d(TAG, "PinboardAdapter/changeCursor beforeCount : " + mCursorCount);

            int newLastId = -1;
            int columnIdxId = cursor.getColumnIndex("_id");
            ArrayList<Long> insIds = new ArrayList<Long>();
            boolean bFirst = true;
            boolean isInsertedAnyItems = true;
            // Starts from the cursor's current position, which for a freshly queried cursor is
            // before the first row. Ids are collected from the top down until the old top id
            // appears. Example: old top 40 and new ids 43, 42, 41, 40 give newLastId 43 and
            // inserted ids [43, 42, 41].
            while (cursor.moveToNext()) {
                int newId = cursor.getInt(columnIdxId);
                if (bFirst) {
                    newLastId = newId;
                    bFirst = false;
                    // If the new first id is not larger than the old top id (for example 40 or 38
                    // against 40), nothing is reported as inserted. The old top id becomes the new
                    // first id.
                    if (newLastId <= mLastContentId) {
                        isInsertedAnyItems = false;
                        Log.d(TAG, "PinboardAdapter/changeCursor isInsertedAnyItems = FALSE");
                        break;
                    }
                }
                // If the old id is never found, every row is collected; with the initial baseline
                // of -1, every id is greater, so all rows are reported.
                if (newId == mLastContentId) {
                    break;
                }
                insIds.add((long)newId);
            }

            // When this is true, the first id was greater than the old baseline and was added, so
            // ids holds at least one entry; mActionMgr must be set by then.
            if (isInsertedAnyItems) {
                int count = insIds.size();
                long[] ids = new long[count];
                for (int i = 0; i < count; i++) {
                    ids[i] = insIds.get(i);
                }
                mActionMgr.insertContents(mContext, ids);
            }

            // The new first id becomes the baseline for the next swap.
            mLastContentId = newLastId;
            mCursorCount = newCount;
            mCursor = cursor;
            notifyDataSetChanged();
        } else if (cursor != null && !cursor.isClosed() && cursor.getCount() == 0) {
            mLastContentId = 0;
            mCursorCount = 0;
            mCursor = cursor;
            notifyDataSetChanged();
        } else {
            // Observers are invalidated before the cursor is dropped; getCount then returns 0.
            notifyDataSetInvalidated();
            mCursor = null;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Counts the live cursor and returns 0 when it is null or closed.
        int retCount = 0;
        Cursor cursor = getCursor();

        if (cursor != null && !cursor.isClosed()) {
            retCount = cursor.getCount();
        }

        return retCount;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // A cache hit returns the stored CellData without moving the cursor. On a miss with a null
        // or closed cursor, null is returned.
        CellData cellData = null;
        if (mBlockCursor) {
            Log.e(TAG, "Cursor is blocked to access!! return null");
            return null;
        }

        cellData = mCellDataCache.get(position);
        if (cellData == null) {

            Cursor cursor = getCursor();

            if (cursor != null && !cursor.isClosed()) {
                int extraHeight = 0;
                cellData = new CellData();
                cursor.moveToPosition(position);
                cellData.buildFromCursor(cursor);
                cellData.position = position;
                // Cached before extraHeight is filled in, but it is the same object, so the later
                // assignment still reaches the cache.
                mCellDataCache.put(position, cellData);

                // mTemplate must already be set through setTemplate, or this dereference fails.
                TemplateCell templateCell = mTemplate.getCell(cellData.type);
                int titleExtraHeight = getTitleExtraHeight();
                if (templateCell != null) {
                    int cellSizeType = templateCell.getCellSizeType(cellData, mIsLargeScreen);
                    int urlExtraHeight = getUrlExtraHeight(templateCell.getCellSizeType(cellData, mIsLargeScreen));
                    cellData.mCellSizeType = cellSizeType;
                    // Non-text items with no title get the title extra height, and also the url
                    // extra height when the url is empty too. Example: a phone with template type
                    // 0 adds both twoxgrid dimensions for an image with neither field.
                    if (TextUtils.isEmpty(cellData.title)
                            && !(ContentType.TEXT.getType().equals(cellData.type))) {
                            extraHeight += titleExtraHeight;
                        if (TextUtils.isEmpty(cellData.url)) {
                            extraHeight += urlExtraHeight; // no title , no url
                        }
                    }
                }
                cellData.extraHeight = extraHeight;
            }
        }

        return cellData;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Returns -1 for a null or closed cursor and for a position at or past the end. Otherwise
        // it returns the row's _id column widened to long.
        int id = -1;
        Cursor cursor = getCursor();

        if (cursor != null && !cursor.isClosed()) {
            int count = cursor.getCount();
            if (count <= position) {
                return -1L;
            }
            cursor.moveToPosition(position);
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }

        return id;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        // Ids come from the _id column, so a row keeps its id across cursor swaps.
        return true;
    }

    public void setBlockCursor(boolean blockCursor) {
        mBlockCursor = blockCursor;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds the CellData through getItem, then binds views. It returns null when the cursor
        // is blocked or the content type is unknown, and returns convertView unchanged when the
        // cursor is null or closed.
        final Context context = mContext;
        Cursor cursor = null;
        Log.v(TAG, "getView / position = " + position);

        if (mBlockCursor) {
            Log.e(TAG, "Cursor is blocked to access!! return null");
            return null;
        }

        cursor = getCursor();

        // Called before the cursor check, so the CellData and its cache entry exist even if no
        // view is bound.
        CellData cellData = (CellData) getItem(position);

        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToPosition(position);
            CellHolder cellHolder;
            ContentType content = ContentType.getByType(cellData.type);
            if (content == null) {
                return null;
            }
            TemplateCell templateCell = mTemplate.getCell(cellData.type);

            // A new view is inflated from the template cell's layout, initialised with the
            // template, and given a fresh holder. A reused view brings back the holder stored in
            // its tag by an earlier call.
            if (convertView == null) {
                convertView = mInflater.inflate(templateCell.getLayoutResourceId(), null);
                ((CellView) convertView).init(mTemplate);
                cellHolder = templateCell.createCellHolder();
            } else {
                cellHolder = (CellHolder) convertView.getTag();
            }

            content.init(context, convertView);


            int cellSizeType = templateCell.getCellSizeType(cellData, mIsLargeScreen);
            // The holder carries the row's id, type, action, image path, focus rect, crop shape
            // and original size, which setMatrix and ImageLoadTask read later.
            cellHolder.mId = cellData.mId;
            cellHolder.mContentType = content.getCode();
            cellHolder.mCellAction = content.mCellAction;
            cellHolder.mImagePath = cellData.imagePath;
            cellHolder.mFocusRect = cellData.focusRect;
            cellHolder.mCropShape = cellData.cropShape;
            cellHolder.imageWidth = cellData.imageWidth;
            cellHolder.imageHeight = cellData.imageHeight;
            cellHolder.cellSizeType = cellSizeType;
            // Storing the holder in the tag is what lets the reuse branch above find it again.
            convertView.setTag(cellHolder);

            templateCell.bindView(convertView, cellData, mIsLargeScreen);

            // calculate additional height for dynamic grid view
            int extraHeight = 0;
            // Recomputed here with this call's cellSizeType, overwriting the value getItem stored.
            // Text cells are excluded by comparing content codes.
            int titleExtraHeight = getTitleExtraHeight();
            int urlExtraHeight = getUrlExtraHeight(cellSizeType);
            // the has* flags are true when the corresponding field is empty
            boolean hasTitle = false, hasPlainText = false, hasUrl = false;
            String cotentDescription = null;

            if (TextUtils.isEmpty(cellData.title)) {
                hasTitle = true;
            }
            if (TextUtils.isEmpty(cellData.plainText)) {
                hasPlainText = true;
            }
            if (TextUtils.isEmpty(cellData.url)) {
                hasUrl = true;
            }

            // The accessibility description is the title if present, otherwise the plain text,
            // otherwise null.
            if (!hasTitle) {
                cotentDescription = cellData.title;
            } else if (!hasPlainText) {
                cotentDescription = cellData.plainText;
            }

            if (hasTitle) {
                if (cellHolder.mContentType != ContentType.TEXT.getCode()) {
                    extraHeight += titleExtraHeight;
                    if (hasUrl) {
                        extraHeight += urlExtraHeight; // title, url
                    }
                }
            }
            cellData.extraHeight = extraHeight;

            // A positive hasDrawingMemo shows the drawing cue. The cue's tag holds the cell view
            // so the memo hover listener can pass it to the memo handler.
            boolean hasDrawing = (cellData.hasDrawingMemo > 0);
            ImageView drawingCue = (ImageView) convertView.findViewById(R.id.drawing_cue);
            if (drawingCue != null) {
                if (hasDrawing) {
                    drawingCue.setVisibility(View.VISIBLE);
                    drawingCue.setTag(convertView);
                    drawingCue.setOnHoverListener(mCellViewMemoHoverListener);
                } else {
                    drawingCue.setVisibility(View.GONE);
                }
            }
            convertView.setContentDescription(cotentDescription);
            // load image file
            if (!TextUtils.isEmpty(cellData.imagePath)) {
                cellHolder.imageView = (FocusableImageView) convertView.findViewById(R.id.image);
                // The cell view is stored in the image's tag because mCellViewHoverPopupListener
                // casts the anchor's tag to CellView. Focus stays off unless setMatrix turns it
                // on.
                cellHolder.imageView.setTag(convertView);
                cellHolder.imageView.setOnHoverListener(mCellViewHoverListener);
                cellHolder.imageView.setEnableFocus(false);
                setCellViewHoverPopupDefaultStyle(cellHolder.imageView);
                int width = templateCell.getCellWidth();
                int height = templateCell.getCellHeight();

                // A reused holder may still have a load running for its previous row; it is
                // cancelled so a stale bitmap cannot land on this cell.
                if (cellHolder.mImageLoadTask != null
                        && !cellHolder.mImageLoadTask.isCancelled()) {
                    cellHolder.mImageLoadTask.cancel(true);
                }
                BitmapDrawable drawable = mThumbnailCache.getBitmapDrawable(cellData.imagePath);
                if (drawable != null) {
                    // The focus point is applied only for rectangle-style crops that have a focus
                    // rect and a decoded bitmap; other images keep focus disabled.
                    if (TemplateUtils.isRectangleStyleCrop(cellHolder.mCropShape)
                            && cellData.focusRect != null && drawable.getBitmap() != null) {
                        int dwidth = drawable.getBitmap().getWidth();
                        int dheight = drawable.getBitmap().getHeight();
                        setMatrix(cellHolder, dwidth, dheight);
                    }
                    cellHolder.imageView.setImageDrawable(drawable);
                } else {
                    // On a cache miss the image is cleared first, so a reused view doesn't show
                    // the old picture. Then a task sized to the template cell's width and height
                    // loads it.
                    cellHolder.imageView.setImageDrawable(null);
                    cellHolder.mImageLoadTask = new ImageLoadTask(mContext, width, height);
                    cellHolder.mImageLoadTask.execute(cellHolder);
                }

            } else if (Feature.IsTablet(context) || mTemplate.getTemplateType() != 1) {
                TextView mtextview = (TextView) convertView.findViewById(R.id.text);
                if (mtextview != null) {
                    mtextview.setOnHoverListener(mCellViewTextHoverListener);
                    setCellViewTextHoverPopupDefaultStyle(mtextview);
                }
            }
        }
        return convertView;
    }

    /**
     * Takes the centre of the stored focus rect in original-image pixels and scales it by the
     * decoded bitmap's width over the original width; that one factor serves both axes. Example:
     * rect 100,200,300,400 has centre 200,300, and original width 2000 with bitmap width 500 gives
     * 0.25, so the focus is 50,75.
     */
    private void setMatrix(CellHolder holder, int dwidth, int dheight) {
        String focusRectString = holder.mFocusRect;
        int imageWidth = holder.imageWidth;
        FocusableImageView view = holder.imageView;
        Rect focusRect = TemplateUtils.getRectFromString(focusRectString);
        float focusX = (focusRect.right + focusRect.left) / 2f;
        float focusY = (focusRect.top + focusRect.bottom) / 2f;
        float focusScale = (float) dwidth / imageWidth;
        float scaleFocusX = focusX * focusScale;
        float scaleFocusY = focusY * focusScale;

        view.setEnableFocus(true);
        view.setFocus(scaleFocusX, scaleFocusY);
    }

    /**
     * Gives the image its own hover popup, filled by mCellViewHoverPopupListener.
     */
    private void setCellViewHoverPopupDefaultStyle(View view) {
        view.setHoverPopupType(View.HOVER_POPUP_TYPE_USER);
        view.getHoverPopupWindow().setHoverPopupListener(mCellViewHoverPopupListener);
    }

    /**
     * Gives the text its own hover popup, filled by mCellViewTextHoverPopupListener.
     */
    private void setCellViewTextHoverPopupDefaultStyle(View view) {
        view.setHoverPopupType(View.HOVER_POPUP_TYPE_USER);
        view.getHoverPopupWindow().setHoverPopupListener(mCellViewTextHoverPopupListener);
    }

    /**
     * Tablets use the fourxgrid title dimension for type 0 and sixxgrid for type 1. Phones use
     * twoxgrid for type 0 and nothing for type 1. Any other template type yields 0.
     */
    private int getTitleExtraHeight() {
        int titleExtraHeight = 0;
        if (Feature.IsTablet(mContext)) {
            if (mTemplate.getTemplateType() == 0) {
                titleExtraHeight = (int) mContext.getResources().getDimension(
                        R.dimen.gridcell_fourxgrid_extra_height_title);
            } else if (mTemplate.getTemplateType() == 1) {
                titleExtraHeight = (int) mContext.getResources().getDimension(
                        R.dimen.gridcell_sixxgrid_extra_height_title);
            }
        } else {
            if (mTemplate.getTemplateType() == 1) {
                titleExtraHeight = 0;
            } else if (mTemplate.getTemplateType() == 0) {
                titleExtraHeight = (int) mContext.getResources().getDimension(
                        R.dimen.gridcell_twoxgrid_extra_height_title);
            }
        }
        return titleExtraHeight;
    }

    /**
     * Tablets use the twoxgrid url dimension for both types. Phones with type 0 use twoxgrid.
     * Phones with type 1 use onexgrid unless the size type is 1, which gets 0. Any other template
     * type yields 0.
     */
    private int getUrlExtraHeight(int cellSize) {
        int urlExtraHeight = 0;

        if (Feature.IsTablet(mContext)) {
            if (mTemplate.getTemplateType() == 0) {
                urlExtraHeight = (int) mContext.getResources().getDimension(
                        R.dimen.gridcell_twoxgrid_extra_height_url);
            } else if (mTemplate.getTemplateType() == 1) {
                urlExtraHeight = (int) mContext.getResources().getDimension(
                        R.dimen.gridcell_twoxgrid_extra_height_url);
            }
        } else {
            if (mTemplate.getTemplateType() == 1) {
                if (cellSize != 1) {
                    urlExtraHeight = (int) mContext.getResources().getDimension(
                            R.dimen.gridcell_onexgrid_extra_height_url);
                } else {
                    urlExtraHeight = 0;
                }
            } else if (mTemplate.getTemplateType() == 0) {
                urlExtraHeight = (int) mContext.getResources().getDimension(
                        R.dimen.gridcell_twoxgrid_extra_height_url);
            }
        }
        return urlExtraHeight;
    }

    /**
     * The anchor's tag is the CellView and its parent is the DynamicView, whose scroll offset goes
     * to the controller. Queued controller messages are cleared before the dialog is shown with no
     * delay.
     */
    private HoverPopupWindow.HoverPopupListener mCellViewHoverPopupListener = new HoverPopupWindow.HoverPopupListener() {
        @Override
        public boolean onSetContentView(View anchorView, HoverPopupWindow mHpw) {
            CellView cellView = (CellView) anchorView.getTag();
            DynamicView gParentView = (DynamicView) cellView.getParent();
            int scrollY = gParentView.getCurrentScrollY();

            Log.d(TAG, "mCellViewHoverPopupListener : onSetContentView called! ");

            mAirViewPopupController.setHoverfocusView(cellView);
            mAirViewPopupController.setDynamicViewScrollValue(scrollY);
            mAirViewPopupController.clearHandlerQueueMsg();
            mAirViewPopupController.showDlgWithDelay(0);
            return true;
        }
    };

    /**
     * Shows the hovered text in one line. Tabs and newlines become spaces and the ends are
     * trimmed. Landscape uses a 360 dp maximum width and bottom-centre gravity; other orientations
     * use 263 dp and a different gravity.
     */
    private HoverPopupWindow.HoverPopupListener mCellViewTextHoverPopupListener = new HoverPopupWindow.HoverPopupListener() {
        @Override
        public boolean onSetContentView(View anchorView, HoverPopupWindow mHpw) {
            LayoutInflater factory = LayoutInflater.from(mContext);
            // Returning false here leaves the popup without custom content.
            View textView = (View) factory.inflate(R.layout.hover_popup_fulltext, null);
            if (textView == null) {
                return false;
            }

            TextView srcTextView = (TextView) anchorView;
            CharSequence text = srcTextView.getText();
            Log.d(TAG, "mCellViewHoverPopupListener : onSetContentView called! ");
            TextView hoverTextview = (TextView) textView
                    .findViewById(R.id.hover_popup_textdata);
            String editStr = text.toString();
            editStr = editStr.replace('\t', ' ');
            editStr = editStr.replace('\n', ' ');
            editStr = editStr.trim();
            if (hoverTextview != null && editStr != null) {
                final int screenOrientation = Utils.getScreenOrientation();
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int maxTextDataWidth = Utils.DpToPixel(mContext, 360);
                    hoverTextview.setMaxWidth(maxTextDataWidth);
                    mHpw.setPopupGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                } else {
                    int maxTextDataWidth = Utils.DpToPixel(mContext, 263);
                    hoverTextview.setMaxWidth(maxTextDataWidth);
                    mHpw.setPopupGravity(12337);
                }
                hoverTextview.setText(editStr);
            }
            mHpw.setContent(textView);
            return true;
        }
    };

    /**
     * On enter, a disabled controller or choice mode consumes the event by returning true.
     * Otherwise any dialog is dismissed at once and false is returned, so the view's own hover
     * handling can run. On exit the dialog is dismissed with the controller's default delay.
     */
    private View.OnHoverListener mCellViewHoverListener = new View.OnHoverListener() {
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    Log.d(TAG, "mCellViewHoverListener : ACTION_HOVER_ENTER ");

                    if (!mAirViewPopupController.isEnabled()) {
                        Log.d(TAG, "mCellViewHoverListener : mAirViewPopupController is disabled!! ");
                        return true;
                    }

                    if (mChoiceMode) {
                        Log.d(TAG, "mCellViewHoverListener : not support hover popup in current mode. ");
                        return true;
                    }

                    mAirViewPopupController.clearHandlerQueueMsg();
                    mAirViewPopupController.dismissDlgWithDelay(0);

                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    Log.d(TAG, "mCellViewHoverListener : ACTION_HOVER_EXIT ");
                    mAirViewPopupController.clearHandlerQueueMsg();
                    mAirViewPopupController.dismissDlgWithDelay();
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    break;
            }
            return false;
        }
    };

    /**
     * Returns false on enter only when the text is cut off with an ellipsis. Otherwise it consumes
     * the event, so the view's own hover handling does not run.
     */
    private View.OnHoverListener mCellViewTextHoverListener = new View.OnHoverListener() {

        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    Log.d(TAG, "mCellViewTextHoverListener : ACTION_HOVER_ENTER ");

                    if (v != null) {
                        TextView tv = (TextView) v;
                        Layout textLayout = tv.getLayout();

                        int currentLine = tv.getLineCount();
                        int maxLine = tv.getMaxLines();
                        // When the text fills its line limit, the last allowed line is checked, so
                        // maxLines 3 checks line index 2. Otherwise the last actual line is
                        // checked, so 2 lines check index 1.
                        if (currentLine >= maxLine) {
                            if (textLayout != null) {
                                if (textLayout.getEllipsisCount(maxLine - 1) > 0) {
                                    Log.e(TAG, "text view state is ellipsis ");
                                } else {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                        } else {
                            if (textLayout != null) {
                                if (textLayout.getEllipsisCount(currentLine - 1) > 0) {
                                    Log.e(TAG, "text view state is ellipsis ");
                                } else {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                        }

                    } else {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    Log.d(TAG, "mCellViewTextHoverListener : ACTION_HOVER_EXIT ");
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    break;
            }
            return false;
        }
    };

    /**
     * Consumes enter, move and exit. Enter posts a show message 200 ms later, and exit sends a
     * hide message at once with arg1 1. Pending memo messages are cleared first, so a quick enter
     * and exit cancels the delayed show. Failures to change the pen hover icon are only logged.
     */
    private View.OnHoverListener mCellViewMemoHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            boolean isConsumed = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    Log.d(TAG, "mCellViewMemoHoverListener : ACTION_HOVER_ENTER ");
                    isConsumed = true;

                    clearMemoHandlerQueue();

                    CellView cellView = (CellView )v.getTag();

                    Message msg = new Message();
                    msg.obj = cellView;
                    msg.what = SHOW_MEMO_VIEW;
                    mMemoViewHandler.sendMessageDelayed(msg, 200);

                    try {
                        // Set again on every move; exit switches the icon back using another code.
                        PointerIcon.setHoveringSpenIcon(10, -1);
                    } catch (RemoteException e) {
                        Log.e(TAG, "mCellViewMemoHoverListener : Failed to change Pen Point to HOVERING_SPENICON_MORE");
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    isConsumed = true;
                    try {
                        PointerIcon.setHoveringSpenIcon(10, -1);
                    } catch (RemoteException e) {
                        Log.e(TAG, "mCellViewMemoHoverListener : Failed to change Pen Point to HOVERING_SPENICON_MORE");
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    isConsumed = true;

                    Log.d(TAG, "mCellViewMemoHoverListener : ACTION_HOVER_EXIT ");

                    clearMemoHandlerQueue();

                    CellView cellView2 = (CellView )v.getTag();

                    Message msg2 = new Message();
                    msg2.what = HIDE_MEMO_VIEW;
                    msg2.obj = cellView2;
                    msg2.arg1 = 1;
                    mMemoViewHandler.sendMessage(msg2);

                    try {
                        PointerIcon.setHoveringSpenIcon(1, -1);
                    } catch (RemoteException e) {
                        Log.e(TAG, "mCellViewMemoHoverListener ; Failed to change Pen Point to HOVERING_SPENICON_DEFAULT");
                    }
                    break;
            }

            return isConsumed;
        }
    };

    /**
     * Removes pending show and hide messages so only the newest hover request reaches the handler;
     * mMemoViewHandler must be set.
     */
    private void clearMemoHandlerQueue(){
        if (mMemoViewHandler.hasMessages(SHOW_MEMO_VIEW)){
            Log.e(TAG, "clearMemoHandlerQueue: removeMessages(SHOW_MEMO_VIEW)");
            mMemoViewHandler.removeMessages(SHOW_MEMO_VIEW);
        }

        if (mMemoViewHandler.hasMessages(HIDE_MEMO_VIEW)){
            Log.e(TAG, "clearMemoHandlerQueue: removeMessages(HIDE_MEMO_VIEW)");
            mMemoViewHandler.removeMessages(HIDE_MEMO_VIEW);
        }
    }

    /**
     * Both overrides only delegate to ContentObserver; a change does not reload or notify the
     * adapter.
     */
    protected ContentObserver mCursorContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {

            super.onChange(selfChange, uri);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (mCursor != null && !mCursor.isClosed()) {
            }

            super.onChange(selfChange);
        }
    };

    public void setCurrentCategory(int category) {
        mCurrentCategory = category;
    }

    @Override
    public void onScreenModeChanged(boolean isLargeScreen) {
        mIsLargeScreen = isLargeScreen;
    }

    public void setTemplate(final Template template) {
        // Needed before getItem or getView run, since both read cells and the template type from
        // it without a null check.
        mTemplate = template;
    }

    public void setEditMode(boolean bEditMode) {
        // While true, the image hover listener consumes hover-enter and shows no popup.
        mChoiceMode = bEditMode;
    }

    public void setActionManager(ActionManager actionManager) {
        // Receives the ids of newly inserted rows from changeCursor; a non-empty swap with new
        // rows needs it set.
        mActionMgr = actionManager;
    }
}
