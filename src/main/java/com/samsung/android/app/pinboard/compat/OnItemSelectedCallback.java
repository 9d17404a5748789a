/*
 * Selection events that do not depend on the platform, including the case where the selection is
 * cleared.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

public interface OnItemSelectedCallback {

    void onItemSelected(View parent, View view, int position, long id);
    void onNothingSelected(View parent);
}
