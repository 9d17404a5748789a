/*
 * Dispatches on the method name alone. allowDrag and allowDrop return the DndController's answer
 * boxed as a Boolean. dropDone is forwarded and returns null, and so does any other method name.
 */
package com.samsung.android.app.pinboard.compat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Forwards calls on the proxied TouchWiz drag and drop controller to the callback
class TwDndInvocationHandler implements InvocationHandler {

    final DndController controller;
    final TwDndListAnimatorWrapper owner;

    TwDndInvocationHandler(TwDndListAnimatorWrapper owner, DndController controller) {
        this.owner = owner;
        this.controller = controller;
    }

    public Object invoke(Object proxy, Method method, Object args[]) {
        Object result = null;
        // Arguments arrive boxed. Each Integer is unboxed when passed to an int parameter, so an
        // args[0] of 3 becomes canDrag(3).
        if(method.getName().equals("allowDrag"))
            return Boolean.valueOf(
                    controller.canDrag((Integer)args[0]));
        if(method.getName().equals("allowDrop"))
            return Boolean.valueOf(
                    controller.canDrop((Integer)args[0], (Integer)args[1]));
        if(method.getName().equals("dropDone"))
            controller.dropDone((Integer)args[0], (Integer)args[1]);
        return result;
    }
}
