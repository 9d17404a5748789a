package com.samsung.android.app.pinboard.dynamicview;

/**
 * The bottom edge of a grid column and the id of the last cell placed in it.
 */
class ColumnInfo {
	int bottom;
	int lastId = -1;

	void setBottom(int bottom) {
		this.bottom = bottom;
	}

	void setLastId(int lastId) {
		this.lastId = lastId;
	}
}
