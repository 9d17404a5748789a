/*
 * Binds web items in the three-column grid exactly like AnalogueThreexGridImageCell, inheriting
 * its size bucketing and its image and text layout.
 */
package com.samsung.android.app.pinboard.template.analogue.threegrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.Template;

public class AnalogueThreexGridWebCell extends AnalogueThreexGridImageCell {

    /**
     * @param template parant template
     */
    public AnalogueThreexGridWebCell(Context context, Template template) {
        super(context, template);
    }
}
