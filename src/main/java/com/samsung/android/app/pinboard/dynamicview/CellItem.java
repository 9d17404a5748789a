/*
 * Mutable cell record; onHide is an empty hook that subclasses may override.
 */
package com.samsung.android.app.pinboard.dynamicview;

public class CellItem {
    public int sizeType;
    public int id;
    public int mBackground = 0;
    public int extraHeight = 0;

    public void onHide() {
    }
}
