/*
 * Sets options menu visibility for normal browsing. Only the normal group is shown, and single
 * items follow the model's content count, clip count and template id, plus a help feature check.
 */
package com.samsung.android.app.pinboard.ui.menu;

import android.content.Context;
import android.view.Menu;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.util.FeatureUtils;

public class NormalMenuState extends BaseMenuState {

    NormalMenuState(Context context, ScrapbookModel selection) {
        super(context, selection);
    }

    @Override
    public void updateMenu(Menu menu) {
        if (menu == null) {
            return;
        }

        menu.setGroupVisible(R.id.menu_group_normal, true);
        menu.setGroupVisible(R.id.menu_group_edit, false);
        menu.setGroupVisible(R.id.menu_group_picker, false);
        menu.setGroupVisible(R.id.menu_group_share, false);

        // With no content, editing, sharing and both layout switches are hidden together, whatever
        // the template id.
        int contentCount = selection.getContentCount();
        if (contentCount > 0) {
            menu.findItem(R.id.menu_edit_mode).setVisible(true);
            menu.findItem(R.id.menu_share_mode).setVisible(true);
            // Template id 0 offers the switch to list layout, and any other id offers the switch
            // to thumbnail layout, so exactly one of the two is shown.
            if (selection.getTemplateId() == 0) {
                menu.findItem(R.id.menu_change_to_thumbnail_layout).setVisible(false);
                menu.findItem(R.id.menu_change_to_list_layout).setVisible(true);
            } else {
                menu.findItem(R.id.menu_change_to_thumbnail_layout).setVisible(true);
                menu.findItem(R.id.menu_change_to_list_layout).setVisible(false);
            }
        } else {
            menu.findItem(R.id.menu_edit_mode).setVisible(false);
            menu.findItem(R.id.menu_share_mode).setVisible(false);
            menu.findItem(R.id.menu_change_to_thumbnail_layout).setVisible(false);
            menu.findItem(R.id.menu_change_to_list_layout).setVisible(false);
        }

        // Search depends on the clip count rather than the content count, so it can be shown even
        // when the edit and share items are hidden.
        int clipCount = selection.getClipCount();
        if (clipCount > 0) {
            menu.findItem(R.id.menu_search).setVisible(true);
        } else {
            menu.findItem(R.id.menu_search).setVisible(false);
        }

        boolean isVisible = FeatureUtils.isHelpMenuEnabled(context);
        menu.findItem(R.id.menu_help).setVisible(isVisible);
    }
}
