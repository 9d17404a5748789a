/*
 * Mutable record of one cell's placement: id, start column, column span, position, size and a
 * first-row flag, plus a per-column list.
 */
package com.samsung.android.app.pinboard.dynamicview;

import java.util.ArrayList;

public class CellLinkInfo {
    public int id;
    public int startColumn;
    public int columnSize;
    public ArrayList<Integer> column;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean bFirstRow;

    /**
     * Fills column with maxColumn entries of -1. setData never touches this list, so callers fill
     * it themselves.
     */
    public CellLinkInfo(int maxColumn) {
        this.column = new ArrayList<Integer>();
        this.bFirstRow = false;
        for (int i = 0; i < maxColumn; ++i) {
            this.column.add(-1);
        }
    }

    /**
     * Overwrites every scalar field but leaves the column list as it is.
     */
    public void setData(int id, int startColumn, int colspan, int x, int y, int width, int height, boolean isFirstRow) {
        this.id = id;
        this.startColumn = startColumn;
        this.columnSize = colspan;
        this.bFirstRow = isFirstRow;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // Example: id 3, columns [0, -1] and first row true give "3:[0, -1](true)".
        return this.id + ":" + this.column.toString() + "(" + this.bFirstRow + ")";
    }
}
