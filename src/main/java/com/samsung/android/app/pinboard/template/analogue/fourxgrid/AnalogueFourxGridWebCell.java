/*
 * Web card for the four-grid layout, sized and bound exactly as the image cell it extends.
 */
package com.samsung.android.app.pinboard.template.analogue.fourxgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueFourxGridWebCell extends AnalogueFourxGridImageCell {
    public AnalogueFourxGridWebCell(Context context, Template tempate) {
        super(context, tempate);
    }
}
