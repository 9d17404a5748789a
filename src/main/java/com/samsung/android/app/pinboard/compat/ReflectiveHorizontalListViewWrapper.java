/*
 * Drives a horizontal list view through reflection, looking each method up by name on every call.
 * The constructor keeps the view and resolves a list class. Each interface method then invokes a
 * method on that view, logs any exception and returns a default of 0 or null instead of throwing.
 * Lookups use three sources: the class resolved in the constructor, a second class resolved by
 * name on each call, and the view's own runtime class or View.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;
import android.widget.ListAdapter;

import com.samsung.android.app.pinboard.util.SemLogger;

class ReflectiveHorizontalListViewWrapper implements HorizontalListViewWrapper {
    final AdapterViewWrapper owner;      // reference to owner

    Class targetClass;
    View view;

    public ReflectiveHorizontalListViewWrapper(AdapterViewWrapper owner, View listView) {
        this.owner = owner;
        try {
            // If this lookup throws, the view assignment below is skipped too, leaving both fields
            // null. Every later call then fails inside its own try and only logs.
            this.targetClass = Class.forName("com.sec.android.touchwiz.widget.TwHorizontalListView");
            this.view = listView;
        } catch (Exception e) {
            SemLogger.error("SemHorizontalListViewWrapper", "Fail: " + e);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        try {
            // getDeclaredMethod finds only methods declared on targetClass itself, not inherited
            // ones.
            targetClass.getDeclaredMethod("setAdapter", new Class[]{ListAdapter.class})
                    .invoke(view, new Object[]{adapter});
        } catch (Exception e) {
            SemLogger.error("SemHorizontalListViewWrapper", "Fail: " + e);
        }
    }

    @Override
    public void setOnDragListener(View.OnDragListener listener) {
        try {
            View.class.getDeclaredMethod("setOnDragListener", new Class[]{View.OnDragListener.class})
                    .invoke(view, new Object[]{listener});
        } catch (Exception e) {
            SemLogger.error("SemHorizontalListViewWrapper", "Fail: " + e);
        }
    }

    @Override
    public int pointToPosition(int x, int y) {
        // A failure returns 0, the same value a hit on the first item would give.
        int position = 0;
        try {
            // Unlike setAdapter, this resolves a second class by name on each call and invokes
            // that class's declared pointToPosition on the stored view.
            position = (Integer) Class.forName("com.sec.android.touchwiz.widget.TwHorizontalAbsListView")
                    .getDeclaredMethod("pointToPosition", new Class[]{Integer.TYPE, Integer.TYPE})
                    .invoke(view, new Object[]{Integer.valueOf(x), Integer.valueOf(y)});
        } catch (Exception e) {
            SemLogger.error("SemHorizontalListViewWrapper", "Fail: " + e);
        }
        return position;
    }

    @Override
    public View findViewById(int id) {
        // This local shadows the field; the call below uses this.view as the receiver.
        View view = null;
        try {
            view = (View) View.class.getDeclaredMethod("findViewById", new Class[]{Integer.TYPE})
                    .invoke(this.view, new Object[]{Integer.valueOf(id)});
        } catch (Exception e) {
            SemLogger.error("SemHorizontalListViewWrapper", "Fail: " + e);
        }
        return view;
    }

    @Override
    public int getWidth() {
        int width = 0;
        try {
            // Calls View.getWidth by reflection; any failure gives a width of 0.
            width = (Integer) View.class.getDeclaredMethod("getWidth", new Class[]{})
                    .invoke(view, new Object[]{});
        } catch (Exception e) {
            SemLogger.error("SemHorizontalListViewWrapper", "Fail: " + e);
        }
        return width;
    }

    @Override
    public void smoothScrollBy(int distance, int duration) {
        try {
            Class.forName("com.sec.android.touchwiz.widget.TwHorizontalAbsListView")
                    .getDeclaredMethod("smoothScrollBy", new Class[]{Integer.TYPE, Integer.TYPE})
                    .invoke(view, new Object[]{Integer.valueOf(distance), Integer.valueOf(duration)});
        } catch (Exception e) {
            SemLogger.error("SemHorizontalListViewWrapper", "Fail: " + e);
        }
    }

    @Override
    public View getChildAt(int index) {
        View child = null;
        try {
            // getMethod on the view's runtime class also finds public inherited methods, unlike
            // getDeclaredMethod. getChildAt, getCount and setSelectionFromTop therefore resolve
            // wherever the view's class hierarchy declares them.
            child = (View) view.getClass().getMethod("getChildAt", new Class[]{Integer.TYPE})
                    .invoke(view, new Object[]{Integer.valueOf(index)});
        } catch (Exception e) {
            SemLogger.error("SemHorizontalListViewWrapper", "Fail: " + e);
        }
        return child;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            count = (Integer) view.getClass().getMethod("getCount", new Class[]{}).invoke(view, new Object[]{});
        } catch (Exception e) {
            SemLogger.error("SemHorizontalListViewWrapper", "Fail: " + e);
        }
        return count;
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        try {
            view.getClass().getMethod("setSelectionFromTop", new Class[]{Integer.TYPE, Integer.TYPE})
                    .invoke(view, new Object[]{Integer.valueOf(position), Integer.valueOf(y)});
        } catch (Exception e) {
            SemLogger.error("SemHorizontalListViewWrapper", "Fail: " + e);
        }
    }
}
