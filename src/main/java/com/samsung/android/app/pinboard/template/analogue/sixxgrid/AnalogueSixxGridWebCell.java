/*
 * Web cell for the six-grid template that behaves exactly like AnalogueSixxGridImageCell, because
 * it overrides nothing.
 */
package com.samsung.android.app.pinboard.template.analogue.sixxgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueSixxGridWebCell extends AnalogueSixxGridImageCell {
    public AnalogueSixxGridWebCell(Context context, Template template) {
        super(context, template);
    }
}
