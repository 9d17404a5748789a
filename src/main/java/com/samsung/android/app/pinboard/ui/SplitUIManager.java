/*
 * Drives a two-pane main screen with a category list on the left and a contents view on the right.
 * setupUI builds both panes from the shared mVpData and keeps them in mFragments at positions 0
 * and 1. Pane widths are set as layout weights by orientation, both at setup and on every
 * configuration change. The resulting width is pushed into the contents fragment as its air-view
 * offset. Menu building, menu preparation, Back handling and activity results all read from or
 * forward to the contents fragment, so they need setupUI to have run first; the drawer, paging and
 * window-status hooks do nothing here.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.addcontents.InsertContentsAgent;
import com.samsung.android.app.pinboard.datamanger.CategoryManager;
import com.samsung.android.app.pinboard.util.Feature;
import com.samsung.android.app.pinboard.util.Utils;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import java.util.List;

public class SplitUIManager extends AbsMainUIManager{

	private static String TAG = "SplitUIManager";
	/**
	 * Left-pane weight in portrait. The right pane gets the rest, 1.0 - 0.59 = 0.41, so the two
	 * weights always sum to 1.
	 */
	private final float SPLIT_LEFT_WEIGHT_PORT = 0.59f;
	private final float SPLIT_LEFT_WEIGHT_LAND = 0.67f;
	/**
	 * Written by setSplitScreenWidth and returned by getLeftFragmentWidth. It stays 0 until a
	 * split has been applied with both pane views present.
	 */
	private int mLeftSpliteWidth = 0;


	public SplitUIManager(Activity act, FragmentManager fm){
		super(act, fm);
		mMultiWindow = new SMultiWindowActivity(act);
	}

	@Override
	public int getLayoutId(){
		return R.layout.pinboard_fragment;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Uses the orientation in the configuration passed in, not the activity's current
		// resources.
		boolean isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		setSplitScreenWidth(isLandscape);
	}

	@Override
	protected void setupUI(){
		// Weights are applied before the fragments are added, so on a first run
		// getFragmentByPosition(1) may return nothing; in that case only the weights and the
		// stored width are set.
		boolean isLandscape = (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		setSplitScreenWidth(isLandscape);

		//if activity recreate, fragmentmanager's fragment reload
		List< Fragment>  fragments =  mFragmentManager.getFragments();
		// After recreation the fragment manager brings back the old panes. Removing them first
		// keeps each container from holding a second fragment once the new ones are added below.
		if(fragments!=null){
			mFragmentManager.beginTransaction().remove(mFragmentManager.findFragmentById(R.id.category_container)).commit();
			mFragmentManager.beginTransaction().remove(mFragmentManager.findFragmentById(R.id.contents_container)).commit();
		}
		// for pinboard fragment container
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// Both panes are built from the same mVpData object.
		CategoryListFragment category = CategoryListFragment.newInstance(mVpData);
		ContentsViewFramgment contents = ContentsViewFramgment.newInstance(mVpData);

		if (category!=null) {
			ft.disallowAddToBackStack();
			ft.add(R.id.category_container, category);
		}

		if (contents!=null) {
			ft.disallowAddToBackStack();
			ft.add(R.id.contents_container, contents);
		}
		// Neither add goes on the back stack, so Back never pops a pane. commitAllowingStateLoss
		// lets the commit go through even after the activity state has been saved.
		ft.commitAllowingStateLoss();

		// getFragmentByPosition depends on these positions. Position 1 must stay the contents
		// fragment, because several methods cast it to ContentsViewFramgment.
		mFragments.put(0, category);
		mFragments.put(1, contents);

	}

	/**
	 * Splits the space between the two pane views by layout weight. It then stores a pixel width
	 * and hands it to the contents fragment as its air-view X offset.
	 */
	private void setSplitScreenWidth(boolean isLandscape){
		if(mActivity == null) return;


		LinearLayout left  = (LinearLayout)mActivity.findViewById(R.id.pinboard_left_screen);
		FrameLayout right = (FrameLayout)mActivity.findViewById(R.id.pinboard_right_screen);

		// Returns quietly when the current layout lacks either pane, and the previously stored
		// width is kept.
		if(left == null || right == null) return;

		// Width is WRAP_CONTENT, so the weights decide how the parent's spare space is shared.
		// Fresh params objects are built on every call.
		LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		if(isLandscape){

			pl.weight = SPLIT_LEFT_WEIGHT_LAND;
			left.setLayoutParams(pl);
			pr.weight = 1.0f - SPLIT_LEFT_WEIGHT_LAND;
			right.setLayoutParams(pr);
		}else{
			pl.weight = SPLIT_LEFT_WEIGHT_PORT;
			left.setLayoutParams(pl);
			pr.weight = 1.0f - SPLIT_LEFT_WEIGHT_PORT;
			right.setLayoutParams(pr);
		}
		// Multiplies the width from Utils.getScreenWidth by the left pane's weight. For example,
		// a 1080-pixel screen in portrait gives (int)(1080 * 0.59) = 637.
		mLeftSpliteWidth = (int)(Utils.getScreenWidth()*pl.weight);

		ContentsViewFramgment f = (ContentsViewFramgment)getFragmentByPosition(1);
		if(f!=null){
			f.setAirViewOffsetX(mLeftSpliteWidth);
			f.applyAirViewOffsetX();
		}

	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data, InsertContentsAgent insertContentsAgent, Handler handler){
		// Request 2222 with RESULT_OK reloads the panes and then sets the current category again,
		// so the selection carries over the reload.
		if     (requestCode == 2222 && resultCode == Activity.RESULT_OK){
			refreshFragments();
			setCategory(getCategory());

		}else if(requestCode == 3423 && resultCode == Activity.RESULT_OK){

			// -1 means no category came back in the result. The lookup below then tries to replace
			// it.
			int category = -1;
			if(data!=null){
				category = data.getIntExtra("category_id", -1);
			}

			// no category passed back: use the most recently created one
			if(category==-1){
				// Sorting by _id descending with a limit of one returns the row with the highest
				// id. A null cursor drops the whole result. An empty table leaves category at -1,
				// and that value is still sent.
				Cursor cursor = mActivity.getContentResolver().query(Constants.CATEGORY_URI, null, null, null, "_id DESC Limit 1");
				if( cursor == null ) return;
				if(cursor.getCount() > 0){
					cursor.moveToNext();
					category = cursor.getInt(cursor.getColumnIndex("_id"));
				}
				cursor.close();
			}

			//insert content
			if(insertContentsAgent != null){
				// The category id travels to the handler as the message's what value.
				handler.sendEmptyMessage(category);
			}

		}else{
			// Any other request code, and any non-OK result for the two codes above, is passed
			// unchanged to the contents fragment.
			ContentsViewFramgment fragment = (ContentsViewFramgment)getFragmentByPosition(1);
			if(fragment != null){
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	protected void onWindowStatusChanged(boolean isMultiWindow){
		return;
	}

	@Override
	protected void onCreateOptionsMenu(Menu menu){
		// Options items are inflated only while the contents fragment is not showing its search
		// UI. The visibility lines below run either way, and a NullPointerException from a missing
		// item is caught and logged.
		ContentsViewFramgment c = (ContentsViewFramgment) mFragmentManager.findFragmentById(R.id.contents_container);
		if(!c.isShowingSearchUI()) {
			mActivity.getMenuInflater().inflate(R.menu.pinboard_option, menu);
		}
		try{

			//need initialize for action bar  item that show before invalidate
			menu.setGroupVisible(R.id.editmode_menugroup, false);
			menu.setGroupVisible(R.id.contentview_menugroup, true);
			menu.findItem(R.id.menu_createcategory).setVisible(true);

			if(!Feature.IsEnableSamsungAccount()){
				menu.findItem(R.id.menu_syncsettings).setVisible(false);
			}

		}catch (NullPointerException e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreparedOptionsMenu(Menu menu) {
		ContentsViewFramgment c = (ContentsViewFramgment) mFragmentManager.findFragmentById(R.id.contents_container);
		
		// All counts and modes come from the fragment in R.id.contents_container, so this relies
		// on setupUI having added it.
		int categoryCount = CategoryManager.getCategoryCount(mActivity);
		int categoryItemCount = c.getCategoryItemCount();
		boolean bEditMode = c.getEditMode();
		int checkedItemCount = 0;
		if(bEditMode){
			// The checked-item count is read only in edit mode and stays 0 otherwise.
			checkedItemCount = c.getCheckedItemIds().length;
		}

		try {
			// Mode 4 hides both menu groups and shows only Cancel, which skips every edit-mode and
			// category rule below.
			if (c.getMode() == 4){
				menu.setGroupVisible(R.id.editmode_menugroup, false);
				menu.setGroupVisible(R.id.contentview_menugroup, false);
				menu.findItem(R.id.menu_cancel).setVisible(true);
			}else {
				menu.setGroupVisible(R.id.editmode_menugroup, bEditMode);
				menu.setGroupVisible(R.id.contentview_menugroup, !bEditMode);
				// On non-tablets, the create-category item made visible in onCreateOptionsMenu is
				// hidden again here.
				if(!Feature.IsTablet(mActivity)){
					menu.findItem(R.id.menu_createcategory).setVisible(false);
				}

				// search item
				if( bEditMode ){
					menu.findItem(R.id.menu_search).setVisible(false);
				}else{
					menu.findItem(R.id.menu_search).setVisible(!c.isSearchMode());
				}

				// edit mode in category?
				if (!bEditMode){
					// are there any category?  and not tag-filter mode? and not Location Tag mode
					if(categoryCount > 1 && !c.isTagfilterMode() && !c.isLocTagfilterMode() ){
						// Reorder and delete need more than one category. With a count of 1, or
						// with a tag or location-tag filter active, both are disabled.
						menu.findItem(R.id.menu_changeordercategory).setEnabled(true);
						menu.findItem(R.id.menu_deletecategory).setEnabled(true);
					}else{
						menu.findItem(R.id.menu_changeordercategory).setEnabled(false);
						menu.findItem(R.id.menu_deletecategory).setEnabled(false);
					}

					// are there category that you can change name?
					if (mCategory != -4
							&& mCategory != -1
							&& mCategory != -2
							&& mCategory != -3) {
						// Category Edit View or Changing Category Name
						if (Feature.IsEnableEditCategory(mActivity)) {
							// For any category other than -1 to -4, the edit-category feature
							// decides between one combined edit item and the separate template and
							// rename items.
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

					// select items enabled when at least one item exist
					if( c.getAdapter() != null && c.getAdapter().getCount() > 0 ){
						// Select is offered only when an adapter exists and it has at least one
						// row.
						menu.findItem(R.id.menu_select_item).setVisible(true);
					}else{
						menu.findItem(R.id.menu_select_item).setVisible(false);
					}

					// change view mode.
					if( categoryItemCount > 0 || -3 == mCategory ){
						// The view item shows when the category has items. When mCategory is -3 it
						// shows even with zero items.
						menu.findItem(R.id.menu_view).setVisible(true);
					}else{
						menu.findItem(R.id.menu_view).setVisible(false);
					}
				}else{

					if ( checkedItemCount > 0 ){
						// Share, delete and export each need at least one checked item.
						menu.findItem(R.id.menu_share).setVisible(true);
						menu.findItem(R.id.menu_delete).setVisible(true);
						menu.findItem(R.id.menu_export).setVisible(true);
					} else {
						menu.findItem(R.id.menu_share).setVisible(false);
						menu.findItem(R.id.menu_delete).setVisible(false);
						menu.findItem(R.id.menu_export).setVisible(false);
					}

					// move and copy item
					if( mCategory != -2 &&
						checkedItemCount > 0 &&
						!c.isTagfilterMode() &&
							!c.isLocTagfilterMode()){
						// Move and copy also need a category other than -2 and no tag or
						// location-tag filter.
						menu.findItem(R.id.menu_move).setVisible(true);
						menu.findItem(R.id.menu_copy).setVisible(true);
					}else {
						menu.findItem(R.id.menu_move).setVisible(false);
						menu.findItem(R.id.menu_copy).setVisible(false);
					}
				}
			}

			if(!Feature.IsEnableSamsungAccount()){
				// This runs in every mode, mode 4 included, so the sync settings item stays hidden
				// whenever the account feature is off.
				menu.findItem(R.id.menu_syncsettings).setVisible(false);
			}

		}catch (NullPointerException e){
			// The catch also stops any remaining visibility updates at the first missing item.
			e.printStackTrace();
		}
	}

	@Override
	protected void onBackPressed(){
		ContentsViewFramgment vpContents = (ContentsViewFramgment) getFragmentByPosition(1);
		// A Back press in edit mode only leaves edit mode. A press outside edit mode finishes the
		// activity.
		if(vpContents.getEditMode()){
			vpContents.setEditMode(false);
		}else{
			mActivity.finish();
		}
	}

	@Override
	protected void closeDrawer(){
		return;
	}

	@Override
	protected void toggleViewPage(){
		return;
	}

	@Override
	protected void notifyDataSetChanged(){
		refreshFragments();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState){

	}

	@Override
	public int getLeftFragmentWidth(){
		// Returns the value from the last successful setSplitScreenWidth, or 0 if none has run.
		return mLeftSpliteWidth;
	}
	
}
