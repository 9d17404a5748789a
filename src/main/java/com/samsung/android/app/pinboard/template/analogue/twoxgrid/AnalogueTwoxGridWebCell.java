/*
 * Web cells reuse the image grid cell's sizing and binding unchanged and add only a constructor.
 */
package com.samsung.android.app.pinboard.template.analogue.twoxgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueTwoxGridWebCell extends AnalogueTwoxGridImageCell {

    public AnalogueTwoxGridWebCell(Context context, Template template) {
        super(context, template);
    }
}
