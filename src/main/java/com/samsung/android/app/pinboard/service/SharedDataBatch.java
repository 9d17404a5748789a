package com.samsung.android.app.pinboard.service;

import com.samsung.android.app.pinboard.addcontents.SharedData;

import java.util.ArrayList;

/**
 * A group of shared items with a count.
 */
class SharedDataBatch {
    ArrayList<SharedData> items;
    int count;
}
