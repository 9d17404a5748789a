// Stand-in for the pen SDK's deferred image loader: background images named early, set on the first load.
package com.samsung.android.sdk.pen.util;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SpenUtilImageLoader {

    public boolean mLoaded = false;
    private SPenUtilImage mImage;
    private final List<View> mViews = new ArrayList<View>();
    private final List<String> mNames = new ArrayList<String>();

    public SpenUtilImageLoader(SPenUtilImage image) {
        mImage = image;
    }

    public void addViewSetBackgroundImageLoad(View view, String name) {
        mViews.add(view);
        mNames.add(name);
        if (mLoaded) {
            mImage.setSprViewBackground(view, name);
        }
    }

    public void loadImage() {
        for (int i = 0; i < mViews.size(); i++) {
            mImage.setSprViewBackground(mViews.get(i), mNames.get(i));
        }
        mLoaded = true;
    }

    public void close() {
        mViews.clear();
        mNames.clear();
        mImage = null;
    }
}
