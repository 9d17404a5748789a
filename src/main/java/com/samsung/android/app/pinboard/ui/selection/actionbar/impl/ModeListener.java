/*
 * The show and hide pair that the presenter toggles as view modes change.
 */
package com.samsung.android.app.pinboard.ui.selection.actionbar.impl;

public interface ModeListener {

    void show();

    void hide();

}
