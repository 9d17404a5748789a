/*
 * Handles clicks on the contextual menu entries. It maps the clicked view's id to the matching
 * MenuSelectListener call and then closes the menu.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.SemLogger;

class MenuClickListener implements View.OnClickListener {
    final HighlightMenuDialog dialog;

    MenuClickListener(HighlightMenuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, the click is only logged and the menu stays open.
        if (dialog.listener == null) {
            SemLogger
                    .error("HighlightContextualMenuPopup", "OnMenuSelectListener is not set!!!");
        } else {
            switch (view.getId()) {
                case R.id.menu_color:
                    dialog.listener.onColorMenu();
                    break;
                case R.id.menu_memo:
                    dialog.listener.onMemoMenu();
                    break;
                case R.id.menu_delete:
                    dialog.listener.onDeleteMenu();
                    break;
            }
            // Dismiss runs for any id, including ids the switch does not list.
            dialog.dismiss();
        }
    }
}
