/*
 * Adds nothing to OneXGridImageRenderer; the constructor only forwards its arguments, so layout,
 * height and image binding are inherited.
 */
package com.samsung.android.app.pinboard.template.grid.onexgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.CellTemplate2;

public class OneXGridAltRenderer extends OneXGridImageRenderer {
    public OneXGridAltRenderer(Context context, CellTemplate2 cellTemplate) {
        super(context, cellTemplate);
    }
}
