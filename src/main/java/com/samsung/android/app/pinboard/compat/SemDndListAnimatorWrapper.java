/*
 * Implements the animator operations on SemDragAndDropListAnimator with direct calls.
 * DndController callbacks reach it through SemDragAndDropControllerAdapter.
 */
package com.samsung.android.app.pinboard.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.samsung.android.animation.SemDragAndDropListAnimator;

class SemDndListAnimatorWrapper implements DndAnimatorApi
{

    SemDragAndDropListAnimator animator;
    final DndListAnimatorWrapper owner;

    public SemDndListAnimatorWrapper(DndListAnimatorWrapper owner, Context context, View listview) {
        this.owner = owner;
        // The view must be a ListView. Otherwise the cast throws ClassCastException before
        // DndListAnimatorWrapper finishes constructing.
        animator = new SemDragAndDropListAnimator(context, (ListView) listview);
    }

    public void setDndController(DndController callback) {
        // A new adapter wraps each callback that is passed in.
        animator.setDragAndDropController(new SemDragAndDropControllerAdapter(this, callback));
    }

    public void setDragGrabHandleDrawable(Drawable drawable) {
        animator.setDragGrabHandleDrawable(drawable);
    }

    public void setDragGrabHandlePadding(int left, int top, int right, int bottom) {
        animator.setDragGrabHandlePadding(left, top, right, bottom);
    }

    public void setDragGrabHandlePositionGravity(int gravity) {
        animator.setDragGrabHandlePositionGravity(gravity);
    }

    public void setDndMode(boolean enable) {
        // Turning drag-and-drop mode on or off maps to the animator's draggable flag.
        animator.setDraggable(enable);
    }

}
