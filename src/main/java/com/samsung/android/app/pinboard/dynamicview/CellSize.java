package com.samsung.android.app.pinboard.dynamicview;

/**
 * The span of a cell in grid units: columns across and rows down.
 */
public class CellSize {
	public final int columns;
	public final int rows;

	public CellSize(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
	}
}
