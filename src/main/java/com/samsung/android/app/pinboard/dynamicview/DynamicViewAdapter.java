package com.samsung.android.app.pinboard.dynamicview;

import android.widget.BaseAdapter;

/**
 * BaseAdapter whose subclasses must also map an item id to a position.
 */
public abstract class DynamicViewAdapter extends BaseAdapter {
    public abstract int getPosition(int id);
}
