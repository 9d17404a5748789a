/*
 * A shared set of drag-and-drop animator operations, so DndListAnimatorWrapper can drive either
 * animator implementation through the same calls.
 */
package com.samsung.android.app.pinboard.compat;

import android.graphics.drawable.Drawable;

interface DndAnimatorApi {
    public abstract void setDragGrabHandlePositionGravity(int gravity) ;
    public abstract void setDragGrabHandlePadding(int left, int top, int right, int bottom) ;
    public abstract void setDragGrabHandleDrawable(Drawable drawable) ;
    public abstract void setDndController(DndController callback);
    public abstract void setDndMode(boolean enable) ;
}
