/*
 * Creates the Tw list animator by reflection and applies each DndAnimatorApi setting by finding
 * the method by name and invoking it on that instance. The constructor must succeed for the later
 * calls to work: it fills animatorClass, absAnimatorClass and animator. If any step fails, the
 * fields not yet set stay null and each later setter ends in its catch. Every failure is logged
 * and otherwise ignored, leaving the animator unchanged.
 */
package com.samsung.android.app.pinboard.compat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// Drives the TouchWiz drag and drop animator through reflection
class TwDndListAnimatorWrapper implements DndAnimatorApi
{

    /**
     * This class declares setDndController. The handle and mode setters are looked up on
     * absAnimatorClass instead, because getDeclaredMethod only sees methods declared on that exact
     * class.
     */
    Class animatorClass;
    Class absAnimatorClass;
    Object animator;
    final DndListAnimatorWrapper owner;
    public TwDndListAnimatorWrapper(DndListAnimatorWrapper owner, Context context, View listview) {
        this.owner = owner;
        try
        {
            animatorClass = Class.forName("com.sec.android.touchwiz.animator.TwDndListAnimator");
            absAnimatorClass = Class.forName("com.sec.android.touchwiz.animator.TwAbsDndAnimator");
            Class listViewClass = Class.forName("com.sec.android.touchwiz.widget.TwListView");
            // The constructor is matched on (Context, TwListView). The view passed in must be a
            // TwListView at runtime, or newInstance throws and animator stays null.
            Constructor constructor = animatorClass.getConstructor(new Class[]{Context.class, listViewClass});
            animator = constructor.newInstance(context, listview);
        }
        catch(Exception e)
        {
            SemLogger.error("TwDndListAnimatorWrapper", "Fail: " + e);
        }
    }

    public void setDndController(DndController callback) {
        try
        {

            Class dndControllerClass = Class.forName("com.sec.android.touchwiz.animator.TwAbsDndAnimator$TwDndController");
            // The controller interface is loaded by name, so a Proxy is built for it.
            // TwDndInvocationHandler then routes allowDrag, allowDrop and dropDone to the
            // DndController.
            Object dndController = Proxy.newProxyInstance(dndControllerClass.getClassLoader(), new Class[] {dndControllerClass}, new TwDndInvocationHandler(this, callback));
            Method m = animatorClass.getDeclaredMethod("setDndController", new Class[] {dndControllerClass});
            m.invoke(animator, new Object[] {
                dndController
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwDndListAnimatorWrapper", "Fail: " + e);
        }
    }

    public void setDragGrabHandleDrawable(Drawable drawable) {
        try
        {
            // A null drawable is passed through to the animator unchanged.
            Method m = absAnimatorClass.getDeclaredMethod("setDragGrabHandleDrawable", new Class[]{Drawable.class});
            m.invoke(animator, new Object[]{
                    drawable
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwDndListAnimatorWrapper", "Fail: " + e);
        }
    }

    public void setDragGrabHandlePadding(int left, int top, int right, int bottom) {
        try
        {
            // Primitive int parameters are matched with Integer.TYPE. The values are boxed for
            // invoke, which unboxes them again.
            Method m = absAnimatorClass.getDeclaredMethod("setDragGrabHandlePadding", new Class[]{
                Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE
            });
            m.invoke(animator, new Object[]{
                    Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwDndListAnimatorWrapper", "Fail: " + e);
        }
    }

    public void setDragGrabHandlePositionGravity(int gravity) {
        try
        {
            Method m = absAnimatorClass.getDeclaredMethod("setDragGrabHandlePositionGravity", new Class[]{
                    Integer.TYPE
            });
            m.invoke(animator, new Object[]{
                    Integer.valueOf(gravity)
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwDndListAnimatorWrapper", "Fail: " + e);
        }
    }

    public void setDndMode(boolean enable) {
        try
        {
            // Mode is set on the same animator instance built in the constructor, with the boolean
            // boxed for invoke.
            Method m = absAnimatorClass.getDeclaredMethod("setDndMode", new Class[]{
                    Boolean.TYPE
            });
            m.invoke(animator, new Object[]{
                    Boolean.valueOf(enable)
            });
        }
        catch(Exception e)
        {
            SemLogger.error("TwDndListAnimatorWrapper", "Fail: " + e);
        }
    }

}
