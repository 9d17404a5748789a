/*
 * A front for a list drag-and-drop animator. It picks one of two implementations at construction
 * and forwards each of its five setters to that implementation unchanged.
 */
package com.samsung.android.app.pinboard.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.samsung.android.app.pinboard.util.PinboardUtils;

public class DndListAnimatorWrapper
{
	DndAnimatorApi animator;
	
	public DndListAnimatorWrapper(Context context, View listview) {
        // The choice is made once. When PinboardUtils.isSamsungDevice() is true the Sem animator
        // is built, otherwise the reflective Tw one, and the view is handed to either as given.
        if(PinboardUtils.isSamsungDevice())
            animator = new SemDndListAnimatorWrapper(this, context, listview);
        else
            animator = new TwDndListAnimatorWrapper(this, context, listview);
	}

	public void setDndController(DndController callback) {
	    animator.setDndController(callback);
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
        animator.setDndMode(enable);
	}
}
