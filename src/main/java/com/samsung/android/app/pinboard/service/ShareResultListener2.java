/*
 * Callbacks for share results: onBatchResult reports a category's items with an overall code and
 * URI, and onItemResult reports one item's code.
 */
package com.samsung.android.app.pinboard.service;

import android.net.Uri;

import com.samsung.android.app.pinboard.addcontents.SharedData;

import java.util.ArrayList;

interface ShareResultListener2 {
    public void onBatchResult(int categoryId, ArrayList<SharedData> items, int categoryResultCode,
            Uri result);

    public void onItemResult(int categoryId, SharedData item, int result);
}
