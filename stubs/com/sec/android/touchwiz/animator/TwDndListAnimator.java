// Stand-in for the TouchWiz animation library's list drag and drop animator (a vendor device
// library). In drag and drop mode it draws the grab handle on each row of its list; a touch that
// starts on a handle lifts that row, the row follows the finger, and on release the controller gets
// the row's old and new positions.
package com.sec.android.touchwiz.animator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.sec.android.touchwiz.widget.TwListView;

public class TwDndListAnimator extends TwAbsDndAnimator {
    private final TwListView list;
    private TwDndController controller;
    private View dragged;
    private int from;
    private float downX, downY;

    public TwDndListAnimator(Context context, TwListView listView) {
        list = listView;
        list.dndAnimator = this;
    }

    public void setDndController(TwDndController controller) {
        this.controller = controller;
    }

    @Override
    public void setDndMode(boolean enable) {
        super.setDndMode(enable);
        list.invalidate();
    }

    // The list position of the row at index i, or -1 for a header or footer row.
    private int rowPosition(int i) {
        int position = list.getFirstVisiblePosition() + i;
        boolean item = position >= list.getHeaderViewsCount()
                && position < list.getCount() - list.getFooterViewsCount();
        return item ? position : -1;
    }

    private Rect handleBounds(View row) {
        int top = row.getTop() + (int) row.getTranslationY();
        Rect container = new Rect(row.getLeft() + paddingLeft, top + paddingTop,
                row.getRight() - paddingRight, top + row.getHeight() - paddingBottom);
        Rect bounds = new Rect();
        Gravity.apply(gravity, handle.getIntrinsicWidth(), handle.getIntrinsicHeight(), container, bounds);
        return bounds;
    }

    public void drawHandle(Canvas canvas, View row) {
        if (dndMode && handle != null && rowPosition(list.indexOfChild(row)) >= 0) {
            handle.setBounds(handleBounds(row));
            handle.draw(canvas);
        }
    }

    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                int i = list.pointToPosition((int) event.getX(), (int) event.getY()) - list.getFirstVisiblePosition();
                if (dndMode && handle != null && controller != null && i >= 0 && rowPosition(i) >= 0
                        && handleBounds(list.getChildAt(i)).contains((int) event.getX(), (int) event.getY())
                        && controller.allowDrag(rowPosition(i) - list.getHeaderViewsCount())) {
                    dragged = list.getChildAt(i);
                    from = rowPosition(i) - list.getHeaderViewsCount();
                    downX = event.getX();
                    downY = event.getY();
                    dragged.setTranslationZ(8 * list.getResources().getDisplayMetrics().density);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.setTranslationY(event.getY() - downY);
                    list.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null) {
                    // Put back first, so that the lifted row does not hide the one under the finger.
                    dragged.setTranslationY(0);
                    dragged.setTranslationZ(0);
                    dragged = null;
                    list.invalidate();
                    int to = list.pointToPosition((int) downX, (int) event.getY());
                    if (to < 0) {
                        to = event.getY() < list.getChildAt(0).getTop() ? 0 : list.getCount();
                    }
                    to = Math.max(list.getHeaderViewsCount(), Math.min(to, list.getCount() - list.getFooterViewsCount() - 1))
                            - list.getHeaderViewsCount();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && controller.allowDrop(from, to)) {
                        controller.dropDone(from, to);
                    }
                    return true;
                }
                break;
        }
        return dragged != null;
    }
}
