/*
 * Turns calls on the proxied Tw long-click listener into OnItemLongClickCallback.onItemLongClick
 * and returns its boolean, boxed. Any other method name gets Boolean false.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class TwLongClickInvocationHandler implements InvocationHandler {
    final OnItemLongClickCallback listener;
    final TwListViewWrapper owner;

    TwLongClickInvocationHandler(TwListViewWrapper owner, OnItemLongClickCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public Object invoke(Object proxy, Method method, Object args[]) {
        // Defaults to false, so any call other than onItemLongClick reports the event as not
        // handled.
        Object result = Boolean.valueOf(false);
        if(method.getName().equals("onItemLongClick"))
            return Boolean.valueOf(listener.onItemLongClick((View)args[0], (View)args[1], ((Integer) args[2]).intValue(), ((Long)args[3]).longValue()));
        return result;
    }
}
