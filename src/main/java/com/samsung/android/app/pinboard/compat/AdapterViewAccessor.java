/*
 * Declares the three multi-select operations on an AdapterView that AdapterViewWrappers forwards
 * to the implementation it picks: reading the view's listener, installing one, and firing a
 * per-item selection notification.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

interface AdapterViewAccessor {
    MultiSelectListener getMultiSelectedListener(AdapterView<ListAdapter> view);
    void setMultiSelectedListener(AdapterView view, MultiSelectListener listener);
    boolean notifyMultiSelected(AdapterView<ListAdapter> view, View selectedView, int position, long id, boolean selectAction,
                                                       boolean animate, boolean announceForTalkBack);
}
