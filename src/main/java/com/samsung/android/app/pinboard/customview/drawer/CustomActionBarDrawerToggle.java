/*
 * Replaces the action bar's home indicator image with a drawer icon and, as a drawer listener,
 * slides that icon sideways while the drawer moves and updates its accessibility description when
 * the drawer opens or closes. The constructor finds the indicator as the first child of the parent
 * of android.R.id.home, so it needs the action bar to be present already. It also needs that child
 * to be an ImageView laid out with FrameLayout parameters. onDrawerSlide and the open and close
 * callbacks all work on the indicator and base padding that the constructor captures.
 */
package com.samsung.android.app.pinboard.customview.drawer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CustomActionBarDrawerToggle  implements CustomDrawerLayout.DrawerListener {
	Activity mRootActivity = null;
	CustomDrawerLayout mDrawerLayout = null;
	ImageView mHomeIndicator = null;
	int mHomeIndicatorLPadding;
	int mOpenDrawerContentDescRes;
	int mCloseDrawerContentDescRes;

	public CustomActionBarDrawerToggle(Activity activity, CustomDrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {

		  mRootActivity = activity;
		  mRootActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
		  mRootActivity.getActionBar().setHomeButtonEnabled(true);
		  mDrawerLayout = drawerLayout;

		  //Find home indicator
		  ViewGroup actionBarHomeView =
		    (ViewGroup) mRootActivity.findViewById(android.R.id.home).getParent();
		  mHomeIndicator = (ImageView) actionBarHomeView. getChildAt(0);

		  //Change default image for home indicator
		  mHomeIndicator.setImageResource(drawerImageRes);

		  //Modify left padding of home indicator
		  FrameLayout.LayoutParams fParam = (FrameLayout.LayoutParams) mHomeIndicator.getLayoutParams();
		  // The indicator's left margin becomes the base horizontal padding that onDrawerSlide
		  // shares out between the left and right sides.
		  mHomeIndicatorLPadding = fParam.leftMargin;
		  mHomeIndicator.setPadding(mHomeIndicatorLPadding, 0, 0, 0);

		  // get content descriptions
		  mOpenDrawerContentDescRes = openDrawerContentDescRes;
		  mCloseDrawerContentDescRes = closeDrawerContentDescRes;

		 }

		 @Override
		 public void onDrawerClosed(View drawerView) {
			 // Content descriptions are resolved from resource ids at each callback, so the
			 // current locale's strings are used.
			 mHomeIndicator.setContentDescription(
					 mRootActivity.getString(mCloseDrawerContentDescRes)
					 );
		 }

		 @Override
		 public void onDrawerOpened(View drawerView) {
		  mHomeIndicator.setContentDescription(
		    mRootActivity.getString(mOpenDrawerContentDescRes));
		 }

		 @Override
		 public void onDrawerSlide(View drawerView, float slideOffset) {

			 // Moves padding from left to right in proportion to the slide while the total stays
			 // equal to the base. For example, a base of 16 at offset 0.5 gives moveX 8, so the
			 // padding is (8, 0, 8, 0). At offset 1 it is (0, 0, 16, 0), which shifts the icon
			 // left by the full margin.
			 int moveX = (int) Math.abs(mHomeIndicatorLPadding * slideOffset);
			 mHomeIndicator.setPadding(
						mHomeIndicatorLPadding - moveX, 0, moveX, 0);

		 }

		 @Override
		 public void onDrawerStateChanged(int newState) {
		 // Action to do when drawer's state is changed
		 }

		 public void syncState() {
		 // Add this function like default ActionBarDrawerToggle for sync
		 // drawer's state with whole framework
		 }
}
