/*
 * Marker type adding nothing to ActionBarAttachable; CategorySpinnerUi implements it.
 */
package com.samsung.android.app.pinboard.ui.category.spinner;

import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;

public interface SpinnerContract extends ActionBarAttachable {
}
