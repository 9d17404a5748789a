/*
 * Turns calls on the proxied Tw item-click listener into OnItemClickCallback.onItemClick, unboxing
 * the position Integer and the id Long. Other method names are ignored and return null.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class TwItemClickInvocationHandler implements InvocationHandler {
    final OnItemClickCallback listener;
    final TwListViewWrapper owner;

    TwItemClickInvocationHandler(TwListViewWrapper owner, OnItemClickCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public Object invoke(Object proxy, Method method, Object args[]) {
        Object result = null;
        // args[0] and args[1] are cast to View, so the Tw list and the row must be Views.
        if(method.getName().equals("onItemClick"))
            listener.onItemClick((View)args[0], (View)args[1], ((Integer) args[2]).intValue(), ((Long)args[3]).longValue());
        return result;
    }
}
