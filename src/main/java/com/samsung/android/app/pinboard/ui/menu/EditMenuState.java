/*
 * Sets options menu visibility for edit mode. Only the edit group stays visible, and the item
 * actions depend on how many entries the model reports as selected.
 */
package com.samsung.android.app.pinboard.ui.menu;

import android.content.Context;
import android.view.Menu;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

public class EditMenuState extends BaseMenuState {

    EditMenuState(Context context, ScrapbookModel selection) {
        super(context, selection);
    }

    @Override
    public void updateMenu(Menu menu) {
        if (menu == null) {
            return;
        }

        // Groups are set first and items after them, so the per-item choices below are what
        // remains for any of these items that sit inside a group shown here.
        menu.setGroupVisible(R.id.menu_group_normal, false);
        menu.setGroupVisible(R.id.menu_group_edit, true);
        menu.setGroupVisible(R.id.menu_group_picker, false);
        menu.setGroupVisible(R.id.menu_group_share, false);

        // Example: a count of 1 shows delete, export, move and copy but hides merge. A count of 2
        // or more also shows merge, and 0 hides all five.
        int selectedSize = selection.getSelectedCount();
        if (selectedSize > 0) {
            menu.findItem(R.id.menu_delete).setVisible(true);
            menu.findItem(R.id.menu_export).setVisible(true);
            menu.findItem(R.id.menu_move).setVisible(true);
            menu.findItem(R.id.menu_copy).setVisible(true);
        } else {
            menu.findItem(R.id.menu_delete).setVisible(false);
            menu.findItem(R.id.menu_export).setVisible(false);
            menu.findItem(R.id.menu_move).setVisible(false);
            menu.findItem(R.id.menu_copy).setVisible(false);
        }

        if (selectedSize > 1) {
            menu.findItem(R.id.menu_merge).setVisible(true);
        } else {
            menu.findItem(R.id.menu_merge).setVisible(false);
        }

        // Share stays hidden in this mode whatever the selection count.
        menu.findItem(R.id.menu_share).setVisible(false);
    }
}
