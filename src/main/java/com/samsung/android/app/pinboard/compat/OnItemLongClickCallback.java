/*
 * A long click that does not depend on the platform; returning true reports the event as handled.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

public interface OnItemLongClickCallback {
    boolean onItemLongClick(View parent, View view, int position, long id);
}
