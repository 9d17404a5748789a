/*
 * Callback invoked with the integer id of a removed item.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

public interface OnIdRemoved {
    void onIdRemoved(int id);
}
