package com.samsung.android.app.pinboard.dynamicview;

/**
 * Supplies ids for AdapterDataObserver to remove. A non-empty getIds result takes precedence over
 * getFallbackIds.
 */
public  interface SelectionListener {
    long[] getIds(); // Selected ids
    long[] getFallbackIds(); // Selected fallback ids
}
