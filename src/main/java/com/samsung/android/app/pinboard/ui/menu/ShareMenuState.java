/*
 * Menu state for share mode. Only the share group is visible, and its share item appears only
 * while the model reports at least one selected entry.
 */
package com.samsung.android.app.pinboard.ui.menu;

import android.content.Context;
import android.view.Menu;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

public class ShareMenuState extends BaseMenuState {

    ShareMenuState(Context context, ScrapbookModel selection) {
        super(context, selection);
    }

    @Override
    public void updateMenu(Menu menu) {
        if (menu == null) {
            return;
        }

        menu.setGroupVisible(R.id.menu_group_normal, false);
        menu.setGroupVisible(R.id.menu_group_edit, false);
        menu.setGroupVisible(R.id.menu_group_picker, false);
        menu.setGroupVisible(R.id.menu_group_share, true);

        // Example: a count of 0 hides the share item even though its group was just made visible,
        // while a count of 3 shows it.
        int selectedSize = selection.getSelectedCount();
        if (selectedSize > 0) {
            menu.findItem(R.id.menu_share_item).setVisible(true);
        } else {
            menu.findItem(R.id.menu_share_item).setVisible(false);
        }
    }
}
