// Stand-in for the pen SDK's plain drawing view: the surface view's drawing, settings and zoom lock.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;

public class SpenView extends SpenSurfaceView {

    public SpenView(Context context) {
        super(context);
    }
}
