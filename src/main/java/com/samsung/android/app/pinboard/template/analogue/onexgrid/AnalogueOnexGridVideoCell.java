/*
 * Inherits everything from AnalogueOnexGridYoutubeCell unchanged, so its sizing, layout resource
 * and text strip handling match that cell exactly.
 */
package com.samsung.android.app.pinboard.template.analogue.onexgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueOnexGridVideoCell extends AnalogueOnexGridYoutubeCell {

    public AnalogueOnexGridVideoCell(Context ctx, Template template) {
        super(ctx, template);
    }
}
