/*
 * Binds music items in the three-column grid by reusing AnalogueThreexGridYoutubeCell unchanged:
 * same layout, size bucketing and text strip.
 */
package com.samsung.android.app.pinboard.template.analogue.threegrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueThreexGridMusicCell extends AnalogueThreexGridYoutubeCell {

    /**
     * @param template parant template
     */
    public AnalogueThreexGridMusicCell(Context context, Template template) {
        super(context, template);
    }
}
