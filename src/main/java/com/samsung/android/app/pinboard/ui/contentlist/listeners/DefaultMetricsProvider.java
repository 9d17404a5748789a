/*
 * Size provider that reports zero for both width and height, whatever fragment it is given.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import com.samsung.android.app.pinboard.ui.airview.SizeProvider;

class DefaultMetricsProvider implements SizeProvider {
    private final ContentsListFragment fragment;

    DefaultMetricsProvider(ContentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }
}
