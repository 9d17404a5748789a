/*
 * Delivers a delayed long press on the key-pressed item. It acts only if the position is valid and
 * its child is still pressed while the view has a parent, then fills contextMenuInfo, calls the
 * long-click listener and sets keyLongPressed.
 */
package com.samsung.android.app.pinboard.dynamicview;

import android.view.View;
import android.widget.AdapterView;

class LongPressRunnable implements Runnable {
	final DynamicView view;

	LongPressRunnable(DynamicView dynamicview) {
		super();
		view = dynamicview; 
	}

	@Override
	public void run() {
		if (view.keyPressPosition != DynamicView.INVALID_POSITION) {
			// Children map to adapter positions offset by firstPosition.
			View v = view.getChildAt(view.keyPressPosition - view.firstPosition);
			if (v != null && v.isPressed() && view.getParent() != null) {
				AdapterView.OnItemLongClickListener listener = view.getOnItemLongClickListener();
				if (listener != null) {
					// The item id is cast to int before it is stored and passed on.
					final int id = (int) view.adapter.getItemId(view.keyPressPosition);
					view.contextMenuInfo.targetView =  view.pressedKeyView;
					view.contextMenuInfo.position =  view.keyPressPosition;
					view.contextMenuInfo.id = id;
					listener.onItemLongClick(view, v, view.keyPressPosition, id);
					view.keyLongPressed = true;
				}
			}
		}
	}
}
