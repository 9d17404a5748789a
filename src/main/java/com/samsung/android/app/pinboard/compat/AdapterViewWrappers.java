/*
 * Routes multi-select calls from the rest of the app to SemAdapterViewWrapper when
 * PinboardUtils.isSamsungDevice() is true, and to the reflection-based AdapterViewWrapper2
 * otherwise. No accessor is cached, so the device check runs on every call. State carries over
 * between calls only through the static listener map of the Sem path. That is why
 * notifyMultiSelected there can find a listener set earlier by setMultiSelectedListener on the
 * same view.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.samsung.android.app.pinboard.util.PinboardUtils;

/**
 * Static entry points. Each call builds a new accessor picked by device type. The Sem path keeps
 * one listener per view.
 */
public class AdapterViewWrappers {
    public static MultiSelectListener getMultiSelectedListener(AdapterView<ListAdapter> view) {
        AdapterViewAccessor accessor;
        if(PinboardUtils.isSamsungDevice())
            accessor = new SemAdapterViewWrapper();
        else
            accessor = new AdapterViewWrapper2();
        // On the Sem path this returns a new adapter that looks up the view's listeners at call
        // time; on the other path it is null if reflection failed.
        return accessor.getMultiSelectedListener(view);
    }
    public static boolean notifyMultiSelected(AdapterView<ListAdapter> view, View selectedView, int position, long id, boolean selectAction,
                                       boolean animate, boolean announceForTalkBack) {
        AdapterViewAccessor accessor;
        if(PinboardUtils.isSamsungDevice())
            accessor = new SemAdapterViewWrapper();
        else
            accessor = new AdapterViewWrapper2();
        // False means nothing was delivered, for example on the Sem path when no listener was set
        // for this view or the listener has been collected.
        return accessor.notifyMultiSelected(view, selectedView, position, id, selectAction, animate, announceForTalkBack);
    }
    public static void setMultiSelectedListener(AdapterView view, MultiSelectListener listener) {
        AdapterViewAccessor accessor;
        if(PinboardUtils.isSamsungDevice())
            accessor = new SemAdapterViewWrapper();
        else
            accessor = new AdapterViewWrapper2();
        accessor.setMultiSelectedListener(view, listener);
    }
}
