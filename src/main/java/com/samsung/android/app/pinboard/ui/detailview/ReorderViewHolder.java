/*
 * Caches a reorder row's check box, cell view and image view so a recycled row skips repeated view
 * lookups. When rootView is set and the check box is not yet bound, getCheckBox finds it from
 * rootView and gives it a shown hover popup on that first lookup.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.ui.CellView;

class ReorderViewHolder {
    final ReorderAdapter adapter;
    CheckBox checkBox;
    CellView cellView;
    ImageView imageView;
    View rootView;

    ReorderViewHolder(ReorderAdapter adapter) {
        this.adapter = adapter;
    }

    public CheckBox getCheckBox() {
        // Looks the check box up from the root view when it has not been bound yet
        if (this.rootView != null && this.checkBox == null) {
            this.checkBox = (CheckBox) this.rootView.findViewById(R.id.checkbox);
            HoverPopupWrapper2.create(this.adapter.context, this.checkBox).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
        }
        return this.checkBox;
    }
}
