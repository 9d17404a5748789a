/*
 * On long press, replaces any drawing-memo menu that is showing with a new one, built from the
 * memo's spd path and the rectangle stored in the pressed view's tag.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

class ClipCardLongClickListener implements View.OnLongClickListener {
    final ClipCardView clipCard;

    ClipCardLongClickListener(ClipCardView clipCardView) {
        this.clipCard = clipCardView;
    }

    @Override
    public boolean onLongClick(View view) {
        // With no drawing memo, a null spd path is passed on to menu creation.
        String spdPath = this.clipCard.drawingMemo != null ? this.clipCard.drawingMemo.spdPath : null;
        // A showing menu is dismissed first so that only one menu is on screen.
        if (this.clipCard.contextMenuDialog != null && this.clipCard.contextMenuDialog.isShowing()) {
            this.clipCard.contextMenuDialog.dismiss();
        }
        Rect rect = (Rect) view.getTag();
        this.clipCard.contextMenuDialog = this.clipCard.createDrawingMemoMenu(spdPath, rect);
        // Creation may return null, and then nothing is shown; returning false leaves the long
        // press unconsumed.
        if (this.clipCard.contextMenuDialog != null) {
            this.clipCard.contextMenuDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            this.clipCard.contextMenuDialog.show();
        }
        return false;
    }
}
