/*
 * Callback for dismissal, touch-move coordinates returning a boolean, and edit toggles.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

public interface TouchCallback {
    void onDismiss();

    boolean onTouchMove(float x, float y);

    void onEditToggled(boolean is_edit_mode);
}
