/*
 * Turns the three contextual menu choices into manager actions. Color and memo open the matching
 * popup with the anchor rectangle and annotation saved by the latest showContextualMenu call, and
 * delete goes straight to the action listener.
 */
package com.samsung.android.app.pinboard.ui.highlight;

class ContextualMenuCallbacks implements MenuSelectListener {
    final HighlightPopupManager manager;

    ContextualMenuCallbacks(HighlightPopupManager manager) {
        this.manager = manager;
    }

    @Override
    public void onColorMenu() {
        manager.showColorPicker(manager.anchorLeft,
                                   manager.anchorTop,
                                   manager.anchorRight,
                                   manager.anchorBottom,
                                   manager.annotation);
    }

    @Override
    public void onMemoMenu() {
        manager.showMemoEdit(manager.anchorLeft,
                                manager.anchorTop,
                                manager.anchorRight,
                                manager.anchorBottom,
                                manager.annotation);
    }

    @Override
    public void onDeleteMenu() {
        // Delete is silently dropped when no action listener has been set.
        if (manager.actionListener != null) {
            manager.actionListener.onDeleteRequested(manager.annotation);
        }
    }
}
