/*
 * Routes a tap on a list cell by the content model's view mode. Picker mode lets the cell's stored
 * action bind the position against the content filter. Normal mode runs the fragment's click
 * action. Every other mode toggles whether the tapped id is selected.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;

class ItemClickListener implements AdapterView.OnItemClickListener {
    private final ContentsListFragment fragment;

    ItemClickListener(ContentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cell's tag must hold a CellViewState; it is read before the mode check but used only
        // in picker mode.
        CellViewState vs = (CellViewState) v.getTag();

        if (this.fragment.contentModel.getMode() == ViewMode.PICKER) {
            vs.action.bindPosition(v, fragment.contentModel.getContentFilter());
            return;
        }

        if (fragment.contentModel.getMode() == ViewMode.NORMAL) {
            fragment.doClickAction(v);
        } else {
            // In selection modes, a tap deselects a selected id and selects any other id; the id
            // is cast from long to int.
            if (fragment.contentModel.isSelected((int) id)) {
                fragment.presenter.deselectItem((int) id);
            } else {
                fragment.presenter.selectItem((int) id);
            }
        }
    }
}
