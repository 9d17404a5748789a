/*
 * Music card for the four-grid layout, sized and bound exactly as the YouTube cell it extends.
 */
package com.samsung.android.app.pinboard.template.analogue.fourxgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueFourxGridMusicCell extends AnalogueFourxGridYoutubeCell {
    public AnalogueFourxGridMusicCell(Context context, Template tempate) {
        super(context, tempate);
    }
}
