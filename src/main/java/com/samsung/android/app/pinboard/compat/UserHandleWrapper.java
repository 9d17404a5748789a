/*
 * Returns the calling process's user id through a hidden static UserHandle method chosen by device
 * type, falling back to 0 when the lookup or the call throws.
 */
package com.samsung.android.app.pinboard.compat;

import android.os.UserHandle;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Method;

public class UserHandleWrapper {
    public static int getMyUserId() {
        // The initial 0 is what the method returns if either reflective path throws.
        int userId = 0;
        try {
            if(PinboardUtils.isSamsungDevice())
                userId = (Integer) UserHandle.class.getMethod("semGetMyUserId").invoke(null);
            else {
                Method m = UserHandle.class.getDeclaredMethod("myUserId");
                userId = (Integer)m.invoke(null);
            }
        } catch (Exception e) {
            SemLogger.error("UserHandleWrapper", "Fail to get UserId: "+e);
        }
        return userId;
    }
}
