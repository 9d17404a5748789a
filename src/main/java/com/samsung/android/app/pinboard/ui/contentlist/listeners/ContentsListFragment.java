/*
 * Shows the model's clips in a grid fragment and keeps that grid in step with model events: cursor
 * loads, mode changes, selections, bounds and availability changes. attach must run first: it
 * stores the activity, presenter and model, builds the adapter, puts this fragment into the
 * contents container and registers it with the model, and release removes those same seven
 * registrations. onCreateView then builds the cell template and uses it to configure the grid,
 * popup controller and adapter. For dragging, prepareDragImages fills imageViewMap with thumbnail
 * overlays that the gathering and dispersing animations move, and createClipData and
 * createDragShadow build the dragged data and its image.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.LayoutDirection;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.AnimationHelper;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.ThumbnailView;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.clipmeta.MetaEntryMap;
import com.samsung.android.app.pinboard.compat.AdapterViewWrappers;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.dynamicview.DynamicCheckableView;
import com.samsung.android.app.pinboard.dynamicview.DynamicView;
import com.samsung.android.app.pinboard.template.AirviewPlugin;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.TemplateFactory;
import com.samsung.android.app.pinboard.ui.ScrapbookAdapter;
import com.samsung.android.app.pinboard.ui.airview.AirViewPopupController;
import com.samsung.android.app.pinboard.ui.controller.model.OnBoundsChanged;
import com.samsung.android.app.pinboard.ui.controller.model.OnCursorLoaded;
import com.samsung.android.app.pinboard.ui.controller.model.OnFlagChanged;
import com.samsung.android.app.pinboard.ui.controller.model.OnIdClicked;
import com.samsung.android.app.pinboard.ui.controller.model.OnIdsSelected;
import com.samsung.android.app.pinboard.ui.controller.model.OnModeChanged;
import com.samsung.android.app.pinboard.ui.controller.model.TouchCallback;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContentsListFragment extends Fragment implements OnIdClicked, OnCursorLoaded, TouchCallback, OnModeChanged, OnFlagChanged, OnIdsSelected, OnBoundsChanged, ContentsPresenter {

    private static final String TAG = "ContentsListFragment";

    /**
     * Set only by attach; none of the shown methods read it after that.
     */
    ScrapbookActions presenter;
    /**
     * Source of the cursor, category, template id, mode and content count. It stays null until
     * attach runs, which onCreateView checks for.
     */
    ScrapbookModel contentModel;

    Activity activity;

    private AirViewPopupController popupController;

    DynamicView gridView;

    ScrapbookAdapter adapter;

    private FrameLayout rootLayout;

    private LinearLayout dimLayer;
    private LinearLayout emptyView;

    /**
     * Category id the adapter last showed. onCursorLoaded compares it with the model's category to
     * tell a group switch from a plain reload.
     */
    int currentGroupId;

    /**
     * Template built in onCreateView. It supplies column counts, cell sizes, aspect ratios,
     * margins and spacing to the grid, and crop margins to createDragShadow.
     */
    private CellTemplate2 layoutSettings;

    private SparseArray<CellSize> cellSizes;

    private final int minSpan = 0;

    private final int maxSpan = 1;

    /**
     * Last coordinates from onTouchMove. onEditToggled uses them as the start point of the
     * dispersing animation and skips it while either is still 0.
     */
    private float touchX;

    private float touchY;

    MultiWindowWrapper multiWindow = null;

    ArrayList<Integer> selectedIds = new ArrayList<>();

    AlertDialog dialog;

    /**
     * Set by prepareDragImages: captureBitmap is the cell's drawing cache and thumbnailBitmap is
     * the ARGB_4444 copy shown in a ThumbnailView.
     */
    Bitmap thumbnailBitmap = null;
    Bitmap captureBitmap = null;

    /**
     * Cap on overlay thumbnails and animated items. It also serves as the Z value that lifts the
     * long-pressed cell's thumbnail above the others, which get Z values below the cap.
     */
    private int maxAnimatedItems = 10;

    private AnimatorSet gatheringAnimator = null;

    /**
     * Root view of the activity. prepareDragImages adds thumbnails here so they can move outside
     * the grid's bounds.
     */
    ViewGroup overlayLayout = null;

    /**
     * Keyed by adapter position. It is created lazily by putImageView and holds the overlay
     * thumbnail for each checked, visible cell.
     */
    private SparseArray<ThumbnailView> imageViewMap = null;

    /**
     * Given to the popup controller as its parent handler.
     */
    public Handler uiHandler = new CommandHandler(this);

    /**
     * Passed to every AnimationHelper that the gathering and dispersing animations create.
     */
    private Handler animHandler = new ReleaseHandler(this);

    public ContentsListFragment()
    {
    }

    @Override
    public void attach(Activity parent, ScrapbookActions presenter, ScrapbookModel model)
    {
        // Everything stored here must exist before onCreateView, which returns no view when the
        // model is still null.
        this.activity = parent;
        this.presenter = presenter;
        contentModel = model;

        // The adapter is built from the model's current cursor. onCreateView later gives it a
        // template and sets it on the grid.
        adapter = new ScrapbookAdapter(parent, contentModel.getClipCursor());

        currentGroupId = contentModel.getCategoryId();

        // The empty view, dim layer and drag listener are all attached to this bottom-screen
        // layout, not to the fragment's own view.
        rootLayout = (FrameLayout) parent.findViewById(R.id.pinboard_bottom_screen);

        multiWindow = MultiwindowUtils.createMultiWindow(parent);

        // The cast requires the parent to be a FragmentActivity, but the framework fragment
        // manager is used, matching this class's android.app.Fragment base.
        FragmentManager fragmentManager = ((FragmentActivity) parent).getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // No back stack entry, so Back does not undo the replace. Allowing state loss lets the
        // commit go through after the activity has saved its state.
        transaction.disallowAddToBackStack();
        transaction.replace(R.id.contents_container, this);

        transaction.commitAllowingStateLoss();

        // Each listener added here has a matching removal in release.
        model.addCategoryTemplateListener(this);
        model.addContentListListener(this);
        model.addModeListener(this);
        model.addSelectedItemListener(this);
        model.addDragListener(this);
        model.addStoragePermissionListener(this);
        model.addSelectionListener(this);

        // Only the adapter exists at this point; the grid and popup are null, so only partial mode
        // is applied now.
        onModeChanged(model.getMode());
    }

    @Override
    public void release()
    {
        // Removes the same seven registrations that attach added, so the model stops calling back
        // into this fragment.
        contentModel.removeCategoryTemplateListener(this);
        contentModel.removeContentListListener(this);
        contentModel.removeModeListener(this);
        contentModel.removeSelectedItemListener(this);
        contentModel.removeDragListener(this);
        contentModel.removeStoragePermissionListener(this);
        contentModel.removeSelectionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // A fragment restored by the system without attach has no model, so no view is created.
        if (contentModel == null) {
            return null;
        }

        View content = inflater.inflate(R.layout.contents_view_layout, container, false);

        gridView = (DynamicView) content.findViewById(R.id.dgrid_view);

        // Order matters: the template must exist before the cell sizes are read, the grid is
        // configured, the popup controller is made and the adapter gets its template provider.
        createLayoutSettings(contentModel.getTemplateId());
        loadCellSizes();

        configureGrid();

        setupPopupController(layoutSettings);

        adapter.setTemplateProvider(layoutSettings);
        gridView.setAdapter(adapter);
        gridView.setScreenModeChangeListener(adapter);

        // The grid and popup did not exist when attach applied the mode, so it is applied again.
        onModeChanged(contentModel.getMode());

        // Shows the "no items" layout at once when the first cursor is empty.
        setEmptyViewVisible(adapter.getCount() == 0);

        return content;
    }

    @Override
    public void onDetach()
    {
        // The empty view lives in rootLayout, outside this fragment's view, so it must be removed
        // by hand or it would stay on screen after detach.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);

            rootLayout.removeView(emptyView);

            emptyView = null;
        }

        if (gridView != null) {
            gridView.setVisibility(View.GONE);
        }

        super.onDetach();
    }

    private void createLayoutSettings(int layoutId)
    {
        // A negative id means the model has no template yet. The default template from resources
        // is used in that case.
        if (layoutId < 0) {
            layoutId = getResources().getInteger(R.integer.default_template);
        }

        layoutSettings = new TemplateFactory(activity, layoutId).createTemplate();
    }

    private void loadCellSizes()
    {
        cellSizes = layoutSettings.getSizes();
    }

    private void configureGrid()
    {
        // Separate column counts for portrait and landscape let the grid change its layout when
        // the orientation changes.
        gridView.setColumnCounts(layoutSettings.getPortraitColumns(), layoutSettings.getLandscapeColumns());
        gridView.setCellSizeTable(cellSizes);
        gridView.setAspectRatios(layoutSettings.getSmallAspectRatio(), layoutSettings.getLargeAspectRatio());
        gridView.setFoldAnimationEnabled(layoutSettings.isFixedHeight());

        // Picker mode turns pen multi-select off; the other modes leave the grid's default.
        if (contentModel.getMode() == ViewMode.PICKER) {
            gridView.setPenMultiSelectEnabled(false);
        }

        registerForContextMenu(gridView);

        gridView.setOnItemClickListener(new ItemClickListener(this));
        gridView.setOnItemLongClickListener(new ItemLongClickListener(this));
        // The drag listener sits on rootLayout, so drops anywhere in the bottom screen reach it,
        // not just drops on the grid.
        rootLayout.setOnDragListener(new DragListener(this));

        AdapterViewWrappers.setMultiSelectedListener(gridView, new ContentsMultiSelectListener(this));

        gridView.setScrollInAnimation(R.anim.cell_scroll_in);
        gridView.setRemoveContentAnimation(R.anim.cell_remove);
        gridView.setClickScaleMotionSize(activity.getResources().getDimension(R.dimen.content_click_scale_motion_size));
        Drawable selector = getResources().getDrawable(R.drawable.contents_view_list_selector);
        gridView.setSelector(selector);
        // Both vertical and horizontal spacing use the template's extra width, so gaps are equal
        // in both directions.
        gridView.setVerticalSpacing(layoutSettings.getExtraWidth());
        gridView.setHorizontalSpacing(layoutSettings.getExtraWidth());
        gridView.setPaddings(layoutSettings.getMarginLeft(), layoutSettings.getMarginTop(), layoutSettings.getMarginRight(),
                layoutSettings.getMarginBottom());
        gridView.setTopPadding(layoutSettings.getGridPaddingTop());
        // Called last so the grid rebuilds with every setting above.
        gridView.resetAll();
    }

    private void setupPopupController(CellTemplate2 cellTemplate)
    {
        // Picker mode gets no hover popup, so popupController stays null there.
        if (contentModel.getMode() != ViewMode.PICKER) {
            popupController = new AirViewPopupController(activity,contentModel.getTemplateId());
            popupController.setClickCallback(new ViewClickListener(this));
            popupController.setAnchorProvider(new DefaultMetricsProvider(this));
            popupController.setParentHandler(uiHandler);
            AirviewPlugin decoration = cellTemplate.getDecoration();

            if (decoration != null) {
                decoration.setPopupController(popupController);
            }
        }
    }

    void doClickAction(View v)
    {
        // Clicks can arrive after the view is gone. Without this check the scroll offset below
        // would dereference a null grid.
        if (gridView == null) {
            SemLogger.error(TAG, "doClickAction : mDGridView is null, return");
            return;
        }

        // The clicked view's tag must be a CellViewState; the adapter's cells are expected to
        // carry one.
        final CellViewState viewState = (CellViewState) v.getTag();
        final Bundle params = new Bundle();

        // The click action gets the ids of all clips in the current category under "content_ids",
        // not only the clicked one.
        params.putIntegerArrayList("content_ids", ContentManager
                .getCropIds(activity, contentModel.getCategoryId()));

        // The view state's row field gets the cell's left edge and its span field gets the cell's
        // top minus the grid's scroll, i.e. the cell's on-screen position.
        viewState.row = v.getLeft();
        viewState.span = v.getTop() - gridView.getCurrentScrollY();

        try {
            // A missing target activity is logged and swallowed, so the popup dismissal below
            // still runs.
            viewState.action.bindArguments(v, params);
        } catch (ActivityNotFoundException e) {
            SemLogger.errorWithThrowable(TAG, "Fail to action click", e);
        }

        // The popup is dismissed with no delay, first directly and then after pending handler
        // messages are cleared.
        if (popupController != null) {
            popupController.scheduleDismiss(0);
            schedulePopupDismiss(0);
        }
    }

    @Override
    public void onIdClicked(int id)
    {
        // Sets the template provider again before the refresh, so rebuilt cells use the current
        // template.
        if (adapter != null && layoutSettings != null) {
            adapter.setTemplateProvider(layoutSettings);
        }

        refreshViews();
    }

    private void refreshViews()
    {
        // requestReset is called before notifyDataSetChanged so the grid's layout is cleared
        // before the adapter reports new data.
        if (gridView != null) {
            gridView.requestReset();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCursorLoaded(Cursor cursor)
    {
        final int selectedId = contentModel.getCategoryId();
        // Example: the grid showed category 3 and the model now reports 5, so groupChanged is true
        // and currentGroupId becomes 5.
        final boolean groupChanged = currentGroupId != selectedId;

        if (groupChanged) {
            currentGroupId = selectedId;
            // On a group switch the old empty view is removed first, so it does not stay while the
            // new cursor is bound.
            setEmptyViewVisible(false);
        }

        // The groupChanged flag lets the adapter tell a new category from a refresh of the same
        // one.
        adapter.updateCursor(cursor, groupChanged);

        // Checked after the cursor swap, so the empty view matches the new item count.
        setEmptyViewVisible(adapter.getCount() == 0);
    }

    @Override
    public void onModeChanged(ViewMode receivedMode)
    {
        // The null checks are needed because attach calls this before onCreateView has made the
        // grid and popup.
        if (adapter != null) {
            // Every mode but NORMAL, including PICKER, puts the adapter into partial mode.
            adapter.setPartialMode(receivedMode != ViewMode.NORMAL);
        }

        if (gridView != null) {
            // NORMAL and PICKER turn off checkable items. Any other mode allows multiple choice,
            // which the drag and delete code relies on for checked positions.
            if (receivedMode == ViewMode.NORMAL || receivedMode == ViewMode.PICKER) {
                gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE, true);
            } else {
                gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE, true);
            }

            gridView.invalidate();
        }

        if (popupController != null) {
            // Hover previews are enabled only in NORMAL mode. In picker mode the controller is
            // never created, so this block is skipped.
            if (receivedMode == ViewMode.NORMAL) {
                popupController.setHoverEnabled(true);
            } else {
                popupController.setHoverEnabled(false);
            }
        }
    }

    @Override
    public void onIdsSelected(List<Integer> selectedIds)
    {
        if (gridView != null && adapter != null) {
            // The model reports clip ids; the adapter turns them into grid positions before they
            // are checked.
            gridView.setItemsChecked(adapter.getPositionsForIds(selectedIds));
        }
    }

    @Override
    public void onDismiss()
    {
        // Any previous dim layer is taken off first, so repeated calls never stack layers.
        rootLayout.removeView(dimLayer);

        // A new dim layer is added only when multi-window is not enabled. Otherwise the dim layer
        // stays removed.
        if (!MultiwindowUtils.isMultiWindowEnabled(multiWindow)) {
            dimLayer = new LinearLayout(activity);

            dimLayer.setBackgroundColor(activity.getResources().getColor(R.color.winset_dim_color));
            rootLayout.addView(dimLayer);
        }
    }

    @Override
    public boolean onTouchMove(float x, float y)
    {
        SemLogger.debug(TAG, "x = " + x + " y = " + y);
        // Only the last position is kept. Returning false leaves the move event unconsumed.
        this.touchX = x;
        this.touchY = y;
        return false;
    }

    @Override
    public void onEditToggled(boolean isSuccess)
    {
        // The dim layer, if any, is hidden whatever the outcome.
        if (dimLayer != null) {
            dimLayer.setVisibility(View.GONE);
        }

        SemLogger.debug(TAG, "mPositionX = " + touchX + " mPositionY = " + touchY + " isSuccess = " + isSuccess);

        // A failed edit sends the thumbnails back from the last touch point to their cells.
        // Coordinates still at 0 from the initial state skip the animation.
        if (!isSuccess && touchX > 0 && touchY > 0) {
            playDispersingAnimation(touchX, touchY);
        }
    }

    /**
     * Returns null when no capture bitmap is available; otherwise it returns a ShadowBuilder with
     * the count badge and a cropped cell image.
     */
    View.DragShadowBuilder createDragShadow(View v, int count)
    {
        View.DragShadowBuilder shadow = null;

        final LayoutInflater inflater = activity.getLayoutInflater();
        final View container = inflater.inflate(R.layout.contents_view_drag_view_layout, null);

        TextView countText = (TextView) container.findViewById(R.id.count);
        ImageView thumbnailImageView = (ImageView) container.findViewById(R.id.thumbnail);
        countText.setText(String.format("%d", count));

        // Two-digit counts and above no longer fit the badge, so it is widened to the measured
        // text width plus 9 dp on each side.
        if (count >= 10) {
            countText.setWidth(PinboardUtils.measureTextWidth(countText) + PinboardUtils.dpToPixels(activity,9) * 2);
        }

        Bitmap tempBitmap = captureView(v);
        if (tempBitmap != null) {
            final int marginLeft = layoutSettings.getGridMarginLeft();
            final int marginTop = layoutSettings.getGridMarginTop();
            final int cropLeft;

            final int viewWidth = v.getWidth();
            final int viewHeight = v.getHeight();
            // Example: a 300x200 cell with marginLeft 10 and marginTop 8 gives a 280x192 crop.
            // Left and right both use marginLeft, and only the top margin is cut from the height.
            int cropWidth = viewWidth - marginLeft - marginLeft;
            final int cropHeight = viewHeight - marginTop;

            // Template 1 also removes the cell's start padding from the width. In left-to-right
            // locales the crop starts after that padding; in right-to-left locales the padding is
            // dropped from the right side instead.
            if (contentModel.getTemplateId() == 1) {
                cropLeft = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                        == LayoutDirection.LTR ? marginLeft + (int) getResources().getDimension(R.dimen.cell_padding_start) : marginLeft;

                final int cellPadding = (int) getResources().getDimension(R.dimen.cell_padding_start);
                cropWidth -= cellPadding;
                tempBitmap = Bitmap.createBitmap(tempBitmap, cropLeft, marginTop, cropWidth, cropHeight);
            } else {
                tempBitmap = Bitmap.createBitmap(tempBitmap, marginLeft, marginTop, cropWidth, cropHeight);
            }

            thumbnailImageView.setImageBitmap(tempBitmap);
            // The shadow layout is measured at 60% of the crop. With the 280x192 example that is
            // 168x115, because integer division drops the fraction.
            container.measure(MeasureSpec.makeMeasureSpec(cropWidth * 6 / 10, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cropHeight * 6 / 10, MeasureSpec.EXACTLY));
            container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());

            // The same container is passed as both ShadowBuilder arguments.
            shadow = new ShadowBuilder(this, container, container);
        }

        return shadow;
    }

    private Bitmap captureView(View v)
    {
        Bitmap tempBitmap = null;
        ((DynamicCheckableView) v).setCheckBoxVisible(false, false);
        tempBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(tempBitmap);
        // The view is laid out at the origin at its own size before drawing, so it draws from
        // (0,0) of the bitmap.
        v.layout(0, 0, v.getWidth(), v.getHeight());
        v.draw(c);
        ((DynamicCheckableView) v).setCheckBoxVisible(true, false);

        return tempBitmap;
    }

    final void schedulePopupDismiss(int stayTime)
    {
        if (popupController != null) {
            // Pending popup messages are cleared first, so only this dismissal, after stayTime,
            // takes effect.
            popupController.clearHandlerMsg();
            popupController.scheduleDismiss(stayTime);
        }
    }

    private void setEmptyViewVisible(boolean visible)
    {
        // Showing the empty view needs the activity for an inflater. If the activity is null the
        // call does nothing, and the grid's visibility is not changed.
        if (visible) {
            if (activity != null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                try {
                    // An EmptyViewHider is posted to run 1000 ms later. new Handler() needs a
                    // looper on the calling thread, and any exception here is only logged.
                    new Handler().postDelayed(new EmptyViewHider(this), 1000);
                } catch (Exception e) {
                    SemLogger.debug(TAG, "Fail to hide the view: " + e);
                }

                // Any earlier empty view is removed before a new one is inflated, so rootLayout
                // holds at most one at a time.
                if (emptyView != null) {
                    rootLayout.removeView(emptyView);

                    emptyView = null;
                }

                emptyView = (LinearLayout) inflater.inflate(R.layout.no_item_layout, null);

                rootLayout.addView(emptyView);
            }
        } else {
            // Hiding removes the empty view from rootLayout and makes the grid visible again.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);

                rootLayout.removeView(emptyView);

                emptyView = null;
            }

            if (gridView != null) {
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null when ids is empty, since no item is ever built. Otherwise it returns one
     * ClipData item per clip after group members are expanded.
     */
    ClipData createClipData(List<Integer> ids)
    {
        ClipData clipData = null;

        final String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_URILIST, ClipDescription.MIMETYPE_TEXT_PLAIN, ClipDescription
                .MIMETYPE_TEXT_INTENT, };

        // Every item's description uses the label "internal_dragNdrop" and lists uri-list, plain
        // text and intent MIME types.
        final ClipDescription clipDescription = new ClipDescription("internal_dragNdrop", mimeTypes);

        StringBuilder urlBuilder = new StringBuilder();
        StringBuilder titleBuilder = new StringBuilder();

        Uri croppedUri;
        Intent sendIntent;
        ClipDataItem plainTextItem;
        ClipData.Item clipItem = null;
        String webUrl;

        ArrayList<Long> cropImageIds = new ArrayList<>();
        ArrayList<ClipDataItem> plainTextItems;
        ArrayList<ClipDataItem> titleItems;

        croppedUri = null;

        final long[] longs = ContentManager.integersToLongArray(ids);
        // Group ids are expanded into their member clips, so length counts clips, not selected
        // cells.
        final List<Long> selectedIdList = new ArrayList<>(ContentManager.expandGroupMembers(activity, longs));
        int length = selectedIdList.size();

        for (int i = 0; i < length; i++) {
            Long id = selectedIdList.get(i);
            // The send action is picked by the total count: ACTION_SEND_MULTIPLE for every item
            // when there is more than one clip, ACTION_SEND for a single clip.
            if (length > 1) {
                //Multiple selection
                sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            } else {
                sendIntent = new Intent(Intent.ACTION_SEND);
            }

            // A clip with a cropped image is sent as a stream. Only clips without one get their
            // plain text added below.
            croppedUri = getCropImageUri(id);

            MetaDataHelper metaDataHelper = new MetaDataHelper(activity, id.intValue());
            metaDataHelper.loadFlags();

            final MetaEntryMap metaEntryMap = metaDataHelper.getMetaMap();
            //Title
            titleItems = metaEntryMap.getEntries("title");
            // Only the first title and first URL entry are used, each followed by a newline.
            if (titleItems.size() > 0) {
                titleBuilder.append(titleItems.get(0).metaValue);
                titleBuilder.append("\n");
            }

            //URL
            final ArrayList<ClipDataItem> urlItems = metaEntryMap.getEntries("url");
            if (urlItems.size() > 0) {
                final String url = urlItems.get(0).metaValue;

                titleBuilder.append(url);
                titleBuilder.append("\n");
                urlBuilder.append(url);
            }
            //Plain text
            if (croppedUri == null) {
                plainTextItems = metaEntryMap.getEntries("plain_text");

                int plainTextSize = plainTextItems.size();
                if (plainTextSize > 0) {
                    // All plain-text entries are joined with no separator, and one newline follows
                    // the whole group.
                    for (int j = 0; j < plainTextSize; j++) {
                        plainTextItem = plainTextItems.get(j);
                        if (plainTextItem != null) {
                            titleBuilder.append(plainTextItem.metaValue);
                        }
                    }
                    titleBuilder.append("\n");
                }
            }

            if (croppedUri == null) {
                sendIntent.setType("text/plain");
            } else {
                SemLogger.debug(TAG, "Image Uri : " + croppedUri);
                sendIntent.setType("image/*");

                sendIntent.putExtra(Intent.EXTRA_STREAM, croppedUri);
            }

            // When a URL exists, the second putExtra replaces EXTRA_TEXT, so the intent carries
            // only the URL while the item text keeps the title, URL and plain text.
            if (!TextUtils.isEmpty(titleBuilder)) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, titleBuilder.toString());
            }

            if (!TextUtils.isEmpty(urlBuilder)) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, urlBuilder.toString());
            }

            SemLogger.debug(TAG, "ClipData.Item : " + titleBuilder + ", " + sendIntent + ", " + croppedUri);

            //A single web content item uses its URL as the item text
            if (length == 1) {
                ClipData2 clipData2 = ContentManager.loadCropItem(activity, selectedIdList.get(0));

                if (clipData2 != null && "web".equalsIgnoreCase(clipData2.type) && urlItems.size() > 0) {
                    webUrl = urlItems.get(0).metaValue;
                    clipItem = new ClipData.Item(webUrl, sendIntent, croppedUri);
                }
            }

            if (clipItem == null) {
                clipItem = new ClipData.Item(titleBuilder.toString(), sendIntent, croppedUri);
            }

            // The first item creates the ClipData with the shared description and later items are
            // appended in selection order.
            if (clipData == null) {
                clipData = new ClipData(clipDescription, clipItem);
            } else {
                clipData.addItem(clipItem);
            }

            cropImageIds.add(id);
            // The builders, URI and item are reset so the next clip starts from empty text and no
            // image.
            urlBuilder.delete(0, urlBuilder.length());
            titleBuilder.delete(0, titleBuilder.length());
            croppedUri = null;
            clipItem = null;
        }

        return clipData;
    }

    private Uri getCropImageUri(long id)
    {
        Uri croppedUri = null;
        Cursor cursor = null;
        String croppedImagePath = null;
        // The id is a long, so building the selection by concatenation yields a plain numeric
        // filter on _id.
        String where = "_id=" + String.valueOf(id);
        String[] proj = {"crop_image_path"};

        cursor = activity.getContentResolver()
                .query(SmartClipUris.clipDataUri, proj, where, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            croppedImagePath = cursor.getString(cursor.getColumnIndex("crop_image_path"));
            if (croppedImagePath != null && croppedImagePath.length() > 0) {
                croppedImagePath = "file://" + croppedImagePath;
            }
        }

        // The cursor is closed before the URI is parsed, whether or not a row was found.
        if (cursor != null) {
            cursor.close();
        }

        // Returns null when the query gave no cursor, no rows or a null path.
        if (croppedImagePath != null) {
            croppedUri = Uri.parse(croppedImagePath);
        }

        return croppedUri;
    }

    private void playDispersingAnimation(float x, float y)
    {
        // Needs thumbnails from prepareDragImages; without them the dispersing animation is
        // skipped.
        if (imageViewMap == null) {
            SemLogger.debug(TAG, "ImageView Map is null. It can not play the dispersing animation");
        } else {
            AnimatorSet dispersingAnimator = new AnimatorSet();
            AnimationHelper[] animationHelperArray = new AnimationHelper[maxAnimatedItems];
            for (int i = 0; i < maxAnimatedItems; i++) {
                animationHelperArray[i] = new AnimationHelper(animHandler);
            }

            int firstPos = gridView.getFirstPosition();
            if (imageViewMap != null) {
                int key;
                int tempPositionCounter = 0;

                for (int index = 0; index < imageViewMap.size(); index++) {
                    key = imageViewMap.keyAt(index);
                    ThumbnailView tv = imageViewMap.valueAt(index);
                    if (tv == null) {
                        continue;
                    }

                    // Thumbnails whose positions are now off screen, or that have no child view,
                    // are hidden and not animated.
                    if (key < gridView.getFirstVisiblePosition() || key > gridView.getLastVisiblePosition()) {
                        tv.setVisibility(View.INVISIBLE);
                        tv.setVisibility(View.INVISIBLE);
                        continue;
                    }

                    View cv = gridView.getChildAt(key - firstPos);
                    if (cv == null) {
                        tv.setVisibility(View.INVISIBLE);
                        tv.setVisibility(View.INVISIBLE);
                    } else {
                        float toX = cv.getX();
                        // The target is the cell's position shifted down by the action bar height
                        // and up by the grid's scroll, matching the overlay's coordinates.
                        float toY = cv.getTop() + getActivity().getActionBar().getHeight() - gridView.getScrollY();

                        // Only the first maxAnimatedItems thumbnails with visible cells are
                        // animated; the counter keeps counting past the array size, but extra
                        // thumbnails get no animation.
                        if (tempPositionCounter < animationHelperArray.length) {
                            animationHelperArray[tempPositionCounter].animateZoomIn(tv, x, y, toX, toY);
                            dispersingAnimator.playTogether(animationHelperArray[tempPositionCounter].zoomInAnimator);
                        }

                        tempPositionCounter++;
                    }
                }

                dispersingAnimator.start();
            }
        }
    }

    /**
     * Moves each stored thumbnail from its cell toward the touch point (x, y); the passed view is
     * not used.
     */
    void playGatheringAnimation(View v, float x, float y)
    {
        if (imageViewMap == null) {
            SemLogger.debug(TAG, "ImageView Map is null. It can not play the gathering animation");
            return;
        }

        int firstPos = gridView.getFirstPosition();

        // One helper per thumbnail, up to the cap. Example: 4 thumbnails use 4 helpers and 14
        // thumbnails use 10.
        int count = imageViewMap.size() < maxAnimatedItems ? imageViewMap.size() : maxAnimatedItems;
        AnimationHelper[] animationHelperArray = new AnimationHelper[count];
        gatheringAnimator = new AnimatorSet();

        for (int i = 0; i < count; i++) {
            animationHelperArray[i] = new AnimationHelper(animHandler);
        }

        SemLogger.debug(TAG, "gatheringAnimatorArray.length = " + animationHelperArray.length);

        int counter = 0;
        for (int index = 0; index < imageViewMap.size(); index++) {
            int positionCounter = imageViewMap.keyAt(index);
            View cv = gridView.getChildAt(positionCounter - firstPos);
            if (cv == null) {
                SemLogger.debug(TAG, "The childview of DynamicView is null. positoin = " + positionCounter);
            } else {
                ThumbnailView tv = imageViewMap.get(positionCounter);
                if (tv == null) {
                    SemLogger.debug(TAG, "It does not have an imageview for animation. positoin = " + positionCounter);
                } else {
                    Bitmap thumbnail = tv.getImageBitmap();
                    if (thumbnail == null) {
                        SemLogger.debug(TAG, "thumbnail is null. It can not calculate the image size. positoin = " + positionCounter);
                    } else {
                        // Half of 60% of the image size. Example: a 200x100 thumbnail gives
                        // offsets 60 and 30, so it ends with its centre at the touch point.
                        // Template 1 adds half the start padding to the horizontal offset.
                        float thumbWidth = (0.6f * thumbnail.getWidth()) / 2;
                        float thumbHeight = (0.6f * thumbnail.getHeight()) / 2;

                        if (contentModel.getTemplateId() == 1) {
                            float dis = (int) getResources().getDimension(R.dimen.cell_padding_start) / 2.0f;
                            thumbWidth += dis;
                        }

                        // The thumbnail is first placed over its cell in overlay coordinates, so
                        // the animation starts where the cell is.
                        tv.setX(cv.getX());
                        tv.setY(cv.getTop() + getActivity().getActionBar().getHeight() - gridView.getScrollY());

                        SemLogger.debug(TAG, "cv.getX() = " + cv.getX() + " cv.getY() = " + cv.getY() + " positoin = " + positionCounter);

                        // The long-pressed cell's thumbnail gets the largest Z, so it draws above
                        // the other gathered images.
                        if (cv == gridView.getLongPressedView()) {
                            tv.setZ(maxAnimatedItems);
                        } else {
                            tv.setZ(counter);
                        }

                        tv.invalidate();

                        if (counter < animationHelperArray.length) {
                            animationHelperArray[counter].animateZoomOut(tv, x - thumbWidth, y - thumbHeight);
                            gatheringAnimator.playTogether(animationHelperArray[counter].zoomOutAnimator);
                        }
                    }
                }
            }

            // The counter moves on for every map entry, even skipped ones, so a skipped entry
            // leaves its helper slot unused.
            counter++;
        }

        gatheringAnimator.start();
    }

    public void prepareDragImages()
    {
        // Checked positions exist only in multiple-choice mode; otherwise this may be null and
        // nothing is prepared.
        SparseBooleanArray checkedItems = gridView.getCheckedItemPositions();
        if (checkedItems == null) {
            SemLogger.debug(TAG, "checked Items is null");
        } else {
            int firstPos = gridView.getFirstPosition();

            overlayLayout = (ViewGroup) getActivity().findViewById(R.id.pinboard_fragment).getRootView();

            // The map is cleared first, so it holds only this pass's thumbnails. Views added to
            // the overlay earlier are not removed here.
            clearImageViews();

            for (int index = 0; index < checkedItems.size(); index++) {
                int checkIndex = checkedItems.keyAt(index);
                // A thumbnail is made only for a checked position inside the visible range and
                // while fewer than maxAnimatedItems are stored; every other position is removed
                // from the map.
                if (checkIndex >= gridView.getFirstVisiblePosition() && checkIndex <= gridView.getLastVisiblePosition()) {
                    if (checkedItems.get(checkIndex)) {
                        if (getImageViewCount() < maxAnimatedItems) {
                            View cv = gridView.getChildAt(checkIndex - firstPos);
                            FrameLayout innerLayout = (FrameLayout) cv.findViewById(R.id.container);

                            innerLayout.buildDrawingCache(true);
                            captureBitmap = innerLayout.getDrawingCache(true);

                            if (captureBitmap == null) {
                                SemLogger.debug(TAG, "tempBitmap is null. It can not make capture image");
                                // A failed capture stops the whole pass, leaving the map with only
                                // the thumbnails made so far.
                                return;
                            } else {
                                // The cache is copied before destroyDrawingCache so the thumbnail
                                // keeps its pixels after the cache is released.
                                thumbnailBitmap = captureBitmap.copy(Bitmap.Config.ARGB_4444, false);
                            }
                            innerLayout.destroyDrawingCache();

                            ThumbnailView tv = new ThumbnailView(getActivity());
                            tv.setImageBitmap(thumbnailBitmap);
                            FrameLayout.LayoutParams imglp = new FrameLayout.LayoutParams(thumbnailBitmap.getWidth(), thumbnailBitmap
                                    .getHeight());
                            tv.setLayoutParams(imglp);
                            // Added hidden at the bitmap's own size; the animations later position
                            // it and play it.
                            tv.setVisibility(View.INVISIBLE);
                            overlayLayout.addView(tv);

                            putImageView(checkIndex, tv);
                        } else {
                            removeImageView(checkIndex);
                        }
                    } else {
                        removeImageView(checkIndex);
                    }
                } else {
                    removeImageView(checkIndex);
                }
            }
        }
    }

    public void putImageView(int positionCounter, ThumbnailView tv)
    {
        // The map is created on the first insert, and a second insert at the same position
        // replaces the earlier view.
        if (imageViewMap == null) {
            imageViewMap = new SparseArray<>();
        }
        imageViewMap.put(positionCounter, tv);
    }

    public void removeImageView(int positionCounter)
    {
        if (imageViewMap != null) {
            // Removing a position that has no entry does nothing.
            if (imageViewMap.get(positionCounter) != null) {
                imageViewMap.remove(positionCounter);
            }
        }
    }

    public void clearImageViews()
    {
        if (imageViewMap != null) {
            imageViewMap.clear();
        }
    }

    public int getImageViewCount()
    {
        // Returns 0 before any thumbnail has been stored.
        return imageViewMap == null ? 0 : imageViewMap.size();
    }

    @Override
    public void onFlagChanged(boolean isAvailable)
    {
        // Losing availability shows the empty view; a true flag changes nothing here.
        if (!isAvailable) {
            setEmptyViewVisible(true);
        }
    }

    @Override
    public void onBoundsChanged(int oldStart, int oldEnd, int newStart, int newEnd)
    {
        // Example: bounds staying at (0,5) do nothing, while going to (0,0) rechecks the model's
        // count and shows the empty view if it is zero.
        if (oldStart != newStart || oldEnd != newEnd) {
            setEmptyViewVisible(contentModel.getContentCount() == 0);
        }
    }

    public AlertDialog createDeleteDialog(final ArrayList<Integer> ids)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(null);
        // The id count is both the plural quantity and the format argument, e.g. 3 ids pick the
        // plural form and show 3.
        builder.setMessage(getResources().getQuantityString(R.plurals.pop_up_itemdelete_count, ids.size(), ids.size()));

        builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(this));
        // The confirm listener gets the id list itself. The dialog is created here but not shown;
        // the caller shows it.
        builder.setPositiveButton(R.string.menu_delete, new ConfirmClickListener(this, ids));

        return builder.create();
    }
}
