// Compile-only stand-in for the vendor platform's drag-and-drop list animator base (present on the maker's devices only).
package com.samsung.android.animation;

public abstract class SemAbsDragAndDropAnimator {
    public interface DragAndDropController {
        boolean canDrag(int position);

        boolean canDrop(int from, int to);

        void dropDone(int from, int to);
    }
}
