/*
 * Tag on popup menu items; PopupItemClickListener acts on type 0 and 1.
 */
package com.samsung.android.app.pinboard.ui.airview;

class MenuItemTag {
	int type;
	int position;

	MenuItemTag(int type, int position) {
		this.type = type;
		this.position = position;
	}
}
