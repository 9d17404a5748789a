/*
 * Presents a DndController as the Sem animator's controller interface. canDrag, canDrop and
 * dropDone are forwarded with the same positions, and the answers are returned unchanged.
 */
package com.samsung.android.app.pinboard.compat;

import com.samsung.android.animation.SemAbsDragAndDropAnimator;

class SemDragAndDropControllerAdapter implements SemAbsDragAndDropAnimator.DragAndDropController {
    final SemDndListAnimatorWrapper owner;
    /**
     * Positions are passed through without any index adjustment.
     */
    final DndController controller;

    SemDragAndDropControllerAdapter(SemDndListAnimatorWrapper owner, DndController controller) {
        this.owner = owner;
        this.controller = controller;
    }

    public boolean canDrag(int position) {
        return controller.canDrag(position);
    }

    public boolean canDrop(int from, int to) {
        return controller.canDrop(from, to);
    }

    public void dropDone(int from, int to) {
        controller.dropDone(from, to);
    }
}
