/*
 * Music cell for the six-grid template that behaves exactly like AnalogueSixxGridYoutubeCell,
 * because it overrides nothing.
 */
package com.samsung.android.app.pinboard.template.analogue.sixxgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueSixxGridMusicCell extends AnalogueSixxGridYoutubeCell {
    public AnalogueSixxGridMusicCell(Context context, Template template) {
        super(context, template);
    }
}
