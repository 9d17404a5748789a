/*
 * Handles a long press on a list cell by view mode. Picker mode does nothing. Normal mode enters
 * long-click edit mode and selects the item. Share and delete modes only select the item. The two
 * edit modes select it and start a drag of the whole selection when at most 50 items are selected.
 * Only picker and normal mode return true; every other path returns false.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.content.ClipData;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final ContentsListFragment fragment;

    ItemLongClickListener(ContentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long itemId) {
        SemLogger.debug("ContentsListFragment", "onItemLongClick() : position = " + position + ", id = " + itemId);

        boolean retVal = true;

        PinboardUtils.ignoreTouchVibrate(fragment.activity);

        if (fragment.contentModel.getMode() == ViewMode.PICKER) {
            return retVal;
        }

        // Entering long-click edit mode before selecting puts the pressed item into a selection
        // that already exists.
        if (fragment.contentModel.getMode() == ViewMode.NORMAL) {
            fragment.presenter.setLongClickEditMode();
            fragment.presenter.selectItem((int) itemId);
        } else {

            // In share or delete mode, the pressed item is selected when it is not selected yet,
            // and nothing else happens.
            if ((this.fragment.contentModel.getMode() == ViewMode.SHARE || this.fragment.contentModel.getMode() == ViewMode.DELETE)
                && this.fragment.contentModel.isSelected((int) itemId) == false) {
                this.fragment.presenter.selectItem((int) itemId);
            }

            if (fragment.contentModel.getMode() == ViewMode.EDIT || fragment.contentModel.getMode() == ViewMode.LONGCLCIK_EDIT) {

                // The pressed item is selected first so it is counted in the selection that gets
                // dragged.
                if (!fragment.contentModel.isSelected((int) itemId)) {
                    this.fragment.presenter.selectItem((int) itemId);
                }

                // Example: with 51 selected items no drag starts and a toast names the limit of
                // 50; exactly 50 items still drag.
                if (fragment.contentModel.getSelectedCount() > 50) {
                    String format = fragment.getResources().getString(R.string.toast_share_item_limit, 50);
                    Toast.makeText(fragment.activity, format, Toast.LENGTH_LONG).show();
                    retVal = false;
                } else {
                    // The clip data carries every selected id, not only the pressed one, and the
                    // shadow is built with the selected count.
                    ClipData data = fragment.createClipData(fragment.contentModel.getSelectedItemIds());
                    View.DragShadowBuilder dragShadow = fragment.createDragShadow(view, fragment.contentModel.getSelectedCount());

                    boolean dragStarted = false;

                    // No drag starts if the shadow or the clip data is null, and startDrag can
                    // still return false.
                    if (dragShadow != null && (data != null)) {
                        dragStarted = view.startDrag(data, dragShadow, null, 0);
                    }

                    // Only a drag that the system started makes the pressed view visible, moves
                    // the presenter into drag state and prepares the drag images.
                    if (dragStarted) {
                        view.setVisibility(View.VISIBLE);
                        this.fragment.presenter.startDrag();
                        fragment.prepareDragImages();
                    }

                    // False is returned whether or not the drag started.
                    retVal = false;
                }

            } else {
                retVal = false;
            }
        }

        return retVal;
    }

}
