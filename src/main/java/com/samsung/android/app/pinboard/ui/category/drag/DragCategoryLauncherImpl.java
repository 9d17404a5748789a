/*
 * Creates a DragCategoryListFragment as the drag category view and forwards attach to it. That
 * call installs the fragment and registers it with the model.
 */
package com.samsung.android.app.pinboard.ui.category.drag;

import android.app.Activity;

import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

public class DragCategoryLauncherImpl implements ActionBarAttachable {
	/**
	 * Replaced by a new fragment on each attach.
	 */
	DragCategoryView view;
	
	@Override
	public void attach(Activity activity, ScrapbookActions controller, ScrapbookModel model) {
		view = new DragCategoryListFragment();
		view.attach(activity, controller, model);
	}

}
