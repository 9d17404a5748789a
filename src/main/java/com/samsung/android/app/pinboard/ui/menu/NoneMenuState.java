/*
 * Menu state for view modes with no dedicated state. It hides all four known menu groups and
 * changes no single item.
 */
package com.samsung.android.app.pinboard.ui.menu;

import android.content.Context;
import android.view.Menu;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

public class NoneMenuState extends BaseMenuState {

    NoneMenuState(Context context, ScrapbookModel selection) {
        super(context, selection);
    }

    @Override
    public void updateMenu(Menu menu) {
        if (menu == null) {
            return;
        }

        // The model is never read, so the result does not depend on selection or content.
        menu.setGroupVisible(R.id.menu_group_normal, false);
        menu.setGroupVisible(R.id.menu_group_edit, false);
        menu.setGroupVisible(R.id.menu_group_picker, false);
        menu.setGroupVisible(R.id.menu_group_share, false);
    }
}
