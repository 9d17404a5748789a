/*
 * Shows every category as a checkable list and deletes the checked ones, together with their
 * stored content, after a confirmation dialog. initList loads the rows, sorted by descending
 * priority, into mItems. The adapter, the dropdown counter, the confirm menu item and doConfirm
 * all read the checked flags on those same items. List taps and the select-all or unselect-all
 * popup change those flags, then refresh the count text and whether confirm is enabled. Confirming
 * through the menu or the D shortcut opens a dialog, and its OK button runs deleteItem through a
 * WaitDialog.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.CategoryManager;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.ui.winset.WaitDialog;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.WindowUtils;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;

public class CategoryDeleteActivity extends Activity {

    private final static String TAG = "CategoryDeleteActivity";

    /**
     * Holds a snapshot of mItems taken at the end of initList.
     */
    private ArrayList<CategoryListItem> mOriginalItems = new ArrayList<CategoryListItem>();
    /**
     * Backs the adapter, in the same order as the query, so a list position is an index into this
     * list.
     */
    private ArrayList<CategoryListItem> mItems;
    private ListView mList;
    private CategoryListAdapter mAdapter;
    private LinearLayout actionbar_button;
    private Menu mMenu;
    private TextView mDropdownButton;
    private ActionBar mActionbar;
    private PopupMenu mPopupMenu;
    private AlertDialog deleteDialog;
    private AlertDialog leastOneItemDialog;
    /**
     * Belongs to this instance only and is released together with the activity that created it.
     */
    private SMultiWindowActivity mMultiWindowInstance = null;
    WaitDialog mWaitDialog = null;

    /**
     * Returns false and leaves the field null when the multi-window SDK classes cannot be loaded
     * (NoClassDefFoundError), so isMultiWindow then reports false.
     */
    private boolean createMultiWindowInstance() {
        boolean result = true;
        try {
            mMultiWindowInstance = new SMultiWindowActivity(this);
            WindowStateChangeListener listener = new WindowStateChangeListener(this);
            mMultiWindowInstance.setStateChangeListener(listener);
        } catch (NoClassDefFoundError e) {
            mMultiWindowInstance = null;
            result = false;
        }
        return result;
    }

    private boolean isMultiWindow() {
        return (mMultiWindowInstance != null && mMultiWindowInstance.isMultiWindow()) ? true : false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final WindowManager.LayoutParams winParams = getWindow().getAttributes();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                );
        winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        winParams.privateFlags |= 0x2000;
        getWindow().setAttributes(winParams);

        // The instance is created first, so the check reads this activity's multi-window state.
        createMultiWindowInstance();
        if (Feature.IsTablet(this) && !isMultiWindow()) {
            WindowUtils.setDialogWindowStyle(this,
                    getResources().getConfiguration().orientation);
        }

        if (Feature.IsEnableHomeAsUpActionBar(this)) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
        setContentView(R.layout.categorydelete_list_layout);
        mItems = new ArrayList<CategoryListItem>();
        // setActionbar must run before anything that uses mDropdownButton or mPopupMenu, since it
        // creates both.
        setActionbar();
        // The adapter is attached while mItems is still empty; initList then fills the same list
        // object that the adapter reads.
        setList();
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter and dismisses any pending WaitDialog, so neither outlives the
        // activity.
        if (mAdapter != null) {
            mList.setAdapter(null);
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Tablets outside multi-window get the dialog style for the new orientation, tablets in
        // multi-window keep their style, and other devices get the normal style.
        if (Feature.IsTablet(this)) {
            if (!isMultiWindow()) {
                WindowUtils.setDialogWindowStyle(this,
                        getResources().getConfiguration().orientation);
            }
        } else {
            WindowUtils.setNormalWindowStyle(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delete_category_option, menu);
        // Kept so that list taps and popup choices can later enable or disable the confirm item;
        // it stays null until the menu has been created.
        mMenu = menu;
        // Starts disabled because no item is checked when the screen opens.
        menu.findItem(R.id.menu_confirm).setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected()");
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            case R.id.menu_confirm:
                doConfirm();
                break;
            case R.id.menu_cancel:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // Handle a keyboard shortcut if it matches the given parameters.
        final int filteredMetaState = event.getMetaState() & ~KeyEvent.META_CTRL_MASK;

        if (KeyEvent.metaStateHasNoModifiers(filteredMetaState)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_D:
                    // Calls doConfirm only while at least one item is checked, like the confirm
                    // menu item.
                    if (getCheckedItems() > 0) {
                        doConfirm();
                    }
                    return true;
            }
        }
        return false;
    }

    private void doConfirm() {
        int cntOfChecked = getCheckedItems();

        // If every item is checked, deletion is refused with the least-one dialog. With an empty
        // list, 0 equals 0 and the same dialog is shown.
        if (mItems.size() == cntOfChecked) {
            leastOneItemDialog = getLeastOneItemAlertDialog();
            leastOneItemDialog.show();
        } else {
            deleteDialog = getDeleteAlertDialog();
            deleteDialog.show();
        }
    }

    /**
     * Joins the checked names, each followed by ", ", in list order. A name-listing message is
     * used only when at least one checked category has clipped data, as hasItem reports; otherwise
     * the zero message is used.
     */
    private AlertDialog getDeleteAlertDialog() {
        boolean hasItem = false;
        StringBuilder sb = new StringBuilder();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.menu_delete); // Delete
        for (CategoryListItem item : mItems) {
            if (item.getCheckBox()) {
                sb.append((item.getCategoryName() + ", "));
                if (hasItem(item))
                    hasItem = true;
            }
        }
        if (hasItem) {
            String category;
            // Long text is cut rather than trimmed. For example, "Recipes, Shopping, Ideas, " has
            // 26 characters, so it becomes its first 17 characters plus " ...", giving "Recipes,
            // Shopping ...". A short text such as "Work, Travel, " (14 characters) only loses its
            // trailing ", ".
            if (sb.length() >= 20) {
                category = sb.substring(0, 17);
                category = category + " ...";
            } else {
                sb.delete(sb.length() - 2, sb.length());
                category = sb.toString();
            }
            builder.setMessage(getString(R.string.pop_up_delete_other, category));
        } else {
            builder.setMessage(getString(R.string.pop_up_delete_zero));
        }
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletion starts only from this OK button, after the dialog is dismissed.
                CategoryDeleteActivity.this.deleteItem();
            }
        });
        return builder.create();
    }

    private AlertDialog getLeastOneItemAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CategoryDeleteActivity.this);
        builder.setTitle(R.string.menu_delete);
        builder.setMessage(getString(R.string.category_list_only_one_item_toast));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    private void deleteItem() {
        // A WaitDialog that is still pending blocks a second run; onPostAction clears the field
        // again.
        if (mWaitDialog == null) {
            mWaitDialog = new WaitDialog(this, null, new WaitDialog.OnDoInBackgroundActionListener() {

                public void onBackgroundAction(Bundle args) {
                    ArrayList<CategoryListItem> remainItems = new ArrayList<CategoryListItem>();
                    // A copy is used so that removing checked entries while looping over mItems
                    // doesn't modify the list being iterated.
                    remainItems.addAll(mItems);
                    if (remainItems != null && remainItems.size() > 0) {
                        // Every item, checked or not, is rewritten with a priority counting down
                        // from the checked count, in list order. For example, with 5 items and 2
                        // checked, the items get 2, 1, 0, -1 and -2 from top to bottom.
                        int priorityCounter = getCheckedItems();
                        for (CategoryListItem item : mItems) {
                            CategoryManager.updatePriorityCategory(CategoryDeleteActivity.this,
                                    item.getCategoryID(), priorityCounter--);

                            if (item.getCheckBox()) {
                                remainItems.remove(item);

                                // Removes the category row by its _id, then every content row
                                // whose category_id points to it.
                                String where = "_id=" + item.getCategoryID();
                                getContentResolver().delete(Constants.CATEGORY_URI, where, null);

                                where = "category_id=" + item.getCategoryID();
                                ContentManager.delete(CategoryDeleteActivity.this, where, null);
                                // Finishes the activity directly once the copy is empty, that is,
                                // once every item has been deleted.
                                if (remainItems.size() == 0)
                                    CategoryDeleteActivity.super.finish();
                            }
                        }
                    }
                }
            }, null, new WaitDialog.OnPostActionListener() {

                public void onPostAction(Bundle args) {
                    // Clears the field before finishing, so a later deleteItem call would create a
                    // new dialog.
                    mWaitDialog = null;
                    finish();
                }
            });
            mWaitDialog.show();
        }
    }

    private void setActionbar() {
        View actionBarLayout = getLayoutInflater().inflate(R.layout.actionbar_custom_dropdown_layout,
                null);
        mActionbar = getActionBar();
        mActionbar.setDisplayShowCustomEnabled(true);
        mActionbar.setCustomView(actionBarLayout);
        mActionbar.setDisplayShowTitleEnabled(false);
        // Needs the custom view that setCustomView installed just above, because it looks up the
        // dropdown button inside that view.
        setEnableShowDropdownButton();
    }

    private void setEnableShowDropdownButton() {

        mDropdownButton = (TextView)getActionBar().getCustomView().findViewById(
                R.id.selected_droplist_button);
        mDropdownButton.setSingleLine();
        mDropdownButton.setEllipsize(TextUtils.TruncateAt.END);

        // Starts at 0, matching the unchecked items that initList creates.
        mDropdownButton.setText(getResources().getString(R.string.n_selected, 0));
        mPopupMenu = new PopupMenu(new ContextThemeWrapper(CategoryDeleteActivity.this,
                R.style.ActionbarEditPopupTheme), mDropdownButton);
        mPopupMenu.inflate(R.menu.popup_for_select_mode);
        mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                final MenuItem menuItem = mMenu.findItem(R.id.menu_confirm);
                switch (item.getItemId()) {
                    // Select all checks every item and enables confirm. Any other popup choice, in
                    // practice unselect all, unchecks every item and disables confirm.
                    case R.id.select_all:
                        menuItem.setEnabled(true);
                        for (int i = 0; i < mItems.size(); i++)
                            mItems.get(i).setCheckBox(true);
                        break;

                    default:
                        menuItem.setEnabled(false);
                        for (int i = 0; i < mItems.size(); i++)
                            mItems.get(i).setCheckBox(false);
                        break;
                }
                mAdapter.notifyDataSetChanged();
                refreshCheckedCountDropdown();
                return true;
            }
        });

        mDropdownButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Refreshes the counter first so the popup shows only the choices that fit the
                // current selection.
                refreshCheckedCountDropdown();
                mPopupMenu.show();
            }
        });
    }

    /**
     * Counts the checked items and sets which popup entries are visible. With 0 checked only
     * select all is shown; with all checked only unselect all is shown; in between both are shown.
     * An empty list counts as 0 checked.
     */
    private void refreshCheckedCountDropdown() {

        int count = 0;
        for (int i = 0; i < mItems.size(); i++)
            if (mItems.get(i).getCheckBox())
                count++;

        mDropdownButton.setText(getResources().getString(R.string.n_selected, count));
        if (count == 0) {
            mPopupMenu.getMenu().findItem(R.id.unselect_all).setVisible(false);
            mPopupMenu.getMenu().findItem(R.id.select_all).setVisible(true);
        } else if (count == mItems.size()) {
            mPopupMenu.getMenu().findItem(R.id.unselect_all).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.select_all).setVisible(false);
        } else {
            mPopupMenu.getMenu().findItem(R.id.unselect_all).setVisible(true);
            mPopupMenu.getMenu().findItem(R.id.select_all).setVisible(true);
        }
    }

    private void initList() {
        mItems.clear();
        String defaultCategoryName = getResources().getString(R.string.default_category_name);

        String sort = "priority DESC";
        Cursor cursor = getContentResolver()
                .query(Constants.CATEGORY_URI, null, null, null, sort);

        // With a null or empty cursor mItems stays empty, but the snapshot below is still reset.
        if (cursor != null && cursor.getCount() > 0) {
            int indexID = cursor.getColumnIndex("_id");
            int indexCategory = cursor.getColumnIndex("name");
            int indexPriority = cursor.getColumnIndex("priority");

            while (cursor.moveToNext()) {
                String category = cursor.getString(indexCategory);
                int id = cursor.getInt(indexID);
                // The row with id 1 named "My scraps" is shown under the localized default
                // category name; any other row keeps its stored name.
                if (category.equals("My scraps") && id == 1) {
                    category = defaultCategoryName;
                }
                mItems.add(new CategoryListItem(id, category, cursor.getInt(indexPriority), false));
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        mOriginalItems.clear();
        mOriginalItems.addAll(mItems);
    }

    private void setList() {
        mList = (ListView)findViewById(R.id.categorydelete_listview);

        mAdapter = new CategoryListAdapter(this);
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
                // Toggles the tapped item by its position, then enables confirm only while at
                // least one item is checked. The menu may not exist yet, hence the null checks.
                mItems.get(pos).setCheckBox(!mItems.get(pos).getCheckBox());

                int cnt = getCheckedItems();
                if (mMenu != null) {
                    MenuItem menuItem = mMenu.findItem(R.id.menu_confirm);
                    if (menuItem != null) {
                        if (cnt > 0) {
                            menuItem.setEnabled(true);
                        } else {
                            menuItem.setEnabled(false);
                        }
                    }
                }
                refreshCheckedCountDropdown();
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private class CategoryListAdapter extends BaseAdapter {

        private int mLayoutID;
        private LayoutInflater mInflater;
        /**
         * One holder field is shared by every getView call and is overwritten on each call.
         */
        private ViewHolder holder;

        public CategoryListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mLayoutID = R.layout.categorydelete_list_item;
        }

        /**
         * Looks up each child view on first access and caches it, so a recycled row does not
         * search its layout again.
         */
        class ViewHolder {
            TextView categoryName;
            TwCheckBox deleteView;
            View v;

            ViewHolder(View v) {
                this.v = v;
            }

            public TextView getCategoryName() {
                if (categoryName == null) {
                    categoryName = (TextView)v.findViewById(R.id.category_name);
                }
                return categoryName;
            }

            public TwCheckBox getCategoryDeleteView() {
                if (deleteView == null) {
                    deleteView = (TwCheckBox)v.findViewById(R.id.item_delete_view);
                    deleteView.setHoverPopupType(1);
                }
                return deleteView;
            }

        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows are inflated and tagged with a holder; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(mLayoutID, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            holder.getCategoryName().setText(mItems.get(position).getCategoryName());
            holder.getCategoryDeleteView().setChecked(mItems.get(position).getCheckBox());

            return convertView;
        }

        public int getCount() {
            return mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

    }

    private int getCheckedItems() {
        int i = 0;
        for (CategoryListItem item : mItems) {
            if (item.getCheckBox()) {
                i++;
            }
        }
        return i;
    }

    /**
     * Returns true when at least one row in the clipped-data table has this category's id in
     * category_id, and closes the cursor in every case.
     */
    public boolean hasItem(CategoryListItem item) {
        String where = "category_id = " + item.getCategoryID();
        boolean bResult = false;
        Cursor cursor = getContentResolver().query(Constants.CLIPPED_DATA_URI, null, where, null,
                null);
        if (cursor != null && cursor.getCount() > 0) {
            bResult = true;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return bResult;
    }
}
