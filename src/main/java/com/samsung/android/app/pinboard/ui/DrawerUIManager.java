/*
 * Runs the main screen in a layout where a slide-out drawer holds the category list and the main
 * area holds the contents fragment, and builds both fragments plus the drawer's animations and
 * toggle in setupUI. The inner listener reacts to the drawer settling open or closed by rebuilding
 * the options menu and switching the contents fragment's air view, edit and search state. The
 * remaining overrides are lifecycle, menu and result hooks of the base manager; they look the
 * contents fragment up again by container id each time rather than holding a reference. setupUI
 * has to run before any method that touches the drawer layout or the listener, since both stay
 * null until then.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.addcontents.InsertContentsAgent;
import com.samsung.android.app.pinboard.customview.drawer.CustomActionBarDrawerToggle;
import com.samsung.android.app.pinboard.customview.drawer.CustomDrawerLayout;
import com.samsung.android.app.pinboard.customview.drawer.CustomSpeedScroller;
import com.samsung.android.app.pinboard.datamanger.CategoryManager;
import com.samsung.android.app.pinboard.easing.SineInOut70;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import java.util.List;

/**
 * Manager class of Drawer UI.
 *
 */
public class DrawerUIManager extends AbsMainUIManager {
    /**
     * Debugging TAG.
     */
    private static String TAG = "PinboardDrawerManager";

    /**
     * Drawer layout found in the inflated pinboard_drawer layout; assigned in setupUI and queried
     * for its open state by the menu, result and toggle handlers.
     */
    CustomDrawerLayout mScrapbookDrawerLayout = null;
    /**
     * Toggle installed as the drawer listener; syncState is called on it after post-create,
     * configuration and window changes so the action bar indicator matches the drawer.
     */
    CustomActionBarDrawerToggle mDrawerListener = null;

    /**
     * Keeps the options menu and the contents fragment in step with the drawer once each open or
     * close movement has settled.
     */
    class DrawerListener extends CustomActionBarDrawerToggle {
        public DrawerListener(
                Activity activity,
                CustomDrawerLayout drawerLayout,
                int drawerImageRes,
                int openDrawerContentDescRes,
                int closeDrawerContentDescRes) {
            super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        /** Called when a drawer has settled in a completely closed state. */
        @Override
        public void onDrawerClosed(View view) {
            Log.d(TAG, "onDrawerClosed");
            super.onDrawerClosed(view);
            // The base toggle has already been updated by the super call; when a manager field is
            // null, only the menu and fragment updates are skipped.
            if (mActivity == null || mFragmentManager == null) {
                Log.e(TAG, "Listener fail: " + mActivity + ", "+ mFragmentManager);
                return;
            }
            // creates call to onPrepareOptionsMenu()
            mActivity.invalidateOptionsMenu();
            final ContentsViewFramgment contentsFragment
                = (ContentsViewFramgment) mFragmentManager.findFragmentById(R.id.contents_container);
            // Air view is turned back on here because onDrawerOpened turns it off.
            contentsFragment.setAirViewEnable(true);
        }

        /** Called when a drawer has settled in a completely open state. */
        @Override
        public void onDrawerOpened(View drawerView) {
            Log.d(TAG, "onDrawerOpened");
            super.onDrawerOpened(drawerView);

            if (mActivity == null || mFragmentManager == null) {
                Log.e(TAG, "Listener fail: " + mActivity + ", "+ mFragmentManager);
                return;
            }

            // creates call to onPrepareOptionsMenu()
            mActivity.invalidateOptionsMenu();

            ContentsViewFramgment contentsFragment
                = (ContentsViewFramgment) mFragmentManager.findFragmentById(R.id.contents_container);
            // Opening the drawer also ends edit mode, and leaves search mode only when it is
            // actually on.
            if (contentsFragment != null) {
                contentsFragment.setAirViewEnable(false);
                contentsFragment.setEditMode(false);
                if (contentsFragment.isSearchMode()) {
                    contentsFragment.setSearchMode(false, false);
                }
            }
        }
    }

    /**
     * Stores a layout inflater and a multi-window wrapper for the activity in fields of the base
     * manager; the drawer and fragments are not created until setupUI.
     */
    public DrawerUIManager(Activity activity, FragmentManager fm) {
        super(activity, fm);
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMultiWindow = new SMultiWindowActivity(activity);
    }

    /**
     * Layout inflated for this mode; it has to contain drawer_layout, category_container and
     * contents_container, which the rest of this class looks up by id.
     */
    @Override
    public int getLayoutId() {
        return R.layout.pinboard_drawer;
    }

    /**
     * Wires the drawer, its listener and its animations, then replaces any existing fragments with
     * a new category list and contents view built from the same mVpData.
     */
    @Override
    public void setupUI() {
        mActionBar.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.transparent));

        // Find the DrawerLayout
        mScrapbookDrawerLayout = (CustomDrawerLayout) mActivity.findViewById(R.id.drawer_layout);

        // Set the drawer listener
        mDrawerListener = new DrawerListener(mActivity,
                mScrapbookDrawerLayout,
                R.drawable.titlebar_btn_menu_normal,
                R.string.app_name,
                R.string.app_name);
        mScrapbookDrawerLayout.setDrawerListener(mDrawerListener);

        // Opening animates over 500 ms with the SineInOut70 easing while closing runs linearly
        // over 150 ms, so the drawer shuts more than three times faster than it opens.
        CustomSpeedScroller customOpenScroller = new CustomSpeedScroller(mActivity,
                new SineInOut70());
        customOpenScroller.setDuration(500);
        mScrapbookDrawerLayout.setOpenScroller(customOpenScroller);
        CustomSpeedScroller customCloseScroller = new CustomSpeedScroller(mActivity,
                new LinearInterpolator());
        customCloseScroller.setDuration(150);
        mScrapbookDrawerLayout.setCloseScroller(customCloseScroller);

        List<Fragment> fragments = mFragmentManager.getFragments();

        // When the fragment manager already holds fragments, as it does after the activity is
        // recreated from saved state, the old category and contents fragments are removed in
        // separate commits before new ones are added, so each container ends up with a single
        // fragment.
        if (fragments != null) {
            mFragmentManager.beginTransaction()
            .remove(mFragmentManager.findFragmentById(R.id.category_container))
            .commit();
            mFragmentManager.beginTransaction()
            .remove(mFragmentManager.findFragmentById(R.id.contents_container))
            .commit();
        }

        // Both new fragments go into one transaction with no back stack entry;
        // commitAllowingStateLoss lets it run even after the activity state has been saved, at the
        // cost of this change not being part of that saved state.
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        Fragment Category = CategoryListFragment.newInstance(mVpData);
        Fragment Contents = ContentsViewFramgment.newInstance(mVpData);

        if (Category != null) {
            ft.disallowAddToBackStack();
            ft.add(R.id.category_container, Category);
        }

        if (Contents != null) {
            ft.disallowAddToBackStack();
            ft.add(R.id.contents_container, Contents);
        }

        ft.commitAllowingStateLoss();

        // Keys 0 and 1 of mFragments hold the category and contents fragments in that order; the
        // puts happen even when newInstance returned null.
        mFragments.put(0, Category);
        mFragments.put(1, Contents);
    }

    /**
     * Returns the drawer width as a fraction of the window width, for example a 300 px drawer on a
     * 1080 px window gives about 0.278, and refreshes mDeviceWidth on the way. If either value is
     * zero or negative it returns 1.0, which also keeps the division away from zero.
     */
    public float getDrawerLeftWidth()
    {
        float drawerWidth = mActivity.getResources().getDimension(R.dimen.drawer_left_width);

        mDeviceWidth = getWidthWindow();

        if((drawerWidth <= 0) || mDeviceWidth <= 0) {
            return 1.0f;
        }

        return (float) (drawerWidth / mDeviceWidth);
    }

    /**
     * Closes every open drawer in the layout; needs setupUI to have run first.
     */
    @Override
    public void closeDrawer() {
        mScrapbookDrawerLayout.closeDrawers();
    }

    /**
     * Called when the resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The method that is called when next activity finished.
     *
     * @param requestCode
     * The integer request code originally supplied to startActivityForResult()
     *
     * @param resultCode
     * The integer result code returned by the child activity through its setResult().
     *
     * @param data
     * An Intent that carry the result data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data,
            InsertContentsAgent insertContentsAgent, Handler handler) {
        // Result handling is skipped entirely while the drawer is open. Code 2222 with RESULT_OK
        // reloads the fragments and re-applies the current category; 3423 with RESULT_OK resolves
        // a category id and posts it to the handler, with -1 meaning none found; every other case
        // goes to the contents fragment.
        int categoryId = -1;

        if (mScrapbookDrawerLayout.isDrawerOpen() == true) {
            return;
        }

        if ((requestCode == 2222) && (resultCode == Activity.RESULT_OK)) {
            refreshFragments();
            setCategory(getCategory());

        } else if ((requestCode == 3423) && (resultCode == Activity.RESULT_OK)) {
            if (data != null) {
                categoryId = data.getIntExtra("category_id", -1);
            }

            // Without a category_id extra the newest category row is read instead: sorting _id
            // descending with Limit 1 yields the highest _id, and an empty table leaves the id at
            // -1.
            if (categoryId == -1) {
                Cursor cursor = mActivity.getContentResolver().query(Constants.CATEGORY_URI, null, null, null, "_id DESC Limit 1");

                // A null cursor ends handling without posting anything to the handler.
                if (cursor == null) {
                    return;
                }

                if (cursor.getCount() > 0) {
                    // moveToNext from the starting position before the first row lands on the
                    // first and only row.
                    cursor.moveToNext();
                    categoryId = cursor.getInt(cursor.getColumnIndex("_id"));
                }

                cursor.close();
            }

            if (insertContentsAgent != null) {
                // The category id travels as the message's what field, so -1 is posted when no
                // category was found.
                handler.sendEmptyMessage(categoryId);
            }
        } else {
            // Other request codes, and the two codes above with any result other than RESULT_OK,
            // are passed to the contents fragment when it exists.
            final ContentsViewFramgment contentsFragment = (ContentsViewFramgment)
            mFragmentManager.findFragmentById(R.id.contents_container);

            if (contentsFragment != null) {
                contentsFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back first leaves edit mode in the contents fragment; only when edit mode is already off
     * does it finish the activity, so leaving from edit mode takes two presses.
     */
    @Override
    protected void onBackPressed() {
        final ContentsViewFramgment contentsFragment
            = (ContentsViewFramgment) mFragmentManager.findFragmentById(R.id.contents_container);
        if (contentsFragment.getEditMode()) {
            contentsFragment.setEditMode(false);
        } else {
            mActivity.finish();
        }
    }

    /**
     * Only the toggle indicator is re-synced after a configuration change; the fragments are left
     * as they are.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        mDrawerListener.syncState();
    }

    /**
     * Entering or leaving multi-window reloads the fragments first and then re-syncs the toggle
     * indicator.
     */
    @Override
    protected void onWindowStatusChanged(boolean isMultiWindow) {
        refreshFragments();
        mDrawerListener.syncState();
    }

    /**
     * The option menu is inflated only while the contents fragment is not showing its search UI,
     * so during search this method adds no items.
     */
    @Override
    protected void onCreateOptionsMenu(Menu menu) {
        final ContentsViewFramgment contentsFragment
            = (ContentsViewFramgment) mFragmentManager.findFragmentById(R.id.contents_container);

        final boolean bShowingSearchUI = contentsFragment.isShowingSearchUI();

        if (!bShowingSearchUI) {
            MenuInflater menuInflater = mActivity.getMenuInflater();
            menuInflater.inflate(R.menu.pinboard_option, menu);
        }

        // When the create-category-in-drawer feature check is false, the create-category item is
        // kept in the overflow instead of the action bar.
        if (!bShowingSearchUI && !Feature.IsEnableCreateCategoryInDrawer(mActivity)) {
            menu.findItem(R.id.menu_createcategory).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    /**
     * Sets item visibility in two passes. The first covers the open drawer and lays a baseline for
     * the closed one; the second runs only with the drawer closed and recomputes nearly every item
     * from the contents fragment's state, overriding that baseline. A null item or fragment hit
     * inside either try block is caught and printed instead of crashing the menu.
     */
    @Override
    protected void onPreparedOptionsMenu(Menu menu) {
        try {
            final ContentsViewFramgment contentsFragment
                = (ContentsViewFramgment) mFragmentManager.findFragmentById(R.id.contents_container);

            final boolean bEditMode = contentsFragment.getEditMode();

            menu.setGroupVisible(R.id.editmode_menugroup, bEditMode);

            // With the drawer open all content-level items are hidden and only category-level
            // actions remain.
            if (mScrapbookDrawerLayout.isDrawerOpen()) {
                /* for category */
                menu.findItem(R.id.menu_view).setVisible(false);
                menu.findItem(R.id.menu_select_item).setVisible(false);
                menu.findItem(R.id.menu_change_template).setVisible(false);
                menu.findItem(R.id.menu_rename).setVisible(false);
                menu.findItem(R.id.menu_search).setVisible(false);
                menu.findItem(R.id.menu_edit_category).setVisible(false);
                menu.findItem(R.id.menu_createcategory).setVisible(false);

                final int categoryCount = CategoryManager.getCategoryCount(mActivity);

                // Reordering and deleting categories need at least two categories and no active
                // tag or location tag filter; otherwise both items are disabled rather than
                // hidden.
                if (categoryCount > 1 && !contentsFragment.isTagfilterMode() &&
                        !contentsFragment.isLocTagfilterMode()) {
                    menu.findItem(R.id.menu_changeordercategory).setEnabled(true);

                    menu.findItem(R.id.menu_deletecategory).setEnabled(true);
                } else {
                    menu.findItem(R.id.menu_changeordercategory).setEnabled(false);

                    menu.findItem(R.id.menu_deletecategory).setEnabled(false);
                }

            } else {
                // Baseline for the closed drawer: content-view group shown, edit group hidden,
                // edit-category shown only when its feature check passes.
                menu.setGroupVisible(R.id.editmode_menugroup, false);
                menu.setGroupVisible(R.id.contentview_menugroup, true);

                if (Feature.IsEnableEditCategory(mActivity)) {
                    menu.findItem(R.id.menu_edit_category).setVisible(true);
                } else {
                    menu.findItem(R.id.menu_edit_category).setVisible(false);
                }
            }
            
            // The sync settings item is hidden in either drawer state whenever the account feature
            // check fails.
            if (!Feature.IsEnableSamsungAccount()) {
                menu.findItem(R.id.menu_syncsettings).setVisible(false);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Second pass, closed drawer only; the values read below drive the rest of the method.
        if (mScrapbookDrawerLayout.isDrawerOpen() == false) {
            int checkedItemCount = 0;

            final ContentsViewFramgment contentsFragment
                = (ContentsViewFramgment) mFragmentManager.findFragmentById(R.id.contents_container);

            final boolean bEditMode = contentsFragment.getEditMode();
            final boolean bSearchMode = contentsFragment.isSearchMode();
            final int categoryCount = CategoryManager.getCategoryCount(mActivity);

            final int categoryItemCount = contentsFragment.getCategoryItemCount();

            // The checked count is read only in edit mode and stays 0 otherwise.
            if (bEditMode) {
                checkedItemCount = contentsFragment.getCheckedItemIds().length;
            }

            // The menu button image becomes the home-as-up indicator when the home feature check
            // passes and no search is running.
            if (Feature.IsEnableHomeOfActionbar(mActivity) && !bSearchMode) {
                mActionBar.setHomeAsUpIndicator(R.drawable.titlebar_btn_menu_normal);
            }

            try {
                // Mode 4 overrides everything else: both groups are hidden and only the cancel
                // item is shown.
                if (contentsFragment.getMode() == 4) {
                    menu.setGroupVisible(R.id.editmode_menugroup, false);
                    menu.setGroupVisible(R.id.contentview_menugroup, false);
                    menu.findItem(R.id.menu_cancel).setVisible(true);
                } else {
                    menu.setGroupVisible(R.id.editmode_menugroup, bEditMode);
                    menu.setGroupVisible(R.id.contentview_menugroup, !bEditMode);

                    // Create-category appears in the content menu only when the in-drawer creation
                    // check is false.
                    if (Feature.IsEnableCreateCategoryInDrawer(mActivity)) {
                        menu.findItem(R.id.menu_createcategory).setVisible(false);
                    } else {
                        menu.findItem(R.id.menu_createcategory).setVisible(true);
                    }

                    if (bEditMode) {
                        menu.findItem(R.id.menu_search).setVisible(false);
                    } else {
                        menu.findItem(R.id.menu_search).setVisible(!contentsFragment.isSearchMode());
                    }

                    if (!bEditMode) {
                        if (categoryCount > 1
                                && !contentsFragment.isTagfilterMode()
                                && !contentsFragment.isLocTagfilterMode()) {
                            menu.findItem(R.id.menu_changeordercategory).setEnabled(true);
                            menu.findItem(R.id.menu_deletecategory).setEnabled(true);
                        } else {
                            menu.findItem(R.id.menu_changeordercategory).setEnabled(false);
                            menu.findItem(R.id.menu_deletecategory).setEnabled(false);
                        }

                        // Per-category actions apply only to category ids other than -4, -3, -2
                        // and -1. For such a category the edit-category check chooses between one
                        // edit item and separate rename and change-template items; for the four
                        // excluded ids all three are hidden.
                        if (mCategory != -4 &&
                                mCategory != -1 &&
                                mCategory != -2 &&
                                -3 != mCategory) {
                            if (Feature.IsEnableEditCategory(mActivity)) {
                                menu.findItem(R.id.menu_edit_category).setVisible(true);
                                menu.findItem(R.id.menu_change_template).setVisible(false);
                                menu.findItem(R.id.menu_rename).setVisible(false);
                            } else {
                                menu.findItem(R.id.menu_edit_category).setVisible(false);
                                menu.findItem(R.id.menu_change_template).setVisible(true);
                                menu.findItem(R.id.menu_rename).setVisible(true);
                            }
                        } else {
                            menu.findItem(R.id.menu_edit_category).setVisible(false);
                            menu.findItem(R.id.menu_rename).setVisible(false);
                            menu.findItem(R.id.menu_change_template).setVisible(false);
                        }

                        // Select is offered only when the adapter exists and has at least one
                        // entry.
                        if (contentsFragment.getAdapter() != null
                                && contentsFragment.getAdapter().getCount() > 0) {
                            menu.findItem(R.id.menu_select_item).setVisible(true);
                        } else {
                            menu.findItem(R.id.menu_select_item).setVisible(false);
                        }

                        // The view item is hidden for an empty category unless mCategory is -3.
                        // Example: 0 items with mCategory 5 hides it, while 0 items with mCategory
                        // -3 keeps it visible.
                        if (categoryItemCount <= 0 && -3 != mCategory) {
                            menu.findItem(R.id.menu_view).setVisible(false);
                        } else {
                            menu.findItem(R.id.menu_view).setVisible(true);
                        }
                    } else {
                        // In edit mode share, delete and export appear only once at least one item
                        // is checked.
                        if (checkedItemCount > 0) {
                            menu.findItem(R.id.menu_share).setVisible(true);
                            menu.findItem(R.id.menu_delete).setVisible(true);
                            menu.findItem(R.id.menu_export).setVisible(true);
                        } else {
                            menu.findItem(R.id.menu_share).setVisible(false);
                            menu.findItem(R.id.menu_delete).setVisible(false);
                            menu.findItem(R.id.menu_export).setVisible(false);
                        }

                        // Move and copy also need mCategory other than -2 and neither tag filter
                        // active.
                        if (mCategory == -2
                                || checkedItemCount <= 0
                                || contentsFragment.isTagfilterMode()
                                || contentsFragment.isLocTagfilterMode()) {
                            menu.findItem(R.id.menu_move).setVisible(false);
                            menu.findItem(R.id.menu_copy).setVisible(false);
                        } else {
                            menu.findItem(R.id.menu_move).setVisible(true);
                            menu.findItem(R.id.menu_copy).setVisible(true);
                        }
                    }
                }

                if (!Feature.IsEnableSamsungAccount()) {
                    menu.findItem(R.id.menu_syncsettings).setVisible(false);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flips the drawer between open and closed based on its current state.
     */
    @Override
    protected void toggleViewPage() {
        if (mScrapbookDrawerLayout.isDrawerOpen()) {
            mScrapbookDrawerLayout.closeDrawers();
        } else {
            mScrapbookDrawerLayout.openDrawer();
        }
    }

    /**
     * Holds only the most recently started refresh task, so onPause cancels that one alone.
     */
    private AsyncTask<Void, Void, Void> mRefreshAsyncTask;

    /**
     * Schedules a fragment refresh after a 150 ms background wait instead of refreshing at once;
     * the wait equals the close scroller duration set in setupUI.
     */
    @Override
    protected void notifyDataSetChanged() {
        mRefreshAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {
                // An interruption only cuts the wait short; the task still completes normally.
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The refresh is skipped when the task was cancelled or the activity was destroyed
                // during the wait.
                if(!isCancelled()) {
                    if(mActivity.isDestroyed()) {
                        super.onPostExecute(result);
                        return;
                    }

                    refreshFragments();
                }
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * Cancels a pending refresh without interrupting its sleep; with cancel(false) AsyncTask calls
     * onCancelled instead of onPostExecute, so no refresh follows the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mRefreshAsyncTask != null && !mRefreshAsyncTask.isCancelled()) {
            mRefreshAsyncTask.cancel(false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerListener.syncState();
    }
}
