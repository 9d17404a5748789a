package com.samsung.android.app.pinboard.service;

import com.samsung.android.app.pinboard.addcontents.SharedData;

import java.util.ArrayList;

/**
 * A group of shared items with the category they are saved to.
 */
class SharedDataBatch {
    ArrayList<SharedData> items;
    int categoryId;
}
