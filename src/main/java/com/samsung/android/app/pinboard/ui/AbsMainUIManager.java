/*
 * Keeps the main screen's current filter state (category id, tag, location tag, template, view
 * type and the tag and location-tag filter lists) and pushes it into fragments and into the
 * activity's private preferences. createFragment copies that state into the shared
 * VpCommunicationData before building either the category list or the contents fragment.
 * refreshFragmentLeft and refreshFragmentRight then place those fragments in their containers and
 * record them in mFragments by type. Lifecycle and observer methods check counts and existence
 * through CategoryManager, ContentManager and the content resolver. When the selected category,
 * tag or favourites are gone, they fall back to setDefaultCategory, save with saveCategoryPrefs
 * and call the subclass's notifyDataSetChanged.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.addcontents.InsertContentsAgent;
import com.samsung.android.app.pinboard.datamanger.CategoryManager;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.ui.detailview.tag.TagManager;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Common UI handling controlled by MainActivity and its fragments;
 * controls selection and search mode.
 */
public abstract class AbsMainUIManager {
    private static String TAG = "AbsMainUIManager";

    // constant
    protected static final int FRAGMENT_CATEGORY_LIST = 0;
    /**
     * Together with FRAGMENT_CATEGORY_LIST, this value is both the type argument of createFragment
     * and putFragment and the key into mFragments, so the two values must stay distinct.
     */
    protected static final int FRAGMENT_CONTENTS_VIEW = 1;

    protected ActionBar mActionBar;
    protected Activity mActivity;
    protected FragmentManager mFragmentManager;
    protected LayoutInflater mInflater;
    /**
     * getWidthWindow dereferences this without a null check, so it must be assigned before that
     * method is called.
     */
    protected SMultiWindowActivity mMultiWindow;

    /**
     * Assigned in setClipDataObserver and used there to decide whether the action bar is shown.
     */
    public String mTitle;
    public int mCategory;
    /**
     * Starts at -1, the same value setCategory(int) resets it to and the one isExistTag treats as
     * always present.
     */
    private int mTag = -1;
    /**
     * Starts at -4, the value setCategory(int) resets it to and the one isExistLocTag treats as
     * always present.
     */
    private int mLocTag = -4;
    /**
     * Copied into mVpData by createFragment, so it only affects fragments built while it is true;
     * setCategory(VpCommunicationData) raises it just for its own notifyDataSetChanged call.
     */
    private boolean mResetList = false;
    private boolean mPreviousMultiWindow = false;
    private int mTemplateType;
    private int mAllCategoryTemplate;
    private int mViewType;
    /**
     * May be null; saveCategoryPrefs and the lookups it is passed to accept null as "no filter".
     */
    private ArrayList<Integer> mTagFilterIds = null;
    private ArrayList<Integer> mLocTagFilterIds = null;
    /**
     * Holds the tag ids as strings, mirroring the set stored under "key_taglist"; it is replaced
     * by initTagSet and saveCategoryPrefs.
     */
    protected Set<String> mTagSet;
    protected Set<String> mLocTagSet;
    protected ImageView mHomeIndicator;
    /**
     * Original left margin of the home indicator, captured by setHomeIndicator and used as the
     * full padding range in setHomeIndicatorPos.
     */
    private int mHomeIndicatorPadding;
    /**
     * One instance for the manager's lifetime: createFragment and setCategory(int) rewrite its
     * fields, and the same object is handed to every newInstance call.
     */
    protected VpCommunicationData mVpData;
    public int mDeviceWidth = -1;
    /**
     * Keyed by FRAGMENT_CATEGORY_LIST or FRAGMENT_CONTENTS_VIEW; getFragmentByPosition returns
     * null for a key never stored.
     */
    public SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
    /**
     * These three are snapshots taken in onPause and compared in onResume to detect changes made
     * while paused.
     */
    protected int mPreviousFavoriteContentsCount = 0;
    protected int mPreviousCategoryCount = 0;
    protected int mLastCategoryId = 0;

    public AbsMainUIManager(Activity activity, FragmentManager fm) {
        mActivity = activity;
        mFragmentManager = fm;
        mVpData = VpCommunicationData.newInstance();
    }

    /**
     * Only the snapshot relevant to the current category is refreshed: the favourites count for
     * category -3, otherwise the category count and last category id.
     */
    protected void onPause() {
        if (getCategory() == -3) {
            mPreviousFavoriteContentsCount = ContentManager.getFavoritedContentsCount(mActivity.getBaseContext());
        } else {
            mPreviousCategoryCount = CategoryManager.getCategoryCount(mActivity.getBaseContext());
            mLastCategoryId = CategoryManager.getLastCategoryId(mActivity.getBaseContext());
        }
    }

    /**
     * For -3, an empty favourites set forces the default category, while a changed count only
     * refreshes. Otherwise, one remaining category while on -2 forces the default category.
     * Because && binds tighter than ||, the refresh condition reads (category -2 and the count
     * shrank) or (the count is unchanged but the last id differs). Example: previous 3 and current
     * 3, with last id 10 before and 11 now, gives a refresh for any category.
     */
    protected void onResume() {
        int currentFavoritedContentsCount = 0;
        int currentCategoryCount = 0;
        if (getCategory() == -3) {
            currentFavoritedContentsCount = ContentManager.getFavoritedContentsCount(mActivity.getBaseContext());
            // check if no more favorited contents
            if (!ContentManager.isExsitFavoritedContents(mActivity.getBaseContext())) {
                setDefaultCategory();
                setResetList(false); // do not refresh viewpage for
                                     // updating List View
                saveCategoryPrefs(getCategory(), getTemplateType(), getTag(), getTagFilterList(), getLocTag(),
                        getLocTagFilterList(), getAllCategoryTemplate());
                notifyDataSetChanged();
            }
            // check changes of favorite contents
            else if (mPreviousFavoriteContentsCount != currentFavoritedContentsCount) {
                notifyDataSetChanged();
            }
        } else {
            currentCategoryCount = CategoryManager.getCategoryCount(mActivity.getBaseContext());
            // check if no more category
            if (getCategory() == -2 && currentCategoryCount == 1) {
                setDefaultCategory();
                setResetList(false); // do not refresh viewpage for updating List
                                     // View
                saveCategoryPrefs(getCategory(), getTemplateType(), getTag(), getTagFilterList(), getLocTag(),
                        getLocTagFilterList(), getAllCategoryTemplate());
                notifyDataSetChanged();
                //check changes of category
            } else if (getCategory() == -2 && mPreviousCategoryCount > currentCategoryCount
                    || mPreviousCategoryCount == currentCategoryCount
                    && mLastCategoryId != CategoryManager.getLastCategoryId(mActivity.getBaseContext())) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns a string with a leading space, such as " (12)", meant to be appended to a title as
     * setClipDataObserver does.
     */
    public String getActionbarItemCount() {
        return " ("
                + CategoryManager.getContentCountOfSelectedCategory(mActivity.getBaseContext(), getCategory(),
                        getViewType(), getTagFilterList(), getLocTagFilterList()) + ")";

    }

    public VpCommunicationData getVpData() {
        return mVpData;
    }

    public Fragment getFragmentByPosition(int position) {
        return mFragments.get(position);
    }

    protected void setActionBar(ActionBar actionbar) {
        mActionBar = actionbar;
    }

    public void setCategoryId(int category) {
        mCategory = category;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public void setLocTag(int locTag) {
        mLocTag = locTag;
    }

    public void setViewType(int viewtype) {
        mViewType = viewtype;
    }

    public void setTemplateType(int templateType) {
        mTemplateType = templateType;
    }

    public void setAllCategoryTemplateType(int templateType) {
        mAllCategoryTemplate = templateType;
    }

    public void setTagFilterList(ArrayList<Integer> tagIds) {
        mTagFilterIds = tagIds;
    }

    public void setLocTagFilterList(ArrayList<Integer> locTagIds) {
        mLocTagFilterIds = locTagIds;
    }

    public int getCategory() {
        return mCategory;
    }

    public int getTag() {
        return mTag;
    }

    public int getLocTag() {
        return mLocTag;
    }

    public void setResetList(boolean bReset) {
        mResetList = bReset;
    }

    public int getTemplateType() {
        return mTemplateType;
    }

    public ArrayList<Integer> getTagFilterList() {
        return mTagFilterIds;
    }

    public ArrayList<Integer> getLocTagFilterList() {
        return mLocTagFilterIds;
    }

    public int getAllCategoryTemplate() {
        return mAllCategoryTemplate;
    }

    public int getViewType() {
        return mViewType;
    }

    /**
     * Copies every filter field except mAllCategoryTemplate into mVpData before building the
     * fragment. An unknown type returns null.
     */
    public Fragment createFragment(int type) {
        mVpData.mCategory = mCategory;
        mVpData.mTag = mTag;
        mVpData.mLocTag = mLocTag;
        mVpData.mTemplateType = mTemplateType;
        mVpData.mTagList = mTagFilterIds;
        mVpData.mLocTagList = mLocTagFilterIds;
        mVpData.mResetList = mResetList;
        mVpData.mViewType = mViewType;

        Fragment fragment = null;
        switch (type) {
        case FRAGMENT_CATEGORY_LIST:
            fragment = CategoryListFragment.newInstance(mVpData);
            break;
        case FRAGMENT_CONTENTS_VIEW:
            fragment = ContentsViewFramgment.newInstance(mVpData);
            break;
        }
        return fragment;
    }

    /**
     * The cast throws ClassCastException if the fragment is not of the class matching the type; an
     * unknown type stores nothing.
     */
    public void putFragment(Fragment fragment, int type) {
        switch (type) {
        case FRAGMENT_CATEGORY_LIST:
            mFragments.put(FRAGMENT_CATEGORY_LIST, (CategoryListFragment) fragment);
            break;
        case FRAGMENT_CONTENTS_VIEW:
            mFragments.put(FRAGMENT_CONTENTS_VIEW, (ContentsViewFramgment) fragment);
            break;
        }
    }

    /**
     * Reloads mTagSet from preferences, but converts it to ids only when category is -1. Any other
     * category yields an empty list, never null. A stored entry that is not a number makes
     * Integer.parseInt throw NumberFormatException.
     */
    protected ArrayList<Integer> initTagSet(int category) {
        ArrayList<Integer> tagList = new ArrayList<Integer>();
        //get tagList
        mTagSet = new HashSet<String>();
        mTagSet = PinboardPreferences.loadTagListPrefs(mActivity);
        if (mTagSet != null && mTagSet.size() > 0 && category == -1) {
            //if category is ALL pages, set tag list
            for (String tagId : mTagSet) {
                tagList.add(Integer.parseInt(tagId));
            }
        }

        return tagList;
    }

    /**
     * Same as initTagSet, except the location-tag set is used and ids are only returned for
     * category -4.
     */
    protected ArrayList<Integer> initLocTagSet(int category) {
        ArrayList<Integer> locTagList = new ArrayList<Integer>();
        // get locTagList
        mLocTagSet = new HashSet<String>();
        mLocTagSet = PinboardPreferences.loadLocTagListPrefs(mActivity);

        if (mLocTagSet != null && mLocTagSet.size() > 0 && category == -4) {
            //if category is Location pages, set loctag list
            for (String locTagId : mLocTagSet) {
                locTagList.add(Integer.parseInt(locTagId));
            }
        }

        return locTagList;
    }

    /**
     * The reserved ids -1 to -4 are treated as existing without a query. Any other id counts only
     * if a row with that _id is found in CATEGORY_URI, and the cursor is closed in finally even if
     * the query throws.
     */
    protected boolean isExistCategory(int category) {
        boolean bExist = false;
        Cursor c = null;

        if (category == -2) {
            bExist = true;
        } else if (category == -1) {
            bExist = true;
        } else if (category == -3) {
            bExist = true;
        } else if (category == -4) {
            bExist = true;
        } else {
            try {
                String selcection = "_id = " + category;
                c = mActivity.getContentResolver().query(Constants.CATEGORY_URI, null, selcection, null, null);
                if (c != null && c.getCount() > 0) {
                    bExist = true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return bExist;
    }

    /**
     * -1 counts as existing; any other id must match a row in TAG_URI.
     */
    protected boolean isExistTag(int tag) {
        boolean bExist = false;
        Cursor c = null;

        if (tag == -1) {
            bExist = true;
        } else {
            try {
                String selcection = "_id = " + tag;
                c = mActivity.getContentResolver().query(Constants.TAG_URI, null, selcection, null, null);
                if (c != null && c.getCount() > 0) {
                    bExist = true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return bExist;
    }

    /**
     * -4 counts as existing; any other id must match a row in LOCATION_URI.
     */
    protected boolean isExistLocTag(int loc_tag) {
        boolean bExist = false;
        Cursor c = null;

        if (loc_tag == -4) {
            bExist = true;
        } else {
            try {
                String selcection = "_id = " + loc_tag;
                c = mActivity.getContentResolver().query(Constants.LOCATION_URI, null, selcection, null, null);
                if (c != null && c.getCount() > 0) {
                    bExist = true;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return bExist;
    }

    /**
     * Writes the scalar fields and then rebuilds both string sets from the passed lists. A tag
     * list is kept only for category -1 and a location list only for -4, otherwise an empty set is
     * stored. Example: category -1 with tagList [3, 7] stores {"3","7"} under key_taglist and an
     * empty set under key_loctaglist. The passed lists take priority over the ones held in the
     * fields, and commit writes synchronously.
     */
    protected void saveCategoryPrefs(int category, int templateType, int tag, ArrayList<Integer> tagList, int loctag,
            ArrayList<Integer> loctagList, int allCategoryTemplate) {
        SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("key_category", category);
        ed.putInt("key_template", templateType);
        ed.putInt("key_tag", tag);
        ed.putInt("key_loctag", loctag);
        ed.putInt("key_all_category_template", allCategoryTemplate);

        // setting for taglist
        if (mTagSet != null && mTagSet.size() > 0) {
            mTagSet.clear();
        }
        if (mLocTagSet != null && mLocTagSet.size() > 0) {
            mLocTagSet.clear();
        }

        // A new set is created rather than reusing the old one, so mTagSet ends up holding exactly
        // what is written below.
        mTagSet = new HashSet<String>();
        if (tagList != null && tagList.size() > 0 &&
                category == -1) {
            //if category is ALL pages, keep tag list
            for (int i = 0; i < tagList.size(); i++) {
                String a = tagList.get(i).toString();
                mTagSet.add(a);
            }
        }

        ed.putStringSet("key_taglist", mTagSet);

        // setting for loctaglist
        mLocTagSet = new HashSet<String>();
        if (loctagList != null && loctagList.size() > 0 &&
                category == -4) {
            //if category is Location pages, keep loctag list
            for (int i = 0; i < loctagList.size(); i++) {
                String a = loctagList.get(i).toString();
                mLocTagSet.add(a);
            }
        }

        ed.putStringSet("key_loctaglist", mLocTagSet);

        ed.commit();
    }

    protected abstract int getLayoutId();

    protected abstract void setupUI();

    protected abstract void onCreateOptionsMenu(Menu menu);

    protected abstract void onPreparedOptionsMenu(Menu menu);

    protected abstract void onPostCreate(Bundle savedInstanceState);

    protected abstract void onWindowStatusChanged(boolean inMode);

    protected abstract void onConfigurationChanged(Configuration newConfig);

    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data,
            InsertContentsAgent insAgent, Handler handler);

    protected abstract void onBackPressed();

    protected abstract void toggleViewPage();

    protected abstract void closeDrawer();

    protected abstract void notifyDataSetChanged();

    protected void setHomeIndicatorPadding(int padding) {
        mHomeIndicatorPadding = padding;
    }

    /**
     * Expects the home view's first child to be an ImageView with FrameLayout parameters. Its left
     * margin is saved as the padding range, then moved to a start margin taken from
     * drawer_home_indicator_left_margin.
     */
    protected void setHomeIndicator(ViewGroup actionBarHomeView) {
        mHomeIndicator = (ImageView) actionBarHomeView.getChildAt(0);
        FrameLayout.LayoutParams fParam = (FrameLayout.LayoutParams) mHomeIndicator.getLayoutParams();
        setHomeIndicatorPadding(fParam.leftMargin);
        fParam.leftMargin = 0;
        fParam.setMarginStart((int) mActivity.getResources().getDimension(R.dimen.drawer_home_indicator_left_margin));
    }

    /**
     * Padding shifts in proportion to how far the drawer has opened. Example: saved padding 20,
     * drawerWidth 300 and position 150 give moveX 10, so the left and right padding become 10 and
     * 10. At position 0, moveX is 0 and the padding is left untouched.
     */
    protected void setHomeIndicatorPos(float drawerWidth, float position) {
        float moveX = ((float) mHomeIndicatorPadding * position / (float) drawerWidth);
        if (moveX <= 0) {
            return;
        }
        mHomeIndicator.setPadding(mHomeIndicatorPadding - (int) moveX, 0, (int) moveX, 0);
    }

    /**
     * Uses the width of the multi-window rectangle when one is reported, otherwise the full
     * display width in pixels.
     */
    protected int getWidthWindow() {
        int w_width;
        Rect r = mMultiWindow.getRectInfo();
        if (r == null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            w_width = displaymetrics.widthPixels;
        } else {
            w_width = (r.right - r.left);
        }
        return w_width;
    }

    /**
     * Looks up the category's template_type and falls back to 0 when no row matches. It resets
     * tag, location tag, view type and filter lists to their defaults in mVpData before applying
     * it, so picking a category always clears the filters.
     */
    protected void setCategory(int category) {
        Cursor c = null;
        int templateType = 0;
        String selcection = "_id = " + category;
        c = mActivity.getContentResolver().query(Constants.CATEGORY_URI, null, selcection, null, null);
        if (c != null && c.getCount() > 0) {
            c.moveToNext();
            templateType = c.getInt(c.getColumnIndex("template_type"));
        }
        if (c != null) {
            c.close();
        }
        mVpData.mCategory = category;
        mVpData.mTemplateType = templateType;
        mVpData.mTagList = null;
        mVpData.mLocTagList = null;
        mVpData.mViewType = 0;
        mVpData.mTag = -1;
        mVpData.mLocTag = -4;
        setCategory(mVpData);
    }

    /**
     * Copies every filter field from data into the manager; mAllCategoryTemplate keeps its current
     * value. Persisting happens last, so the saved values are the ones now held by the getters.
     */
    protected void setCategory(VpCommunicationData data) {

        setCategoryId(data.mCategory);
        setTag(data.mTag);
        setLocTag(data.mLocTag);
        setViewType(data.mViewType);
        setTemplateType(data.mTemplateType);
        setTagFilterList(data.mTagList);
        setLocTagFilterList(data.mLocTagList);
        if (!isExistCategory(data.mCategory)) {
            setDefaultCategory();
        }

        // mResetList is true only while notifyDataSetChanged runs, so only fragments built during
        // that call receive a reset; later createFragment calls see false again.
        setResetList(true);
        notifyDataSetChanged();
        setResetList(false);

        saveCategoryPrefs(getCategory(), getTemplateType(), getTag(), getTagFilterList(), getLocTag(),
                getLocTagFilterList(), getAllCategoryTemplate());
    }

    /**
     * check latest category and set default template
     */
    protected void setDefaultCategory() {
        Cursor c = null;

        // set default category
        if (CategoryManager.getCategoryCount(mActivity) > 1) {
            setCategoryId(-2);
            setTemplateType(mActivity.getResources().getInteger(R.integer.default_template));
            setTag(-1);
        } else {
            c = mActivity.getContentResolver().query(Constants.CATEGORY_URI, null, null,
                    null, "_id DESC Limit 1");
            if (c != null && c.getCount() > 0) {
                c.moveToNext();
                setCategoryId(c.getInt(c.getColumnIndex("_id")));
                setTemplateType(c.getInt(c.getColumnIndex("template_type")));
                setTag(-1);
            }
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    protected void refreshFragmentLeft() {
        refreshFragmentLeft(false);
    }

    /**
     * With bForce, any existing list fragment is removed and a new one is built; without it, an
     * existing fragment is only refreshed in place. commitAllowingStateLoss lets the transaction
     * go through after state has been saved, and an IllegalStateException is logged rather than
     * thrown.
     */
    protected void refreshFragmentLeft(boolean bForce) {
        CategoryListFragment category = (CategoryListFragment) getFragmentByPosition(FRAGMENT_CATEGORY_LIST);
        try {
            if (bForce) {
                if (category != null) {
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    ft.disallowAddToBackStack();
                    ft.remove(category);
                    ft.commitAllowingStateLoss();
                    mFragments.remove(FRAGMENT_CATEGORY_LIST);
                }
                category = null;
            }
            if (category != null) {
                category.refresh();
            } else {
                category = (CategoryListFragment) createFragment(FRAGMENT_CATEGORY_LIST);
                if (category != null) {
                    FragmentTransaction ft = mFragmentManager.beginTransaction();
                    ft.disallowAddToBackStack();
                    ft.replace(R.id.category_container, category);
                    ft.commitAllowingStateLoss();
                }
                // Recorded even if creation returned null, so later lookups see the same result.
                mFragments.put(FRAGMENT_CATEGORY_LIST, category);
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Fail to replace fragment: " + e);
        }
    }

    /**
     * Always builds a new contents fragment from the current state and replaces the old one,
     * unlike refreshFragmentLeft, which reuses the fragment when it can.
     */
    protected void refreshFragmentRight() {
        ContentsViewFramgment contents = (ContentsViewFramgment) createFragment(FRAGMENT_CONTENTS_VIEW);
        try {
            if (contents != null) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.disallowAddToBackStack();
                ft.replace(R.id.contents_container, contents);
                ft.commitAllowingStateLoss();
            }
            mFragments.put(FRAGMENT_CONTENTS_VIEW, contents);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Fail to replace fragment: " + e);
        }
    }

    /**
     * Resets to the default category when the tag or the location tag is gone, or when category
     * -3 has no favourites left. Otherwise it refreshes the list and retitles the action bar.
     * Tablets always show the app name. Phones show the favourites or category name with its item
     * count, while -2 leaves the action bar title as it was. A NullPointerException anywhere in
     * here is logged.
     */
    protected void setClipDataObserver() {
        try {
            if (((!isExistLocTag(getLocTag())  || !isExistTag(getTag())) ||
                    (!ContentManager.isExsitFavoritedContents(mActivity.getBaseContext())  && getCategory() == -3))) {
                setDefaultCategory();
                setResetList(false); // do not refresh viewpage for updating List
                                     // View
                saveCategoryPrefs(getCategory(), getTemplateType(), getTag(), getTagFilterList(), getLocTag(),
                        getLocTagFilterList(), getAllCategoryTemplate());
                notifyDataSetChanged();
            } else {
                refreshFragmentLeft();
                // for actionbartitle update
                mTitle = mActivity.getResources().getString(R.string.menu_all_category_name);
                int id = getCategory();
                if (Feature.IsTablet(mActivity)) {
                    mTitle = mActivity.getResources().getString(R.string.app_name);
                    mActionBar.setTitle(mTitle);
                } else {
                    if (id == -3) {
                        mTitle = mActivity.getResources().getString(R.string.menu_favorite);
                        mActionBar.setTitle(mTitle + getActionbarItemCount());
                    } else if (id != -2) {
                        mTitle = CategoryManager.getCategoryName(mActivity.getBaseContext(), id);
                        mActionBar.setTitle(mTitle + getActionbarItemCount());
                    }
                }
                if (!mTitle.isEmpty()) {
                   mActionBar.show();
                }
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "fail to onChange: " + e);
        }
    }

    /**
     * When the location tag is gone, only the ids below -1 (-2, -3 and -4) fall back to the
     * default category; -1 and real category ids just refresh the list.
     */
    protected void setLocationDataObserver() {
        if (isExistLocTag(getLocTag())) {
            refreshFragmentLeft();
        } else if (getCategory() < -1) {
            setDefaultCategory();
            saveCategoryPrefs(getCategory(), getTemplateType(), getTag(), getTagFilterList(), getLocTag(),
                    getLocTagFilterList(), getAllCategoryTemplate());
            notifyDataSetChanged();
        } else {
            refreshFragmentLeft();
        }
    }

    /**
     * A missing category falls back to the default and saves it before notifying; an existing one
     * only refreshes the list fragment.
     */
    protected void setCategoryObserver() {
        if (isExistCategory(getCategory())) {
            refreshFragmentLeft();
        } else {
            setDefaultCategory();
            saveCategoryPrefs(getCategory(), getTemplateType(), getTag(), getTagFilterList(), getLocTag(),
                    getLocTagFilterList(), getAllCategoryTemplate());
            notifyDataSetChanged();
        }
    }

    /**
     * The list is refreshed or reused, while the contents fragment is always rebuilt.
     */
    protected void refreshFragments() {
        refreshFragmentLeft();
        refreshFragmentRight();
    }

    /**
     * Uses the list fragment's own position lookup; a result of -1 or less means the tag is not
     * listed and nothing is clicked.
     */
    protected void sortByTag(String tag) {
        CategoryListFragment category = (CategoryListFragment) getFragmentByPosition(FRAGMENT_CATEGORY_LIST);
        int tagPosition = category.getTagPosFromList(tag);
        Log.d(TAG, "the position of " + tag +"is "+ tagPosition);
        if (tagPosition > -1) {
            category.onClickTagList(tagPosition);
        }
    }
    /**
     * The position comes from the order of TagManager.getAllTags; -1 is returned when the tag is
     * absent or the list is null or empty.
     */
    protected int getTagPosFromDB(String tag){
        int tagPos = -1;
        ArrayList<String> tagList = TagManager.getAllTags(mActivity);
        if(tagList != null && tagList.size() > 0){
            tagPos = tagList.indexOf(tag);
        }
        return tagPos;
    }


    /**
     * The base implementation always reports 0.
     */
    public int getLeftFragmentWidth() {
        return 0;
    }

   /**
    * Clearing the Ctrl bits means shortcuts fire for the bare key or for Ctrl plus the key, but
    * not with Shift, Alt or other modifiers. The method returns false only when the contents
    * fragment is missing; in every other case it returns true, even when no case matched.
    */
   protected boolean onKeyShortcut(int keyCode, KeyEvent event){
       boolean re = true;
       int filteredMetaState = event.getMetaState() & ~KeyEvent.META_CTRL_MASK;
       if (KeyEvent.metaStateHasNoModifiers(filteredMetaState)) {
           ContentsViewFramgment contentsView = (ContentsViewFramgment) getFragmentByPosition(FRAGMENT_CONTENTS_VIEW);
           if(contentsView == null){
               Log.e(TAG, "ContentViewFragment is not exist");
               return false;
           }
           int selectedCount = 0;
           long[] selectedIds = null;
           // The count and ids are read only in selection mode, so the delete shortcut does
           // nothing outside it or when nothing is checked.
           if(isSelectionMode()){
               selectedCount = contentsView.getCategoryItemCount();
               selectedIds = contentsView.getCheckedItemIds();
           }
           switch (keyCode) {
               // select all
               case KeyEvent.KEYCODE_A:
                   // Enters edit mode first so that select-all has a selection mode to act in.
                   if (!isSelectionMode()) {
                       contentsView.setEditMode(true);
                   }
                   contentsView.selectAllItems();
                   break;
               //call search contents
               case KeyEvent.KEYCODE_F:
                   if (contentsView != null && !isSelectionMode()) {
                       contentsView.setSearchMode(true, true);
                   }
                   break;
               //delete selected contents
               case KeyEvent.KEYCODE_D:
                   if (selectedCount != 0 && selectedIds != null) {
                       contentsView.deleteContents(selectedIds);
                   }
                   break;
           }
       }return re;
   }


    /**
     * Delegates to the stored contents fragment, so that fragment must already be in mFragments.
     */
    public boolean isSelectionMode() {
        ContentsViewFramgment contentsView = (ContentsViewFramgment) getFragmentByPosition(FRAGMENT_CONTENTS_VIEW);
        return contentsView.getEditMode();
    }

    public boolean isSearchMode() {
        ContentsViewFramgment contentsView = (ContentsViewFramgment) getFragmentByPosition(FRAGMENT_CONTENTS_VIEW);
        return contentsView.isSearchMode();
    }

    /**
     * Asks the stored contents fragment to update its empty-list screen; it must be in mFragments
     * first.
     */
    public void refreshNoItemScreen(){
        ContentsViewFramgment contentsView = (ContentsViewFramgment) getFragmentByPosition(FRAGMENT_CONTENTS_VIEW);
        contentsView.updateNoItemScreen();
    }

}
