/*
 * Supplies a ViewPager with one DetailViewLayout page per clip id, and uses the page view itself
 * as the key object for each page.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.pinboard.SmartClipUris;

import java.util.ArrayList;

public class DetailViewPagerAdapter extends PagerAdapter implements SmartClipUris{

	private String logTag = "DetailViewPagerAdapter";

	private Context context ;
	private ArrayList<Integer> clipIds;

	public DetailViewPagerAdapter(Context context, ArrayList<Integer> clipIds) {
		this.context = context ;
		this.clipIds = clipIds ;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		int clipId = clipIds.get(position);

		DetailViewLayout clipView = new DetailViewLayout(context, clipId);
		// The tag carries the position, so position 3 becomes "detailview_3" and other code can
		// find the page with findViewWithTag.
		clipView.setTag("detailview_" + position);

		((ViewPager) container).addView(clipView);

		return clipView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		if (object != null) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * PagerAdapter's ViewGroup overload forwards to the View overload above, which is the one that
	 * removes the page.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object); 
	}

	@Override
	public int getCount() {
		return clipIds.size();
	}

	/**
	 * POSITION_NONE makes the pager destroy and rebuild every page whenever notifyDataSetChanged
	 * is called.
	 */
	@Override
	public int getItemPosition(Object obj) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
