/*
 * An item click that does not depend on the platform, with the list passed as a plain View.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

public interface OnItemClickCallback {
    void onItemClick(View parent, View view, int position, long id);
}
