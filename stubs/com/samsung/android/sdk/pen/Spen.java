// Stand-in for the pen SDK's entry class: initialization needs no device check here.
package com.samsung.android.sdk.pen;

import android.content.Context;

public class Spen {

    public void initialize(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }
}
