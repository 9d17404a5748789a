/*
 * Combines the selection, touch-callback and action-bar attach contracts into one type, which the
 * launcher creates and attaches.
 */
package com.samsung.android.app.pinboard.ui.category.drag;

import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;
import com.samsung.android.app.pinboard.ui.controller.model.SelectionMarker;
import com.samsung.android.app.pinboard.ui.controller.model.TouchCallback;

public interface DragCategoryView extends SelectionMarker, TouchCallback, ActionBarAttachable{
	
	
}
