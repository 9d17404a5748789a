// Stand-in for the pen SDK's pre-touch listener of a drawing view.
package com.samsung.android.sdk.pen.engine;

import android.view.MotionEvent;
import android.view.View;

public interface SpenTouchListener {
    boolean onTouch(View view, MotionEvent event);
}
