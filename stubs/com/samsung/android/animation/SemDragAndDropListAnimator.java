// Compile-only stand-in for the vendor platform's drag-and-drop list animator (present on the maker's devices only).
package com.samsung.android.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

public class SemDragAndDropListAnimator extends SemAbsDragAndDropAnimator {
    public SemDragAndDropListAnimator(Context context, ListView listView) {
        // Construction always throws in this stub, unlike the vendor class, so none of the empty
        // setters below can run.
        throw new UnsupportedOperationException("vendor platform only");
    }

    public void setDragAndDropController(DragAndDropController controller) {
    }

    public void setDragGrabHandleDrawable(Drawable drawable) {
    }

    public void setDragGrabHandlePadding(int left, int top, int right, int bottom) {
    }

    public void setDragGrabHandlePositionGravity(int gravity) {
    }

    public void setDraggable(boolean draggable) {
    }
}
