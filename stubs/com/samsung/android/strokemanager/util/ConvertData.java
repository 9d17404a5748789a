// Stand-in for the handwriting engine's converter from a pen page to its stroke input.
package com.samsung.android.strokemanager.util;

import android.content.Context;

import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.strokemanager.data.Stroker;

public class ConvertData {

    public static Stroker convertSpenPageDocToStroker(SpenPageDoc pageDoc, Context context) {
        return new Stroker();
    }
}
