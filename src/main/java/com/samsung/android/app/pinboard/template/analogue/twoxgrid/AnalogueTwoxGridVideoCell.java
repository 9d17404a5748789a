/*
 * Video cells reuse the YouTube grid cell's sizing and layout unchanged and add only a
 * constructor.
 */
package com.samsung.android.app.pinboard.template.analogue.twoxgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueTwoxGridVideoCell extends AnalogueTwoxGridYoutubeCell {

    public AnalogueTwoxGridVideoCell(Context context, Template template) {
        super(context, template);
    }
}
