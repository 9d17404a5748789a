/*
 * Forwards a selected color to the manager's action listener, paired with the annotation the
 * manager last stored; does nothing when no listener is set.
 */
package com.samsung.android.app.pinboard.ui.highlight;

class ColorSelectCallback implements ColorSelectListener {
    final HighlightPopupManager manager;

    ColorSelectCallback(HighlightPopupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onColorSelected(int color) {
        if (manager.actionListener != null) {
            manager.actionListener.onColorChanged(manager.annotation, color);
        }
    }
}
