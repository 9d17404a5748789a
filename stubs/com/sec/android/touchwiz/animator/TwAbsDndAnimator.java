// Stand-in for the TouchWiz animation library's drag and drop animator base (a vendor device
// library): the grab handle's drawable, padding and gravity, the on/off switch, and the controller
// that allows drags and drops and learns of each drop.
package com.sec.android.touchwiz.animator;

import android.graphics.drawable.Drawable;

public abstract class TwAbsDndAnimator {
    public interface TwDndController {
        boolean allowDrag(int position);

        boolean allowDrop(int from, int to);

        void dropDone(int from, int to);
    }

    Drawable handle;
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    int gravity;
    boolean dndMode;

    public void setDragGrabHandleDrawable(Drawable drawable) {
        handle = drawable;
    }

    public void setDragGrabHandlePadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setDragGrabHandlePositionGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDndMode(boolean enable) {
        dndMode = enable;
    }
}
