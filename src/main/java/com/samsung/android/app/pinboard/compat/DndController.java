/*
 * A callback that approves drags and drops by position and is told when a drop completes.
 */
package com.samsung.android.app.pinboard.compat;

public interface DndController
{

    public abstract boolean canDrag(int position);

    public abstract boolean canDrop(int from, int to);

    public abstract void dropDone(int from, int to);
}
