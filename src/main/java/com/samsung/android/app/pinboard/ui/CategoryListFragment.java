/*
 * Builds a navigation drawer as an expandable list whose groups are, in order, the categories, an
 * optional add-category entry, the tags and, when the location feature is on, the location tags.
 * Category, tag and place rows are read from content providers into ListItem lists, with group
 * labels in mGroupList and the matching child lists in mChildList. TAG_LIST and LOCTAG_LIST hold
 * the current group indices, which shift with the groups that exist. A child click builds a
 * VpCommunicationData for the chosen category or filter, hands it to the host activity through
 * listener.setCategory and closes the drawer. onResume re-queries everything through refresh, and
 * the inner adapter renders rows from the shared lists and selection state.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.CategoryManager;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.LoadDrawerThumbnailAsyncTask;
import com.samsung.android.app.pinboard.util.Log;
import com.sec.android.sCloudSync.Util.LOG;

import java.util.ArrayList;

public class CategoryListFragment extends Fragment {

    private static final String TAG = "CategoryListFragment";
    /**
     * Group index of the add-category entry, compared with groupPosition in onGroupClick; the
     * entry sits at index 1 because it is added straight after the category header.
     */
    private static final int CREAT_CATEGORY_ID = 1;
    /**
     * Index of the category group, which is always the first label added in onCreateView.
     */
    private static final int CATEGORY_LIST = 0;
    
    private static final int DEFAULT_TAG = -1;
    /**
     * Template type used when the arguments carry no "templateType" value.
     */
    private static final int DEFAULT_TEMPLATE = 0;
    
    /**
     * Group index of the tag group: 1 right after the categories, or 2 when the add-category group
     * takes index 1. getTagList reads it to place the tag group and to derive LOCTAG_LIST.
     */
    private int TAG_LIST = 1;
    /**
     * Group index of the location tag group. getTagList sets it to TAG_LIST+1 when tags exist, or
     * to TAG_LIST itself when there are none, so location tags take the empty tag slot.
     */
    private int LOCTAG_LIST = 2;
    
    /**
     * Assigned in onAttach; used to switch what the host shows and to close the drawer after a
     * child click.
     */
    private SetCategoryListener listener;

    Uri CATEGORY_URI = Constants.CATEGORY_URI;
    Uri CLIPPED_DATA_URI = Constants.CLIPPED_DATA_URI;
    Uri TAG_LIST_URI = Constants.TAG_LIST_URI;

    ExpandableListView mExpandableListview;
    CategoryListAdapter mAdapter;

    /**
     * Group labels by group position; the adapter reads this and mChildList with the same index,
     * so an insert or removal in one must be matched in the other.
     */
    private ArrayList<String> mGroupList = null;
    private ArrayList<ArrayList<ListItem>> mChildList = null;
    private ArrayList<ListItem> mCategoryList = null;
    /**
     * Child list of the add-category group; it stays empty so that group has no children to
     * expand.
     */
    private ArrayList<ListItem> mEmptyList = null;
    private ArrayList<ListItem> mTagList = null;
    private ArrayList<ListItem> mLocTagList = null;

    /**
     * Fallback category id when arguments lack one, and the id whose stored default name is
     * replaced by a localized string in getCategoryList.
     */
    private static final int DEFAULT_CATEGORY = 1;
    /**
     * Value of mCategory (and of vpData.mCategory) while a location tag filter is active.
     */
    private static final int LOCTAG_FILTERING_MODE_CATEGORY = -4;
    /**
     * Value of mCategory (and of vpData.mCategory) while a tag filter is active.
     */
    private static final int TAG_FILTERING_MODE_CATEGORY = -1;

    /**
     * Category shown now, or one of the filtering values above; onCreateView uses it to decide
     * which group to expand.
     */
    private int mCategory;
    private int mTemplateType;
    private ArrayList<Integer> mTagFilterList;
    private ArrayList<Integer> mLocTagFilterList;
    /**
     * Mode passed in by the caller; the value 4 leaves out the add-category group and its click
     * handling.
     */
    private int mMode;
    
    /**
     * Recomputed on every getCategoryList call: starts hidden and becomes SHOW_ALL_CATEGORY only
     * when more than one category row exists.
     */
    private int mAllCategoryMode;
    private static final int HIDE_ALL_CATEGORY = 1;
    private static final int SHOW_ALL_CATEGORY = 0;
    /**
     * Recomputed on every getCategoryList call: SHOW_FAVORITE_CATEGORY only when favorite content
     * exists.
     */
    private int mFavoriteCategoryMode;
    private static final int HIDE_FAVORITE_CATEGORY = 1;
    private static final int SHOW_FAVORITE_CATEGORY = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a PinboardActivity; any other activity makes this cast throw
        // ClassCastException. Since the field has type SetCategoryListener, PinboardActivity
        // implements it.
        listener = (PinboardActivity) activity;
    }
    
    /**
     * Stores vpData's fields in the argument bundle under the keys onCreate reads back, so the
     * state survives fragment recreation.
     */
    public static CategoryListFragment newInstance(VpCommunicationData vpData) {
        CategoryListFragment f = new CategoryListFragment();
        Bundle b = new Bundle();
        b.putInt("category", vpData.mCategory);
        b.putInt("templateType", vpData.mTemplateType);
        b.putIntegerArrayList("tagFilterList", vpData.mTagList);
        b.putIntegerArrayList("locTagFilterList", vpData.mLocTagList);
        b.putInt("mode", vpData.mMode);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their Java defaults: mCategory 0, mTemplateType 0,
        // both filter lists null and mode 0.
        Bundle args = getArguments();
        if (args != null) {
            mCategory = args.getInt("category", DEFAULT_CATEGORY);
            mTemplateType = args.getInt("templateType", DEFAULT_TEMPLATE);
            // May be null; getTagList and onClickTagList both accept a null filter list.
            mTagFilterList = args.getIntegerArrayList("tagFilterList");
            
            mLocTagFilterList = args.getIntegerArrayList("locTagFilterList");
            
            mMode      = args.getInt("mode", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.category_list_layout, container, false);
        mExpandableListview = (ExpandableListView) view.findViewById(R.id.category_listview);
        
        // Groups are built in a fixed order (categories, add entry, tags, location tags) so that
        // TAG_LIST and LOCTAG_LIST end up pointing at the right labels.
        mGroupList = new ArrayList<String>();
        mChildList = new ArrayList<ArrayList<ListItem>>();
        mAdapter = new CategoryListAdapter(getActivity());
        
        // Make Category List
        mCategoryList = new ArrayList<ListItem>();
        // The category header is always group 0. getCategoryList adds its child list only when the
        // provider returned rows.
        mGroupList.add(getResources().getString(R.string.category_list_header_categories));
        getCategoryList();
        // Marks the initial category so getChildView highlights the row whose id equals mCategory.
        mAdapter.setCurrentSelectedChildItem(mCategory);
        
        // Make Add Category Item
        if(Feature.IsEnableCreateCategoryInDrawer(getActivity()) && mMode != 4) {
            mEmptyList = new ArrayList<ListItem>();
            mGroupList.add(getResources().getString(R.string.category_list_add_category));
            mChildList.add(mEmptyList);
            TAG_LIST = 2;
            LOCTAG_LIST = 3;
        }
        
        // Get Tag List
        mTagList = new ArrayList<ListItem>();
        // Besides filling the tag group, this drops ids from mTagFilterList that no longer exist,
        // before the list is handed to the adapter below.
        getTagList();
        // A non-null list is kept by reference, so the adapter's highlight set and mTagFilterList
        // become one object. A null argument only clears the adapter's current list.
        mAdapter.setSelectedTagList(mTagFilterList);
        
        // Get Location Tag List
        if(Feature.IsEnableLocationCategory(getActivity())) {
            mLocTagList = new ArrayList<ListItem>();
            getLocTagList();
            mAdapter.setSelectedLocTagList(mLocTagFilterList);
        }
        
        mExpandableListview.setAdapter(mAdapter);
        mExpandableListview.setGroupIndicator(null);

        // The category group always opens. The tag or location group also opens when the fragment
        // starts in that filtering mode, so the active filter row is visible.
        mExpandableListview.expandGroup(0, true);
        // Expand Tag & Location Tag Item When Match with mCategory Item
        if(mCategory == TAG_FILTERING_MODE_CATEGORY) {
            mExpandableListview.expandGroup(TAG_LIST, true);
        } 
        if(mCategory == LOCTAG_FILTERING_MODE_CATEGORY) {
            mExpandableListview.expandGroup(LOCTAG_LIST, true);
        } 

        // The group click listener is installed only when the add-category group exists; otherwise
        // group clicks get the list's default expand and collapse.
        if(Feature.IsEnableCreateCategoryInDrawer(getActivity()) && mMode != 4) {
            mExpandableListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
    
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if(mMode == 4) {
                        return false;
                    }
                    
                    // Only the add-category group reacts. At 50 or more categories a toast shows
                    // the limit; otherwise CategoryAddActivity opens, and onResume later refreshes
                    // the list. Returning false keeps the default group toggle.
                    if(groupPosition == CREAT_CATEGORY_ID) {
                        if(CategoryManager.getCategoryCount(getActivity()) >= 50) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.toast_category_limit, Integer.valueOf(50)),Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), CategoryAddActivity.class);
                            startActivity(intent);
                        }
                    }
                    return false;
                }
            });
        }

        // Dispatches by group index. LOCTAG_LIST is tested before TAG_LIST because they are equal
        // when no tags exist. Example: no add group and no tags gives TAG_LIST 1 and LOCTAG_LIST
        // 1, so a click in group 1 goes to the location handler.
        mExpandableListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                
                if(groupPosition == CATEGORY_LIST) { // Category
                    onClickCategoryList(childPosition);
                } else if(groupPosition == LOCTAG_LIST) { // Location Tag
                    onClickLocTagList(childPosition);
                } else if(groupPosition == TAG_LIST) { // Tag
                    onClickTagList(childPosition);
                }

                // The drawer closes after any child click, even one that reselects the current
                // category and changes nothing.
                listener.closeDrawer();
                return false;
            }

        });
        return view;
    }
    
    /**
     * Clears both tag highlight sets, then reads the clicked category's id and template from group
     * 0. The host is notified only when the id differs from mCategory; it gets both filter lists
     * null and mTag -1. mTemplateType is updated even when the same category is clicked again.
     */
    public void onClickCategoryList(int childPosition) {
        Log.d(TAG, "childPosition = " + childPosition);
        
        VpCommunicationData vpData = VpCommunicationData.newInstance();
        vpData.mMode = mMode;

        mAdapter.setSelectedTagList(null);
        mAdapter.setSelectedLocTagList(null);
        
        int newCategory = mAdapter.getCategoryArrayListItem(childPosition).id;
        mTemplateType = mAdapter.getCategoryArrayListItem(childPosition).templateType;
                   
        if(newCategory != mCategory) { //go to new category
            mCategory = newCategory;
            mAdapter.setCurrentSelectedChildItem(newCategory);
            
            vpData.mCategory = newCategory;
            vpData.mTemplateType = mTemplateType;
            vpData.mTagList = null;
            vpData.mLocTagList = null;
            vpData.mTag = -1;
            listener.setCategory(vpData);
        }
       
    }
    
    /**
     * Switches to a single-tag filter. mTagFilterList is reused (or created) and filled with only
     * the clicked tag's id. Location highlights are cleared, mCategory becomes the tag value and
     * category highlighting is set to -1. The host then receives the filter list, category -1 and
     * template 0.
     */
    public void onClickTagList(int childPosition) {
        Log.d(TAG, "childPosition = " + childPosition);
        
        VpCommunicationData vpData = VpCommunicationData.newInstance();
        vpData.mMode = mMode;

        //Initialize mFilterList
        if(mTagFilterList != null) {
            // Cleared in place rather than replaced, because the adapter may already hold this
            // same object from an earlier setSelectedTagList call.
            mTagFilterList.clear();
        } else {
            mTagFilterList = new ArrayList<Integer>();
        }
        
        ListItem tagItem = mTagList.get(childPosition);
        if(tagItem != null) { //One Tag will be add.               
            Integer tagId = tagItem.id;
            mTagFilterList.add(tagId);                    
        } 
        
        mAdapter.setSelectedLocTagList(null);
        mCategory = TAG_FILTERING_MODE_CATEGORY;
        // After this call the adapter stores mTagFilterList itself, so the read-back below returns
        // the same object.
        mAdapter.setSelectedTagList(mTagFilterList);
        mAdapter.setCurrentSelectedChildItem(-1); //to not highlight Category when click tag
        mTagFilterList = mAdapter.getSelectedTagList();

        vpData.mCategory = -1;
        vpData.mTemplateType = 0;
        vpData.mTagList = mTagFilterList;
        vpData.mLocTagList = null;
        // mTag repeats the id just placed in the filter list, so the host gets both the list and
        // the single clicked tag.
        vpData.mTag = mTagList.get(childPosition).id;
        listener.setCategory(vpData);
    }
    
    /**
     * Mirror of onClickTagList for location tags. It uses the -4 value for mCategory, for the
     * highlighted category and for vpData.mCategory, clears tag highlights, and sends the clicked
     * place's id as mLocTag.
     */
    public void onClickLocTagList(int childPosition) {        
        Log.d(TAG, "childPosition = " + childPosition);
        
        VpCommunicationData vpData = VpCommunicationData.newInstance();
        vpData.mMode = mMode;

        //Initialize mFilterList
        if(mLocTagFilterList != null) {
            mLocTagFilterList.clear();
        } else {
            mLocTagFilterList = new ArrayList<Integer>();
        }
        
        ListItem loctagItem = mLocTagList.get(childPosition);
        if(loctagItem != null) { //One Tag will be add.               
            Integer locTagId = loctagItem.id;
            mLocTagFilterList.add(locTagId);                    
        } 
       
        mAdapter.setSelectedTagList(null);
        mCategory = LOCTAG_FILTERING_MODE_CATEGORY;
        mAdapter.setSelectedLocTagList(mLocTagFilterList);
        mAdapter.setCurrentSelectedChildItem(-4); //to not highlight Category when click tag
        mLocTagFilterList = mAdapter.getSelectedLocTagList();

        vpData.mCategory = -4;
        vpData.mTemplateType = 0;
        vpData.mTagList = null;
        vpData.mLocTagList = mLocTagFilterList;
        vpData.mLocTag = mLocTagList.get(childPosition).id;
        listener.setCategory(vpData);
    }

    /**
     * Rebuilds the tag group from the provider, newest first (_id DESC). It returns the current
     * list unchanged when the fragment has no activity. The group label and child list are
     * inserted at TAG_LIST, or removed there when no tags exist, and LOCTAG_LIST is recomputed.
     * getLocTagList depends on that value, so this method must run first.
     */
    public ArrayList<ListItem> getTagList() {
        if(getActivity() == null) {
            LOG.e(TAG, "getTagList : getActivity() == null !");
            return mTagList;
        }
        ArrayList<Integer> tagIdList = new ArrayList<Integer>();
        
        // Cleared in place because mChildList and the adapter refer to this same list object.
        mTagList.clear();
        String orderBy = "_id DESC";
        
        Cursor cursor = null;
       
        try{
            cursor = getActivity().getContentResolver().query(Constants.TAG_URI, null, null, null, orderBy);
            String tagCategoryName = getResources().getString(R.string.category_list_header_tags);

            // A null cursor and an empty result are treated alike: the tag group is taken out.
            if(cursor != null && cursor.getCount() > 0) {
                int columnsIdIndex         = cursor.getColumnIndex("_id");
                int columnsTagIndex        = cursor.getColumnIndex("tag_value");

                while(cursor.moveToNext()) {
                    ListItem listItem = new ListItem();
                    listItem.id           = cursor.getInt(columnsIdIndex);
                    listItem.name         = cursor.getString(columnsTagIndex);

                    mTagList.add(listItem);
                    tagIdList.add(listItem.id);
                }
                // The label is inserted only once, and LOCTAG_LIST is moved to the slot after it,
                // so a location group inserted next lands behind the tags.
                if(!mGroupList.contains(tagCategoryName)) {
                    mGroupList.add(TAG_LIST, getResources().getString(R.string.category_list_header_tags));
                    LOCTAG_LIST = TAG_LIST+1;
                }
                mChildList.add(TAG_LIST, mTagList);
            } else {
                if(mGroupList.contains(tagCategoryName)) {
                    mGroupList.remove(TAG_LIST);
                    if(mChildList.size() > TAG_LIST) {
                        mChildList.remove(TAG_LIST);
                    }
                }
                LOCTAG_LIST = TAG_LIST;
            }
            // Prunes filter ids that are not among the loaded tags. The index advances only when
            // nothing was removed. Example: filter [5,7,9] with tags {5,9}: keep 5 and move to
            // i=1, remove 7 so the count becomes 2, then keep 9, giving [5,9]. When no tags were
            // loaded at all, the filter is simply emptied.
            if(mTagFilterList != null) {
                if(tagIdList.size() == 0) {
                    mTagFilterList.clear();
                } else {
                    int tagFilterCount = mTagFilterList.size();
                    for(int i=0; i<tagFilterCount;) {
                        if(!tagIdList.contains(mTagFilterList.get(i))) {
                            mTagFilterList.remove(i);
                            tagFilterCount--;
                        } else {
                            i++;
                        }
                    }
                }
            }
         } finally {
                if (cursor != null) {
                    cursor.close();
                }
         }
        return mTagList;
    }
    
    /**
     * Same pattern as getTagList for places: only rows whose place is not null, newest first, with
     * the group at LOCTAG_LIST. It returns null when the location feature is off, and the
     * unchanged list when there is no activity.
     */
    public ArrayList<ListItem> getLocTagList() {
        if(Feature.IsEnableLocationCategory(getActivity())) {
            if(getActivity() == null) {
                LOG.e(TAG, "getLocTagList : getActivity() == null !");
                return mLocTagList;
            }
            ArrayList<Integer> LocTagIdList = new ArrayList<Integer>();

            mLocTagList.clear();
            String orderBy = "_id DESC";
            String where = "place IS NOT NULL";

            Cursor cursor = null;

            try {
                cursor = getActivity().getContentResolver().query(Constants.LOCATION_URI, null, where, null, orderBy);

                if(cursor != null && cursor.getCount() > 0) {
                    String locTagCategoryName = getResources().getString(R.string.category_list_header_locationtags);

                    int columnsIdIndex         = cursor.getColumnIndex("_id");
                    int columnsTagIndex        = cursor.getColumnIndex("place");

                    while(cursor.moveToNext()) {
                        ListItem listItem = new ListItem();
                        listItem.id           = cursor.getInt(columnsIdIndex);
                        listItem.name         = cursor.getString(columnsTagIndex);

                        mLocTagList.add(listItem);
                        LocTagIdList.add(listItem.id);
                    }
                    // LOCTAG_LIST must already reflect the tag group, which getTagList sets just
                    // before this call in both onCreateView and refresh.
                    if(!mGroupList.contains(locTagCategoryName)) {
                        mGroupList.add(LOCTAG_LIST, locTagCategoryName);
                    }
                    mChildList.add(LOCTAG_LIST, mLocTagList);
                } else {
                    String locTagCategoryName = getResources().getString(R.string.category_list_header_locationtags);
                    if(mGroupList.contains(locTagCategoryName)) {
                        mGroupList.remove(LOCTAG_LIST);
                        if(mChildList.size() > LOCTAG_LIST) {
                            mChildList.remove(LOCTAG_LIST);
                        }
                    }
                }
                // Same in-place pruning as for tag filters, keeping only ids still returned by the
                // location query.
                if(mLocTagFilterList != null) {
                    if(LocTagIdList.size() == 0) {
                        mLocTagFilterList.clear();
                    } else {
                        int locTagFilterCount = mLocTagFilterList.size();
                        for(int i=0; i<locTagFilterCount;) {
                            if(!LocTagIdList.contains(mLocTagFilterList.get(i))) {
                                mLocTagFilterList.remove(i);
                                locTagFilterCount--;
                            } else {
                                i++;
                            }
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return mLocTagList;
        }
        return null;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
    
    /**
     * Does nothing before onCreateView has created the adapter. Lists are reloaded in the same
     * order as onCreateView (categories, add entry, tags, locations) so group indices match, then
     * the list view is told to redraw.
     */
    public void refresh() {       
        if (mAdapter != null) {
            mChildList.clear();
            getCategoryList();
            if(Feature.IsEnableCreateCategoryInDrawer(getActivity()) && mMode != 4) {
                mChildList.add(mEmptyList);
            }
            getTagList();
            if(Feature.IsEnableLocationCategory(getActivity())) {
                getLocTagList();
            }
            mAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Reloads the category group, ordered by priority descending. Two synthetic rows may come
     * first: an "all" item (id -2) when more than one category exists, and a favorites item (id
     * -3) when favorite content exists. Example: three categories with favorites give [all,
     * favorites, c1, c2, c3]; one category without favorites gives [c1]. No rows means no child
     * list is added.
     */
    private ArrayList<ListItem> getCategoryList() {
        // If category fragment is not added to the current activity,
        // getActivity() method returns null pointer so, content resolver API
        // calls cause NPE.
        if (!isAdded()) {
            return mCategoryList;
        }
        
        // Stored name that, together with id DEFAULT_CATEGORY, marks the built-in category whose
        // label is swapped for the localized default name.
        String defaultCategory = "My scraps";
        // Both flags start hidden and are switched to show only when the matching synthetic row is
        // added below.
        mAllCategoryMode = HIDE_ALL_CATEGORY;
        mFavoriteCategoryMode = HIDE_FAVORITE_CATEGORY;
        
        mCategoryList.clear();
        
        Cursor cursor = getActivity().getContentResolver().query(CATEGORY_URI, null, null, null, "priority DESC");        
        try {
            if(cursor != null && cursor.getCount() > 0) {

                // A count above one means at least two real categories, so an aggregate "all"
                // entry is useful.
                if(cursor.getCount() >1) {
                    ListItem actionItem_allCategory = new ListItem();
                    actionItem_allCategory.id                = -2;
                    actionItem_allCategory.name              = getResources().getString(R.string.menu_all_category_name);
                    actionItem_allCategory.templateType      = getResources().getInteger(R.integer.default_template);
                    mCategoryList.add(actionItem_allCategory);
                    
                    mAllCategoryMode = SHOW_ALL_CATEGORY;
                }
                
                if(MetaManager.hasFavoriteContent(getActivity())) {
                    ListItem actionItem_Favorite = new ListItem();
                    actionItem_Favorite.id                = -3;
                    actionItem_Favorite.name              = getResources().getString(R.string.menu_favorite);
                    actionItem_Favorite.templateType      = getResources().getInteger(R.integer.default_template);
                    mCategoryList.add(actionItem_Favorite);
                    
                    mFavoriteCategoryMode = SHOW_FAVORITE_CATEGORY;
                }
                
                int columnsIdIndex         = cursor.getColumnIndex("_id");
                int columnsCategoryIndex   = cursor.getColumnIndex("name");
                int columnsTemplateType    = cursor.getColumnIndex("template_type");

                while(cursor.moveToNext()) {
                    ListItem listItem = new ListItem();
                    int mId = cursor.getInt(columnsIdIndex);
                    String categoryName = cursor.getString(columnsCategoryIndex);
                    listItem.id                = mId;
                    if(mId == DEFAULT_CATEGORY && categoryName.equals(defaultCategory)) {
                        listItem.name              = getResources().getString(R.string.default_category_name);
                    } else {
                        listItem.name              = categoryName;
                    }
                    listItem.templateType      = cursor.getInt(columnsTemplateType);

                    mCategoryList.add(listItem);
                }

                // Group 0 gets this list object; the adapter's category rows and
                // getCategoryArrayListItem read it by position.
                mChildList.add(mCategoryList);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return mCategoryList;
    }
    
    /**
     * Returns the index in mTagList of the first tag whose name equals tag, or -1 when there is no
     * match or the list is null or empty. tag must be non-null when the list has entries, since
     * tag.equals is called on it.
     */
    public int getTagPosFromList(String tag) {
        
        if (mTagList != null && mTagList.size() > 0) {
            final int count = mTagList.size();
            ListItem item = null;
            int pos = -1;
            for (int i = 0; i < count; i++) {
                item = mTagList.get(i);
                if (tag.equals(item.name)) {
                    pos = i;
                    break;
                }
            }
            return pos;
        }
        return -1;
    }
    
    /**
     * Row model shared by every group; templateType is set only for category rows and stays 0 for
     * tags and places.
     */
    private class ListItem {
        public int id;
        public String name;
        public int templateType;
    }
    
    
    /**
     * Reads the fragment's mGroupList and mChildList directly, so edits to those lists followed by
     * notifyDataSetChanged change what is drawn. It also keeps the highlight state for categories,
     * tags and places.
     */
    private class CategoryListAdapter extends BaseExpandableListAdapter {

        /**
         * Category id to highlight. While a filter is active it holds -1 or -4, which the category
         * rows compare against.
         */
        private int mCurrentCategory;
        
        /**
         * Tag ids drawn as selected. setSelectedTagList may swap this object for a caller's list.
         */
        private ArrayList<Integer> mSelectedTagList = new ArrayList<Integer>();
        private ArrayList<Integer> mSelectedLocTagList = new ArrayList<Integer>();
        
        /**
         * One holder field shared by getGroupView and getChildView; it is reassigned on each call
         * and only valid within that call.
         */
        private ViewHolder holder = null;

        /**
         * Built when the adapter is constructed, so the fragment must be attached at that point,
         * as it is in onCreateView.
         */
        private LayoutInflater mInflater =
                (LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        public CategoryListAdapter(
                Context context) {
        }
        
        void setCurrentSelectedChildItem(int position) {
            mCurrentCategory = position;
        }
        
        ArrayList<Integer> getSelectedTagList() {
            return mSelectedTagList;
        }
        
        ArrayList<Integer> getSelectedLocTagList() {
            return mSelectedLocTagList;
        }
        
        /**
         * A null argument clears the current list in place, which also empties any caller list it
         * is shared with. Example: after onClickTagList, a category click clears mTagFilterList
         * through this path. A non-null argument replaces the reference.
         */
        void setSelectedTagList(ArrayList<Integer> selecteTagList) {
            if(selecteTagList == null) {
                mSelectedTagList.clear();
            } else {
                mSelectedTagList = selecteTagList;
            }
        }
        
        /**
         * Same sharing rules as setSelectedTagList, applied to location tag ids.
         */
        void setSelectedLocTagList(ArrayList<Integer> selecteLocTagList) {
            if(selecteLocTagList == null) {
                mSelectedLocTagList.clear();
            } else {
                mSelectedLocTagList = selecteLocTagList;
            }
        }
        
        /**
         * Always reads from the category group, whatever group the click came from.
         */
        ListItem getCategoryArrayListItem(int position) {
                return mChildList.get(CATEGORY_LIST).get(position);
        }
        
        @Override
        public String getGroup(int groupPosition) {
            return mGroupList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return mGroupList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Recycled views may have been styled for a different group, so every bind resets
         * visibility, background, padding, text size and icons. The add-category row shows the
         * create icon and divider without an arrow; other groups show an arrow picked by
         * isExpanded, with an open or close description.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.category_list_groupitem, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
                // On non-tablet devices the selector background is set when the row is inflated;
                // the bind below sets it again.
                if(!Feature.IsTablet(getActivity())) {
                    holder.getGroupBackground().setBackground(getResources().getDrawable(R.drawable.actionbar_selected_categories_selector));
                    holder.getGroupDividerView().setY(1);
                }
            } else {
                holder =(ViewHolder) convertView.getTag();
            }

            holder.getImageView().setVisibility(View.VISIBLE);
            holder.getGroupName().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.category_list_group_textsize));
            holder.getGroupName().setPadding((int)getResources().getDimension(R.dimen.category_list_group_margin_left),0,0,0);
            holder.getThumbnailImageView().setBackground(getResources().getDrawable(R.drawable.drawer_create_button));
            if(!Feature.IsTablet(getActivity())) {
                holder.getGroupBackground().setBackground(getResources().getDrawable(R.drawable.actionbar_selected_categories_selector));
                holder.getGroupDividerView().setVisibility(View.GONE);
            } else {
                holder.getGroupDividerView().setVisibility(View.VISIBLE);
            }
            
            // The add-category styling applies only when that group exists, matching the condition
            // used where it is added in onCreateView.
            if(Feature.IsEnableCreateCategoryInDrawer(getActivity())  && groupPosition == CREAT_CATEGORY_ID && mMode != 4) {
                holder.getGroupDividerView().setVisibility(View.VISIBLE);
                holder.getGroupBackground().setBackground(null);
                holder.getGroupName().setPadding(0,0,0,0);
                holder.getGroupName().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.category_list_item_textsize));
                holder.getThumbnailImageView().setVisibility(View.VISIBLE);
                holder.getThumbnailImageView().setBackground(getResources().getDrawable(R.drawable.drawer_create_button));
                holder.getImageView().setVisibility(View.GONE);
                
            } else {
                holder.getImageView().setVisibility(View.GONE);
                if (isExpanded) {
                    holder.getImageView().setBackground(getResources().getDrawable(R.drawable.expander_close));
                    holder.getImageView().setContentDescription(getResources().getString(R.string.menu_close));
                }
                else {
                    holder.getImageView().setBackground(getResources().getDrawable(R.drawable.expander_open));
                    holder.getImageView().setContentDescription(getResources().getString(R.string.menu_open));
                }

                holder.getImageView().setVisibility(View.VISIBLE);
                holder.getThumbnailImageView().setVisibility(View.GONE);
                holder.getImageView().setHoverPopupType(1);
            }
            
            holder.getGroupName().setText(getGroup(groupPosition));
            return convertView;
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            // Returns just the display name; selection logic uses the id through the fragment's
            // lists instead.
            return mChildList.get(groupPosition).get(childPosition).name;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mChildList.get(groupPosition).size();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Resets the reused row, then styles it on one of two paths. Without thumbnails, tablets
         * mark the current category or selected tags with a pressed background, and category rows
         * show their item count. With thumbnails, highlighting uses text color, and category rows
         * also load a thumbnail in the background.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.category_list_item, parent, false);
                holder =new ViewHolder(convertView);
                convertView.setTag(holder);                
            } else {
                holder =(ViewHolder) convertView.getTag();
            }
            holder.getChildName().setPadding(0,0,0,0);
            holder.getChildName().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.category_list_item_textsize));
            holder.getChildName().setText(getChild(groupPosition, childPosition));
            holder.getChildImageView().setBackground(null);
            holder.getChildImageView().setImageBitmap(null);
            
            // When detached, the row is returned with only its name set, because the styling below
            // needs the activity's resources and provider.
            if(getActivity() == null) {
                Log.e(TAG, "getChildView : getActivity() is null, return current view");
                return convertView;
            }      
            
            if(!Feature.IsEnableThumbnailImage(getActivity())) {
                holder.getChildImageView().setVisibility(View.GONE);
                if(groupPosition == 0) {
                    if(Feature.IsTablet(getActivity())) {
                        // Category rows index mCategoryList directly, which relies on it being the
                        // same object stored as group 0's child list.
                        if (mCurrentCategory == mCategoryList.get(childPosition).id) {
                            holder.getListItemView().setBackground(getResources().getDrawable(
                                    R.drawable.tw_list_pressed_holo_dark));
                        } else {
                            holder.getListItemView().setBackground(null);
                        }
                    }
                    
                    // The count comes from a provider query run synchronously each time the row is
                    // bound.
                    holder.getChildCount().setText(getDrawerItemCount(mCategoryList.get(childPosition).id));
                    holder.getChildCount().setVisibility(View.VISIBLE);
                } else if(groupPosition == LOCTAG_LIST) { //location tag     
                    if(Feature.IsTablet(getActivity())) {
                        int currentLocTagId = mLocTagList.get(childPosition).id;
                        boolean selected = mSelectedLocTagList.contains(currentLocTagId);
                        if(selected) {
                            holder.getListItemView().setBackground(getResources().getDrawable(
                                    R.drawable.tw_list_pressed_holo_dark));
                        } else {
                            holder.getListItemView().setBackground(null);
                        }
                    }
                    holder.getChildCount().setVisibility(View.GONE);
                } else if(groupPosition == TAG_LIST) { // tag
                    if(Feature.IsTablet(getActivity())) {
                        int currentTagId = mTagList.get(childPosition).id;
                        boolean selected = mSelectedTagList.contains(currentTagId);
                        if(selected) {
                            holder.getListItemView().setBackground(getResources().getDrawable(
                                    R.drawable.tw_list_pressed_holo_dark));
                        } else {
                            holder.getListItemView().setBackground(null);
                        }
                    }
                    holder.getChildCount().setVisibility(View.GONE);
                }
                holder.getChildName().setPadding((int)getResources().getDimension(R.dimen.category_list_item_padding_left),0,0,0);
                return convertView;
            } else {
                if(groupPosition == 0) {
                    holder.getChildName().setPadding(0,0,0,0);

                    // Change color for selected Category
                    if (mCurrentCategory == mCategoryList.get(childPosition).id) {
                        holder.getChildName().setTextColor(getResources().getColor(R.color.category_list_item_text_highlight_color));
                        holder.getChildCount().setTextColor(getResources().getColor(R.color.category_list_item_text_highlight_color));
                    } else {
                        holder.getChildName().setTextColor(getResources().getColor(R.color.category_list_item_textcolor));
                        holder.getChildCount().setTextColor(getResources().getColor(R.color.category_list_item_textcolor));
                    }
                    
                    ImageView imageView = holder.getChildImageView();
                    int id = mCategoryList.get(childPosition).id;
                    // The view carries the id of the category it is now showing, the same id
                    // handed to the load task.
                    imageView.setTag(Integer.valueOf(id));
                    
                    Log.v("LoadDrawerThumbnailAsyncTask", "childPosition=" + childPosition);

                    LoadDrawerThumbnailAsyncTask loadAsyncTask = new LoadDrawerThumbnailAsyncTask(getActivity().getBaseContext(), imageView, id);
                    // THREAD_POOL_EXECUTOR runs thumbnail loads in parallel instead of on
                    // AsyncTask's default serial executor.
                    loadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    holder.getChildImageView().setVisibility(View.VISIBLE);
                    holder.getChildCount().setText(getDrawerItemCount(mCategoryList.get(childPosition).id));
                    holder.getChildCount().setVisibility(View.VISIBLE);
                } else if(groupPosition == LOCTAG_LIST) { //location tag                 
                    int currentLocTagId = mLocTagList.get(childPosition).id;
                    boolean selected = mSelectedLocTagList.contains(currentLocTagId);
                    if(selected) {
                        holder.getChildName().setTextColor(getResources().getColor(R.color.category_list_item_text_highlight_color));
                    } else {
                        holder.getChildName().setTextColor(getResources().getColor(R.color.category_list_item_textcolor));
                    }
                    holder.getChildCount().setVisibility(View.GONE);
                    holder.getChildImageView().setVisibility(View.GONE);
                    holder.getChildName().setPadding((int)getResources().getDimension(R.dimen.category_list_item_padding_left),0,0,0);
                } else if(groupPosition == TAG_LIST) { // tag
                    int currentTagId = mTagList.get(childPosition).id;
                    boolean selected = mSelectedTagList.contains(currentTagId);
                    
                    if(selected) {
                        holder.getChildName().setTextColor(getResources().getColor(R.color.category_list_item_text_highlight_color));
                    } else {
                        holder.getChildName().setTextColor(getResources().getColor(R.color.category_list_item_textcolor));
                    }
                    holder.getChildCount().setVisibility(View.GONE);
                    holder.getChildImageView().setVisibility(View.GONE);
                    holder.getChildName().setPadding((int)getResources().getDimension(R.dimen.category_list_item_padding_left),0,0,0);
                } 
                return convertView;
            }
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
        /**
         * Counts rows for a category id: -3 counts meta rows flagged as favorite, -2 counts every
         * clipped-data row (no where clause) and any other id counts clipped rows with that
         * category_id. The result is formatted with a leading space, such as " (12)"; a null or
         * empty cursor gives " (0)".
         */
        public String getDrawerItemCount(int categoryId) {
            int contentsCount = 0;
            Cursor cursor;
            String where;
            String[] projection = new String[] {"_id"};
            
            if(categoryId == -3) { // Favorites
                where = "meta_key= 'favorite' and meta_value='1'";
                cursor = getActivity().getContentResolver().query(Constants.META_URI, null, where, null, null);
            } else { // all category, category
                where = "category_id = "+categoryId;
                if(categoryId == -2) {
                    where = null;
                }
                cursor = getActivity().getContentResolver().query(Constants.CLIPPED_DATA_URI, projection, where, null, null);
            }
            if(cursor != null && cursor.getCount() > 0) {
                contentsCount = cursor.getCount();
            }
            if (cursor != null) {
                cursor.close();
            }
            
            String itemCount = " ("+Integer.toString(contentsCount) + ")";
            return itemCount;
        }

        /**
         * Wraps a group or child row and finds each sub-view lazily on first request, then caches
         * it. Group and child rows share this class, so only getters whose ids exist in the
         * inflated layout return a view; findViewById gives null for the rest.
         */
        class ViewHolder {
            View v;
            LinearLayout mListItem;
            ImageView mGroupDivider;
            ImageView mThumbnailImage;
            TextView mGroupName;
            TextView mChildName;
            TextView mChildCount;
            ImageView mExpandableImage;
            LinearLayout mGroupBackGround;
            ImageView mChildItemImage;

            ViewHolder(View v) {
                this.v = v;
            }

            public LinearLayout getListItemView() {
                if (mListItem == null) {
                    mListItem = (LinearLayout) v.findViewById(R.id.category_item);
                }
                return mListItem;
            }
            public ImageView getGroupDividerView() {
                if (mGroupDivider == null) {
                    mGroupDivider = (ImageView) v.findViewById(R.id.divider_group);
                }
                return mGroupDivider;
            }
            
            public ImageView getThumbnailImageView() {
                if (mThumbnailImage == null) {
                    mThumbnailImage = (ImageView) v.findViewById(R.id.thumbnail_image);
                }
                return mThumbnailImage;
            }
            
            public TextView getGroupName() {
                if (mGroupName == null) {
                    mGroupName = (TextView) v.findViewById(R.id.group_name);
                }
                return mGroupName;
            }
            
            public TextView getChildName() {
                if (mChildName == null) {
                    mChildName = (TextView) v.findViewById(R.id.category_name);
                }
                return mChildName;
            }
            
            public TextView getChildCount() {
                if (mChildCount == null) {
                    mChildCount = (TextView) v.findViewById(R.id.category_count);
                }
                return mChildCount;
            }

            public ImageView getImageView() {
                if (mExpandableImage == null) {
                    mExpandableImage = (ImageView) v.findViewById(R.id.expandable_image);
                }
                return mExpandableImage;
            }
            
            public LinearLayout getGroupBackground() {
                if (mGroupBackGround == null) {
                    mGroupBackGround = (LinearLayout) v.findViewById(R.id.category_groupitem);
                }
                return mGroupBackGround;
            }
            
            public ImageView getChildImageView() {
                if (mChildItemImage == null) {
                    mChildItemImage = (ImageView) v.findViewById(R.id.add_category_image);
                }
                return mChildItemImage;
            }
        }
    }
}
