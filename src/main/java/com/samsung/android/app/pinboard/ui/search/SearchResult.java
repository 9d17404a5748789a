/*
 * Carries one search's status, request time, found ids and result cursor; reset clears only the
 * status and ids.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.database.Cursor;

public class SearchResult {
    Cursor cursor;
    int status = -1;
    long time;
    int[] foundIds = null;

    SearchResult(long time) {
        this.time = time;
        cursor = null;
    }

    public void reset() {
        status = -1;
        foundIds = null;
    }
}
