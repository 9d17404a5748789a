package com.samsung.android.app.pinboard.dynamicview;

/**
 * Where a placed cell sits: its id, first column, column span and bounds.
 */
class RowInfo {
	final int columnCount;
	int id;
	int column;
	int span;
	int left;
	int top;
	int width;
	int height;
	boolean firstRow;

	RowInfo(int columnCount) {
		this.columnCount = columnCount;
	}

	void set(int id, int column, int span, int left, int top, int width, int height, boolean firstRow) {
		this.id = id;
		this.column = column;
		this.span = span;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.firstRow = firstRow;
	}
}
