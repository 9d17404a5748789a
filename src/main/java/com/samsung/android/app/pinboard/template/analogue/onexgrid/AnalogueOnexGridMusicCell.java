/*
 * Adds nothing to AnalogueOnexGridYoutubeCell, so it sizes and lays out exactly like that cell
 * under its own type.
 */
package com.samsung.android.app.pinboard.template.analogue.onexgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueOnexGridMusicCell extends AnalogueOnexGridYoutubeCell {

    public AnalogueOnexGridMusicCell(Context ctx, Template template) {
        super(ctx, template);
    }
}
