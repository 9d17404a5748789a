/*
 * Contract for anything that applies visibility rules to a given options Menu.
 */
package com.samsung.android.app.pinboard.ui.menu;

import android.view.Menu;

public interface MenuUpdater {
    void updateMenu(Menu menu);
}
