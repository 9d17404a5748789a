/*
 * Sets options menu visibility for long-click edit mode. It uses the same groups as edit mode, but
 * share is among the actions shown once anything is selected.
 */
package com.samsung.android.app.pinboard.ui.menu;

import android.content.Context;
import android.view.Menu;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

public class LongClickEditMenuState extends BaseMenuState {

    LongClickEditMenuState(Context context, ScrapbookModel selection) {
        super(context, selection);
    }

    @Override
    public void updateMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        // Each item id used below must exist in the inflated menu, since findItem's result is used
        // directly. Item visibility is applied after the groups, so it is what remains.
        menu.setGroupVisible(R.id.menu_group_normal, false);
        menu.setGroupVisible(R.id.menu_group_edit, true);
        menu.setGroupVisible(R.id.menu_group_picker, false);
        menu.setGroupVisible(R.id.menu_group_share, false);
        // Example: a count of 1 shows delete, share, export, move and copy and hides merge. A
        // count of 2 or more also shows merge.
        int selectedSize = selection.getSelectedCount();
        if (selectedSize > 0) {
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_share).setVisible(true);
            menu.findItem(R.id.menu_export).setVisible(true);
            menu.findItem(R.id.menu_move).setVisible(true);
            menu.findItem(R.id.menu_copy).setVisible(true);
        } else {
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_share).setVisible(false);
            menu.findItem(R.id.menu_export).setVisible(false);
            menu.findItem(R.id.menu_move).setVisible(false);
            menu.findItem(R.id.menu_copy).setVisible(false);
        }
        if (selectedSize > 1) {
            menu.findItem(R.id.menu_merge).setVisible(true);
        } else {
            menu.findItem(R.id.menu_merge).setVisible(false);
        }
    }
}
