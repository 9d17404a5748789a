/*
 * Shows the stored categories in a drag-and-drop list so the user can reorder them, then writes
 * the new order back as priority values. The rows are loaded from the category content URI,
 * highest priority first, into mItems, and a snapshot of that order is kept in mOriginalItems.
 * Drops rearrange mItems in place, and comparing it with the snapshot decides whether there is
 * anything to save. The confirm menu item, back key and Ctrl+S all go through saveDB, which writes
 * priorities inside a wait dialog and then finishes the activity. A content observer reloads the
 * list whenever the category data changes.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.CategoryManager;
import com.samsung.android.app.pinboard.ui.winset.WaitDialog;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.app.pinboard.util.WindowUtils;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.touchwiz.widget.TwDndController;
import com.sec.android.touchwiz.widget.TwDndListView;

import java.util.ArrayList;

/** Category list reorder activity class. */
public class CategoryReorderActivity extends Activity {

    private static final String TAG = "CategoryReorderActivity";

    /**
     * Belongs to this instance only; it stays null when the multi-window classes are
     * unavailable.
     */
    private SMultiWindowActivity mMultiWindowInstance = null;

    private TwDndListView mDndList;

    private ReOrderListAdapter mAdapter;

    private ArrayList<CategoryListItem> mItems;

    /**
     * Order of the items as last loaded; isDirtyListItems compares mItems against it to detect
     * unsaved reordering.
     */
    private ArrayList<CategoryListItem> mOriginalItems = new ArrayList<CategoryListItem>();

    /**
     * Null until onCreateOptionsMenu runs, so dropDone checks it before toggling the confirm item.
     */
    private Menu mMenu;

    /**
     * Non-null only while a save is in progress; saveDB uses it to refuse a second concurrent
     * save.
     */
    WaitDialog mWaitDialog = null;

    /**
     * A NoClassDefFoundError means the multi-window classes are missing at runtime; the instance
     * is then left null, so isMultiWindow reports false instead of crashing.
     */
    private boolean createMultiWindowInstance() {

        boolean result = true;

        try {
            mMultiWindowInstance = new SMultiWindowActivity(this);
            WindowStateChangeListener windowStateChangeListener = new WindowStateChangeListener(this);
            mMultiWindowInstance.setStateChangeListener(windowStateChangeListener);
        } catch (final NoClassDefFoundError e) {
            mMultiWindowInstance = null;
            result = false;
        }

        return result;

    }

    private boolean isMultiWindow() {

        if ((mMultiWindowInstance != null) && mMultiWindowInstance.isMultiWindow()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears layout-in-screen and forces fullscreen on the window before any content is set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Platform-private window flag
        params.privateFlags |= 0x2000;
        getWindow().setAttributes(params);


        // Tablets outside multi-window get a dialog-style window sized for the current
        // orientation; onConfigurationChanged reapplies this when the orientation changes.
        createMultiWindowInstance();
        if (Feature.IsTablet(this) && !isMultiWindow()) {
            WindowUtils.setDialogWindowStyle(this, getResources().getConfiguration().orientation);
        }

        if (Feature.IsEnableHomeAsUpActionBar(this)) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }

        setContentView(R.layout.categoryreorder_list_layout);

        // The list must exist before setDndList attaches the adapter, because the adapter reads
        // mItems for its count and rows.
        mItems = new ArrayList<CategoryListItem>();
        setDndList();
        initList();

        registerObserver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDndList.setDragGrabHandlePadding(0, 0, 0, 0);

        if (Feature.IsTablet(this) && !isMultiWindow()) {
            WindowUtils.setDialogWindowStyle(this, getResources().getConfiguration().orientation);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.addcategory_option, menu);
        // Confirm starts disabled and is enabled by dropDone only while the order differs from the
        // loaded one.
        menu.findItem(R.id.menu_confirm).setEnabled(false);
        mMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");

        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        case R.id.menu_cancel:
            // Cancel asks before discarding a changed order and finishes directly when nothing
            // changed.
            if (isDirtyListItems())
                mAdapter.getDiscardAlertDialog().show();
            else
                finish();
            break;
        case R.id.menu_confirm:
            if (isDirtyListItems())
                saveDB();
            else
                finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unlike Cancel, Back saves a changed order instead of discarding it; finishing then happens
     * in the save's post action.
     */
    @Override
    public void onBackPressed() {
        if (isDirtyListItems()) {
            saveDB();
            Toast.makeText(this, R.string.toast_saved, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is unregistered first so a late data change cannot reload the list during
        // teardown.
        unregisterObserver();

        if (mAdapter != null)
            mDndList.setAdapter(null);

        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Override onKeyShortcut() in order to save the reordered list when Control + S
     * pressed.
     */
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // Removes the Ctrl bits from the meta state, so the shortcut fires only when no other
        // modifier such as Shift or Alt is held. S is consumed even when there is nothing to save.
        int filteredMetaState = event.getMetaState() & ~KeyEvent.META_CTRL_MASK;

        if (KeyEvent.metaStateHasNoModifiers(filteredMetaState)) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_S:
                if (isDirtyListItems())
                    saveDB();
                return true;
            }
        }

        return false;
    }

    private void initList() {
        mItems.clear();
        int categoryID;
        String categoryName;
        int priority;
        // The built-in category with id 1 and the stored name "My scraps" is shown under this
        // localized name instead.
        String defaultCategoryName = getResources().getString(R.string.default_category_name);

        Cursor c = getContentResolver().query(Constants.CATEGORY_URI, null, null, null,
                "priority DESC");

        int idIndex;
        int categoryIndex;

        int priorityIndex;

        // A null or empty cursor leaves mItems empty; the snapshot below is still taken, so the
        // list starts out not dirty.
        if ((c != null) && (c.getCount() > 0)) {
            idIndex = c.getColumnIndex("_id");
            categoryIndex = c.getColumnIndex("name");

            priorityIndex = c.getColumnIndex("priority");
            while (c.moveToNext()) {
                categoryName = c.getString(categoryIndex);
                categoryID = c.getInt(idIndex);
                if (categoryName.equals("My scraps") && categoryID == 1) {
                    categoryName = defaultCategoryName + "";
                }
                priority = c.getInt(priorityIndex);

                mItems.add(new CategoryListItem(categoryID, categoryName, priority, false));
            }

        }
        if (c != null) {
            c.close();
        }
        // The snapshot holds the same item objects as mItems, so only a change in order makes the
        // two lists differ. Because the observer also calls this method, a data change resets both
        // the list and the baseline, and any unsaved reordering is lost.
        mOriginalItems.clear();
        mOriginalItems.addAll(mItems);
    }

    private void setDndList(){
    	mDndList = (TwDndListView) findViewById(R.id.categoryedit_listview);
        mAdapter = new ReOrderListAdapter(this);
        mDndList.setAdapter(mAdapter);

        // The adapter is also the drag controller, so every completed drag is reported to its
        // dropDone.
        mDndList.setDndController(mAdapter);

        mDndList.setDragGrabHandleDrawable(R.drawable.categoryedit_dnd_button);
        // A cache color hint of 0 is transparent.
        mDndList.setCacheColorHint(0);
        mDndList.setDndMode(true);
        mDndList.setDragGrabHandlePadding(0, 0, 0, 0);
        
        mDndList.setHoverPopupType(1);
    }

    private boolean isDirtyListItems() {
        boolean isDirty = false;

        // ArrayList.equals compares the lists element by element in order. Moving an item and then
        // moving it back makes them equal again, so nothing counts as changed.
        if (mOriginalItems != null && mItems != null && !mOriginalItems.equals(mItems))
            isDirty = true;

        Log.d(TAG, "isDirtyListItems: " + isDirty);

        return isDirty;
    }

    /**
     * DB update to priority column in category table as per modified priority.
     */
    private void saveDB() {
        // A second trigger while the wait dialog is showing is ignored, because mWaitDialog is
        // still set.
        if (null == mWaitDialog) {
            mWaitDialog = new WaitDialog(this, null, new WaitDialog.OnDoInBackgroundActionListener() {
                @Override
                public void onBackgroundAction(Bundle arg) {
                    // The loop runs over a copy, so a reload of mItems during the save does not
                    // change the list being written.
                    ArrayList<CategoryListItem> tempitems = new ArrayList<CategoryListItem>();
                    tempitems.addAll(mItems);
                    if (tempitems != null && tempitems.size() > 0) {
                        int size = tempitems.size();
                        long id;
                        for (CategoryListItem item : tempitems) {
                            id = item.getCategoryID();
                            // Priorities count down from the list size, so the top row gets the
                            // highest value and matches the "priority DESC" query order. For
                            // example, with three rows [B, A, C], B gets 3, A gets 2 and C gets 1.
                            CategoryManager.updatePriorityCategory(CategoryReorderActivity.this, id, size--);
                        }
                    }
                }
            }, null, new WaitDialog.OnPostActionListener() {
                @Override
                public void onPostAction(Bundle arg) {
                    // Resetting the field lets a later save run; finish is called only after all
                    // the updates.
                    mWaitDialog = null;
                    finish();
                }
            });

            mWaitDialog.show();
        }
    }

    public void showToast() {
        Toast.makeText(this, getResources().getString(R.string.category_list_only_one_item_toast),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * An internal adapter that displays the category items for reordering.
     */
    private class ReOrderListAdapter extends BaseAdapter implements TwDndController {
        private LayoutInflater mInflater;

        private int mLayoutID;
        /**
         * One holder field is reused by every getView call and always points at the holder of the
         * row being bound.
         */
        private ViewHolder holder;
    	private Context mContext;

        public ReOrderListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mLayoutID = R.layout.categoryreorder_list_item;
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(mLayoutID, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.getCategoryName().setText(mItems.get(position).getCategoryName());
			mDndList.setDragGrabHandlePadding(0, 0, 0, 0);
            return convertView;
        }

        /**
         * Caches a row's child views and looks each one up only on its first access.
         */
        class ViewHolder {
            View v;
            TextView categoryName;
            ImageView dndButton;
            ViewHolder(View v) {
                this.v = v;
            }

            public TextView getCategoryName() {
                if (categoryName == null) {
                    categoryName = (TextView) v.findViewById(R.id.category_name);
                }
                return categoryName;
            }

            /**
             * The hover popup and the content description are set only on the first lookup of this
             * view.
             */
            public ImageView getDndImageview() {
                if (dndButton == null) {
                    dndButton = (ImageView) v.findViewById(R.id.empty_view);
                    dndButton.setHoverPopupType(1);
        			dndButton.setContentDescription(mContext.getResources().getString(R.string.menu_move));
                }
                return dndButton;
            }
        }

        /**
         * Builds a new dialog on each call. OK finishes without saving, and Cancel only closes the
         * dialog, so the changed order is kept.
         */
        private AlertDialog getDiscardAlertDialog() {
            AlertDialog.Builder discardAlertDialogBuilder = new AlertDialog.Builder(CategoryReorderActivity.this);

            discardAlertDialogBuilder.setTitle(R.string.pop_up_discard_changes_title);
            discardAlertDialogBuilder.setMessage(R.string.pop_up_discard_changes_subtitle);

            discardAlertDialogBuilder.setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

            discardAlertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            return discardAlertDialogBuilder.create();
        }

        public boolean allowDrag(int position) {
            return true;
        }

        public boolean allowDrop(int from, int to) {
            return true;
        }

        /**
         * `to` is an index into the list after the moved item has been removed. For example,
         * moving from 0 to 2 in [A, B, C] first gives [B, C] and then [B, C, A].
         */
        public void dropDone(int from, int to) {
            CategoryListItem FromObj = mItems.get(from);

            mItems.remove(FromObj);
            mItems.add(to, FromObj);

            notifyDataSetChanged();
            
            // Enables confirm only while the order differs from the loaded one, so dragging an
            // item back to its place disables it again.
            if (mMenu != null && mMenu.findItem(R.id.menu_confirm) != null) {
	            if (isDirtyListItems()) {
	            	mMenu.findItem(R.id.menu_confirm).setEnabled(true);
	            } else {
	            	mMenu.findItem(R.id.menu_confirm).setEnabled(false);
	            }
            }
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        /**
         * Ids are positions, so a row's id changes when it is moved.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * The Handler is created when the activity is constructed, so onChange runs on that thread's
     * looper, where it can touch the list and adapter.
     */
    private ContentObserver mCategoryObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            initList();
            mAdapter.notifyDataSetChanged();
        }
    };

    private void registerObserver() {
        // Passing true also reports changes to URIs below the category URI.
        getContentResolver().registerContentObserver(Constants.CATEGORY_URI, true, mCategoryObserver);
    }

    private void unregisterObserver() {
        getContentResolver().unregisterContentObserver(mCategoryObserver);
    }
}
