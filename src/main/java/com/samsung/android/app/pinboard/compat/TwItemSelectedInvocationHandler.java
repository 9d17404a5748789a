/*
 * Routes calls on the proxied Tw item-selected listener to OnItemSelectedCallback by method name.
 * For onItemSelected it unboxes the position and id. For onNothingSelected it passes only the
 * parent view.
 */
package com.samsung.android.app.pinboard.compat;

import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class TwItemSelectedInvocationHandler implements InvocationHandler {
    final OnItemSelectedCallback listener;
    final TwListViewWrapper owner;

    TwItemSelectedInvocationHandler(TwListViewWrapper owner, OnItemSelectedCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public Object invoke(Object proxy, Method method, Object args[]) {
        // Both listener methods are void, so null is returned in every case.
        Object result = null;
        if(method.getName().equals("onItemSelected"))
            listener.onItemSelected((View)args[0], (View)args[1], ((Integer) args[2]).intValue(), ((Long)args[3]).longValue());
        else if(method.getName().equals("onNothingSelected"))
            listener.onNothingSelected((View)args[0]);
        return result;
    }
}
