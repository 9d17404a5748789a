/*
 * Menu state for picker mode. Only the picker group is made visible, with no per-item changes and
 * no reads from the model, so the selection has no effect on the result.
 */
package com.samsung.android.app.pinboard.ui.menu;

import android.content.Context;
import android.view.Menu;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

public class PickerMenuState extends BaseMenuState {

    PickerMenuState(Context context, ScrapbookModel selection) {
        super(context, selection);
    }

    @Override
    public void updateMenu(Menu menu) {
        if (menu == null) {
            return;
        }

        menu.setGroupVisible(R.id.menu_group_normal, false);
        menu.setGroupVisible(R.id.menu_group_edit, false);
        menu.setGroupVisible(R.id.menu_group_picker, true);
        menu.setGroupVisible(R.id.menu_group_share, false);
    }
}
