/*
 * Only the constructor is declared and it forwards to the superclass, so the list layout, zero
 * height and bindImage styling all come from OneXGridImageRenderer unchanged.
 */
package com.samsung.android.app.pinboard.template.grid.onexgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.CellTemplate2;

/**
 * Renders exactly like {@link OneXGridImageRenderer}.
 */
public class OneXGridFallbackRenderer extends OneXGridImageRenderer {

    public OneXGridFallbackRenderer(Context context, CellTemplate2 cellTemplate) {
        super(context, cellTemplate);
    }
}
