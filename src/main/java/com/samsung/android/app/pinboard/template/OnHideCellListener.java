/*
 * Single-method callback: onHide takes no arguments and returns nothing.
 */
package com.samsung.android.app.pinboard.template;

public interface OnHideCellListener {
    public void onHide();
}
