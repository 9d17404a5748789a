/*
 * Collects the item ids swept over during one multi-select gesture in the fragment's selectedIds
 * list, then applies them when the gesture ends. Start and stop both schedule the popup dismissal
 * with no delay. Each selected callback appends the adapter id for that position. At stop, a
 * normal view is first switched to edit mode, then every collected id is toggled through the
 * presenter and the list is cleared.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.app.pinboard.compat.MultiSelectListener;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;
import com.samsung.android.app.pinboard.util.SemLogger;

class ContentsMultiSelectListener implements MultiSelectListener {
    private final ContentsListFragment fragment;

    ContentsMultiSelectListener(ContentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionStarted(int x, int y) {
        SemLogger.debug("ContentsListFragment", "onTwMiultiSelectStart()");
        fragment.schedulePopupDismiss(0);
    }

    @Override
    public void onMultiSelected(AdapterView<?> adapterView, View view, int position, long id, boolean selected,
                                boolean aInitiatedByTalkBack, boolean needToAnnounceForTalkBack) {
        SemLogger.debug("ContentsListFragment", "onTwMultiSelected(), position = " + position);
        // The selected flag is ignored and duplicates are not filtered, so an id reported twice is
        // toggled twice at stop; the adapter's long id is cast to int.
        fragment.selectedIds.add ((int)fragment.adapter.getItemId(position));
    }

    @Override
    public void onSelectionStopped(int x, int y) {
        SemLogger.debug("ContentsListFragment", "onTwMultiSelectStop()");
        // Edit mode is set before any of the toggles below run.
        if (fragment.contentModel.getMode() == ViewMode.NORMAL) {
            fragment.presenter.setEditMode();
        }
        // Each collected id toggles: a selected one is deselected and any other is selected.
        for (int i = 0; i < fragment.selectedIds.size(); i++) {
            if (fragment.contentModel.isSelected(fragment.selectedIds.get(i))) {
                fragment.presenter.deselectItem(fragment.selectedIds.get(i));
            } else {
                fragment.presenter.selectItem(fragment.selectedIds.get(i));
            }
        }
        // Clearing keeps the ids of one gesture out of the next gesture.
        fragment.selectedIds.clear();
        fragment.schedulePopupDismiss(0);
    }
}
