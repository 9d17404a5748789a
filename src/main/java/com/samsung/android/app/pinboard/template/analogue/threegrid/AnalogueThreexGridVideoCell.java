/*
 * Binds video items in the three-column grid by reusing AnalogueThreexGridYoutubeCell unchanged:
 * same layout, size bucketing and text strip.
 */
package com.samsung.android.app.pinboard.template.analogue.threegrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueThreexGridVideoCell extends AnalogueThreexGridYoutubeCell {

    /**
     * @param template parant template
     */
    public AnalogueThreexGridVideoCell(Context context, Template template) {
        super(context, template);
    }
}
