/*
 * App-side multi-selection callback: start and stop events carry first and last positions, and
 * per-item events carry the view, position, id and selection flags. The forwarders and reflective
 * wrappers in this package translate platform listeners to and from it.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;

public interface MultiSelectListener {
    public void onSelectionStarted(int first, int last);
    public void onMultiSelected(AdapterView<?> adapterView, View view, int position, long id, boolean selected,
                                 boolean aInitiatedByTalkBack, boolean needToAnnounceForTalkBack);
    public void onSelectionStopped(int first, int last);
}
