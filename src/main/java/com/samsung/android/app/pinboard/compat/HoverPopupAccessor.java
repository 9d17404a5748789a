/*
 * Hover-popup, scroll-factor, action-popup and multi-selection operations on a single View,
 * implemented by SemViewWrapper and ViewWrapper and reached through HoverPopupWrapper2.
 */
package com.samsung.android.app.pinboard.compat;

public interface HoverPopupAccessor {
    Object getHoverPopupWindow();
    Object getHoverPopup();

    void setHoverPopupType(int type);
    float getVerticalScrollFactor();
    void setActionPopupMenuItemEnabled(int menuItemId, boolean enabled);
    boolean isActionPopupWindowEnabled();
    void enableActionPopupWindow(boolean enable);

    void setMultiSelectionEnabled(boolean enable);
}
