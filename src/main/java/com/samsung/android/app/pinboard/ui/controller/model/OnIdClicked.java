/*
 * Callback invoked with the integer clip id of a clicked item.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

public interface OnIdClicked {
    void onIdClicked(int clipId);
}
