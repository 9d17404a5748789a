/*
 * Screen for reordering and deleting the children of a merged group. Ids arrive as a long array
 * under "group_child", from saved state or the intent's "child" bundle. They fill childIds plus a
 * parallel list of unchecked CheckableItem entries, and originalIds keeps the starting order. A
 * drag-and-drop list edits the order, with its adapter doubling as drag controller. An action-bar
 * checkbox and text reflect the selection, and the delete item shows only while something is
 * checked. Leaving writes the order to storage, or separates the group when one child remains, and
 * hands the ids back.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.compat.DndListAnimatorWrapper;
import com.samsung.android.app.pinboard.compat.ListViewWrapper2;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.TemplateFactory;
import com.samsung.android.app.pinboard.ui.waitdialog.WaitDialogTask;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.WindowUtils;

import java.util.ArrayList;
import java.util.Locale;

public class MergedItemReorderActivity extends Activity implements SmartClipUris {

    /**
     * Belongs to this instance and is created on every create. onDestroy clears it.
     */
    private MultiWindowWrapper multiWindow = null;
    ListViewWrapper2 listHelper;
    DndListAnimatorWrapper dragHandler;
    ReorderAdapter adapter;
    /**
     * Current child order, which is written to storage and returned to the caller when the screen
     * finishes.
     */
    ArrayList<Long> childIds;
    int pendingState;
    AlertDialog deleteDialog;
    CellTemplate2 layoutTemplate;
    private Menu optionsMenu;
    /**
     * Order at load time; hasChanges compares childIds against it element by element.
     */
    private ArrayList<Long> originalIds = new ArrayList<>();
    private TextView selectAllText;
    private CheckBox selectAllCheckBox;
    /**
     * Selection flags kept index-for-index with childIds. selectAll and deselectAll walk
     * childIds.size() entries of this list, so the two must stay the same length.
     */
    ArrayList<CheckableItem> items = new ArrayList<>();
    /**
     * Pixel size of one cell, set in loadGroupChildren and used by computeIconMarginEnd to reserve
     * room for four cells.
     */
    float cellBaseSize = 0;
    /**
     * Resource flag. When true, landscape outside multi-window gets a sized window, and
     * computeIconMarginEnd scales the content width to 62.5%.
     */
    private boolean popupEnabled = false;
    private View.OnClickListener selectAllClickListener = new EditToggleListener(this);
    /**
     * When set, it is dismissed in onDestroy, which also cancels its task.
     */
    WaitDialogTask waitDialogTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        popupEnabled = this.getResources().getBoolean(R.bool.enablePopupActivity);

        // The wrapper may be null; later uses either null-check it or pass it to MultiwindowUtils.
        multiWindow = MultiwindowUtils.createMultiWindow(this);
        if (multiWindow != null) {
            multiWindow.setStateChangeListener(new ReorderScrollListener(this));
        }

        setContentView(PinboardUtils.isSamsungDevice() ? R.layout.detailview_reorder_layout
                : R.layout.detailview_reorder_layout_sdl);

        if (FeatureUtils.isHomeAsUpActionbarEnabled(this)) {
            this.getActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            this.getActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // Order matters here. loadGroupChildren sets cellBaseSize and the ids before
        // initListAndDrag runs. Its computeIconMarginEnd call needs cellBaseSize, the multiWindow
        // created above and the dragHandler built just before it.
        this.loadGroupChildren(savedInstanceState);
        this.initTemplate(0);
        this.initActionBar();
        this.initListAndDrag();

        applyPopupLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the list to rebind its rows each time the activity returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyPopupLayout();
        // Repeats the grab-handle placement from initListAndDrag for the new configuration.
        // Left-to-right layouts put the handle at the right with a negative end padding of
        // computeIconMarginEnd(); others put it at the left with a positive one. In multi-window
        // the call may also switch drag mode.
        final int rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        if (rtl == View.LAYOUT_DIRECTION_LTR) {
            dragHandler.setDragGrabHandlePositionGravity(Gravity.RIGHT);
            dragHandler.setDragGrabHandlePadding(0, 0, -computeIconMarginEnd(), 0);
        } else {
            dragHandler.setDragGrabHandlePositionGravity(Gravity.LEFT);
            dragHandler.setDragGrabHandlePadding(0, 0, +computeIconMarginEnd(), 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.merged_item_reorder_option, menu);
        // Kept so selection changes can toggle the delete item; updateDeleteMenu and
        // setDeleteMenuVisible need it to be set before they run.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the delete item follows the current
        // selection.
        setDeleteMenuVisible(countSelected() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SemLogger.debug("MergedItemReorderActivity", "onOptionsItemSelected()");
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns RESULT_OK only when the order differs from originalIds;
                // finishWithResult saves the order on both paths.
                this.finishWithResult(hasChanges() ? RESULT_OK : RESULT_CANCELED);
                finish();
                break;

            case R.id.menu_delete:
                // Any dialog still showing is dismissed first, so at most one confirm dialog is
                // open and the new one carries the current count.
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                deleteDialog = createDeleteDialog();
                deleteDialog.show();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with the current ids, even when nothing moved, unlike the
        // Up path.
        this.finishWithResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the order is saved. After recreation, loadGroupChildren treats it as the new
        // baseline and every item starts unchecked.
        outState.putLongArray("group_child", ContentManager.toLongArray(childIds));

        super.onSaveInstanceState(outState);
    }

    private void initActionBar() {
        ViewGroup selectAllLayout = (ViewGroup) this.getLayoutInflater().inflate(
                R.layout.actionbar_custom_limited_dropdown_layout, null);
        ActionBar bar = this.getActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        // The custom view replaces the title, and its default part is hidden so only the
        // select-all text and checkbox show.
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setCustomView(selectAllLayout);
        bar.getCustomView().findViewById(R.id.actionbar_default_layout).setVisibility(View.GONE);
        selectAllText = (TextView) bar.getCustomView().findViewById(R.id.select_all_text);
        selectAllCheckBox = (CheckBox) bar.getCustomView().findViewById(R.id.tag_select_all_actionbar);
        selectAllCheckBox.setOnClickListener(selectAllClickListener);

    }

    private void loadGroupChildren(Bundle savedInstanceState) {
        ArrayList<Long> loadedIds = null;
        long[] checkToBeSeperated = null;

        cellBaseSize = this.getResources().getDimensionPixelSize(
                R.dimen.detailview_merged_item_onecell_base);
        childIds = new ArrayList<>();
        originalIds.clear();
        // Saved state wins over the intent, so a recreated screen keeps the edited order. With
        // neither source, childIds stays empty and no items are added.
        if (savedInstanceState != null) {
            checkToBeSeperated = savedInstanceState.getLongArray("group_child");
            loadedIds = ContentManager.toLongList(checkToBeSeperated);
        } else {
            final Bundle bundle = this.getIntent().getBundleExtra("child");
            if (bundle != null) {
                checkToBeSeperated = bundle.getLongArray("group_child");
                loadedIds = ContentManager.toLongList(checkToBeSeperated);
            }
        }
        if (loadedIds != null) {
            childIds = loadedIds;
            originalIds.addAll(childIds);

            // One unchecked item per id, in the same order as childIds, so index i of items
            // describes childIds.get(i).
            for (long temp : checkToBeSeperated) {
                CheckableItem checkItem = new CheckableItem(temp, false);
                items.add(checkItem);
            }
        }
    }

    private void initTemplate(int viewType) {
        // A negative view type falls back to the default_template resource.
        if (viewType < 0) {
            viewType = this.getResources().getInteger(R.integer.default_template);
        }
        TemplateFactory factory = new TemplateFactory(this, viewType);
        layoutTemplate = factory.createTemplate();
    }

    private boolean hasChanges() {
        // ArrayList.equals compares in order, so [5, 7] against an original [7, 5] counts as a
        // change, while an identical order does not.
        boolean hasChanges = (originalIds != null && childIds != null && !originalIds
                .equals(childIds));
        SemLogger.debug("MergedItemReorderActivity", "isDirtyListItems: " + hasChanges);
        return hasChanges;
    }

    final void finishWithResult(int resultCode) {
        // The order is written to storage for both result codes; only RESULT_OK attaches the ids.
        this.saveItemOrder();
        if (resultCode == RESULT_OK) {
            final Intent intent = this.getIntent();
            final Bundle groupChild = new Bundle();
            // The launching intent is reused as the result. It gets the ids in a bundle under
            // "group_child" and, when at least one child remains, the first id as "_id".
            groupChild.putLongArray("group_child", ContentManager.toLongArray(childIds));
            intent.putExtra("group_child", groupChild);
            if (childIds.size() > 0) {
                intent.putExtra("_id", childIds.get(0));
            }
            this.setResult(RESULT_OK, intent);
        } else {
            this.setResult(RESULT_CANCELED);
        }
    }

    /**
     * Returns the grab-handle end margin and, in multi-window, also decides whether drag mode
     * stays on.
     */
    final int computeIconMarginEnd() {
        int maxWidth = PinboardUtils.getContentWidth(this);
        int iconMarginEnd = 0;

        if (popupEnabled) {
            // Popup mode uses 62.5% of the content width, so 1080 px becomes 675.
            maxWidth = (int) (maxWidth * 0.625f);
        }

        final int dragCellSize = 4; // change this value to adjust grabhanlder
        // size
        int iconMarginStart = (int) this.getResources().getDimension(
                R.dimen.detailview_reorder_item_margin_left);
        if (MultiwindowUtils.isMultiWindowEnabled(multiWindow)) {
            // Required room is the boundary dimension plus four cells. With cellBaseSize 100 and a
            // boundary of 200 that is 600. A 675 px width then keeps drag mode on with the normal
            // margin, while a narrower width turns drag mode off and returns 0.
            float reservedSpace = (int) this.getResources().getDimension(
                    R.dimen.categoryedit_dndview_show_boundary)
                    + (dragCellSize * cellBaseSize);
            if (maxWidth < reservedSpace) {
                dragHandler.setDndMode(false);
            } else {
                iconMarginEnd = (int) this.getResources().getDimension(
                        R.dimen.detailview_reorder_item_reorder_icon_margin_end);
                dragHandler.setDndMode(true);
            }
        } else {
            // Outside multi-window the margin always applies and drag mode is left unchanged.
            iconMarginEnd = (int) this.getResources().getDimension(
                    R.dimen.detailview_reorder_item_reorder_icon_margin_end);
        }

        return iconMarginEnd;
    }

    @Override
    protected void onDestroy() {
        // Teardown detaches the adapter from the list and unregisters the listener, so the wrapper
        // stops calling into this activity. It also dismisses the wait dialog, cancelling its
        // task.
        if (adapter != null) {
            listHelper.setAdapter(null);
        }

        if (multiWindow != null) {
            multiWindow.setStateChangeListener(null);
            multiWindow = null;
        }

        if (waitDialogTask != null) {
            waitDialogTask.dismiss();
        }

        super.onDestroy();
    }

    final void applyPopupLayout() {
        if (popupEnabled) {
            // Only in popup mode: landscape outside multi-window gets the sized window, and every
            // other case goes full screen.
            if (!MultiwindowUtils.isMultiWindowEnabled(multiWindow)
                    && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowUtils
                        .setWindowSize(this, this.getResources().getConfiguration().orientation);
            } else {
                WindowUtils.setFullScreen(this);
            }
        }
    }

    private void initListAndDrag() {
        final View list = this.findViewById(R.id.detailview_reorder_listview);
        listHelper = new ListViewWrapper2(list);
        dragHandler = new DndListAnimatorWrapper(this, list);
        // The adapter is also set as the drag controller, so drag events reach the same object
        // that backs the rows.
        adapter = new ReorderAdapter(this, this);
        listHelper.setAdapter(adapter);
        listHelper.setCacheColorHint(0);
        dragHandler.setDndController(adapter);

        Bitmap srcBitmap = PinboardUtils.extractBitmap(getResources().getDrawable(
                R.drawable.tw_list_icon_reorder, null));
        // The reorder icon is scaled, without filtering, to a square of btn_image_width before it
        // becomes the grab handle.
        srcBitmap = Bitmap.createScaledBitmap(srcBitmap,
                (int) this.getResources().getDimension(R.dimen.btn_image_width),
                (int) this.getResources().getDimension(R.dimen.btn_image_width), false);

        BitmapDrawable icon = new BitmapDrawable(getResources(), srcBitmap);

        dragHandler.setDragGrabHandleDrawable(icon);
        dragHandler.setDndMode(true);

        final int rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        if (rtl == View.LAYOUT_DIRECTION_LTR) {
            dragHandler.setDragGrabHandlePositionGravity(Gravity.RIGHT);
            dragHandler.setDragGrabHandlePadding(0, 0, -computeIconMarginEnd(), 0);
        } else {
            dragHandler.setDragGrabHandlePositionGravity(Gravity.LEFT);
            dragHandler.setDragGrabHandlePadding(0, 0, +computeIconMarginEnd(), 0);
        }

        listHelper.setOnItemSelectedListener(new PositionTrackingListener(this));
        listHelper.setOnItemClickListener(new ItemCheckListener(this));
    }

    public void bindTextItem(String text, CellViewState state) {
        // The state must be a CellViewHolder or the cast throws. The container and title are
        // stretched to fill the cell. The title takes margins from dimension resources and wraps
        // up to mergeitem_text_max_line lines; a null title view leaves only the container
        // changed.
        final CellViewHolder holder = (CellViewHolder) state;
        RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        holder.contentLayout.setLayoutParams(containerParam);
        holder.contentLayout.setGravity(Gravity.CENTER);
        holder.contentLayout.setVisibility(View.VISIBLE);

        final RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        txtParams.addRule(RelativeLayout.ALIGN_PARENT_START);

        txtParams.topMargin = (int) this.getResources().getDimension(R.dimen.detailview_reorder_textonly_textview_magin_top);
        txtParams.rightMargin = (int) this.getResources().getDimension(R.dimen.detailview_reorder_textonly_textview_magin_right);
        txtParams.leftMargin = (int) this.getResources().getDimension(R.dimen.detailview_reorder_textonly_textview_magin_left);
        txtParams.bottomMargin = (int) this.getResources().getDimension(R.dimen.detailview_reorder_textonly_textview_magin_bottom);

        TextView txtView = holder.titleText;
        if (txtView != null) {
            float textSize = this.getResources().getDimension(R.dimen.twoxgrid_textonly_size);
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            txtView.setLayoutParams(txtParams);
            txtView.setSingleLine(false);
            txtView.setMaxLines(this.getResources().getInteger(R.integer.mergeitem_text_max_line));
            txtView.setText(text);
        }
    }

    /**
     * Deletes the crop item with this id.
     */
    void deleteItem(long _id) {
        // Only the stored item is removed; childIds and items are not changed here, so callers
        // keep them in step.
        ContentManager.deleteCropItem(this, _id);
    }

    private void saveItemOrder() {
        if (childIds != null) {
            int childCount = childIds.size();
            // A single remaining child separates the group. With two or more, each id gets
            // "order_in_group" set from ContentManager.getCategoryBaseId of its index. An empty
            // list writes nothing.
            if (childCount == 1) {
                ContentManager.separateGroup(this, childIds.get(0), ContentManager
                        .toLongArray(childIds));
            } else if (childCount > 1) {

                for (int index = 0; index < childCount; index++) {
                    // intValue keeps only the low 32 bits of each id for the metadata call.
                    MetaDataHelper.updateMetaValue(this, childIds.get(index).intValue(), "order_in_group",
                            String.valueOf(ContentManager.getCategoryBaseId(index)));
                }
            }
        }
    }

    /**
     * Must run after onCreateOptionsMenu has stored optionsMenu.
     */
    final void updateDeleteMenu() {
        if (countSelected() > 0) {
            optionsMenu.findItem(R.id.menu_delete).setVisible(true);
        } else {
            optionsMenu.findItem(R.id.menu_delete).setVisible(false);
        }
    }

    private void setDeleteMenuVisible(boolean visibility) {
        optionsMenu.findItem(R.id.menu_delete).setVisible(visibility);
    }

    final void selectAll() {

        // Walks childIds.size() entries of items, relying on the two lists having equal length.
        // The delete item is shown directly rather than through countSelected.
        for (int i = 0, n = childIds.size(); i < n; ++i) {
            items.get(i).setChecked(true);
        }
        setDeleteMenuVisible(true);
    }

    final void deselectAll() {
        for (int i = 0, n = childIds.size(); i < n; ++i) {
            items.get(i).setChecked(false);
        }
        setDeleteMenuVisible(false);
    }

    final boolean isAllSelected() {
        // An empty list counts as all selected, since 0 equals 0.
        return countSelected() == childIds.size();
    }

    final void updateSelectionTitle() {
        int count = countSelected();
        if (count > 0) {
            // With at least one check, the text shows the count and the checkbox mirrors whether
            // all are checked. At zero only the text resets, and the checkbox keeps its last
            // state.
            selectAllText.setText(this.getResources().getString(R.string.n_selected, count));
            if (isAllSelected()) {
                selectAllCheckBox.setChecked(true);
            } else {
                selectAllCheckBox.setChecked(false);
            }
        } else {
            selectAllText.setText(this.getResources().getString(
                    R.string.select_all_checkbox_initial_text));
        }
    }

    private int countSelected() {
        int selectedCount = 0;
        for (int i = 0, n = items.size(); i < n; ++i) {
            selectedCount += items.get(i).isChecked() ? 1 : 0;
        }

        return selectedCount;
    }

    private AlertDialog createDeleteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(null);
        // The selected count serves as both the plural quantity and the format argument, so three
        // checked items pick the plural form for 3 and insert 3.
        alertDialogBuilder.setMessage(
                this.getResources().getQuantityString(R.plurals.pop_up_itemdelete_count,
                        countSelected(), countSelected()));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, new DismissDialogListener(
                this));
        alertDialogBuilder.setPositiveButton(R.string.menu_delete, new DeleteConfirmListener(this));
        return alertDialogBuilder.create();
    }

}
