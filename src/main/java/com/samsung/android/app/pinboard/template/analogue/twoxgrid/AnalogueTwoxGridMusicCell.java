/*
 * Music cells reuse the YouTube grid cell's sizing and layout unchanged and add only a
 * constructor.
 */
package com.samsung.android.app.pinboard.template.analogue.twoxgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueTwoxGridMusicCell extends AnalogueTwoxGridYoutubeCell {

    public AnalogueTwoxGridMusicCell(Context context, Template template) {
        super(context, template);
    }
}
