/*
 * Callbacks for the three contextual menu entries: color, memo and delete.
 */
package com.samsung.android.app.pinboard.ui.highlight;

public interface MenuSelectListener {
    public void onColorMenu();

    public void onMemoMenu();

    public void onDeleteMenu();
}
