/*
 * Adds nothing to TwoxGridCell; it passes context and template through and inherits all sizing and
 * binding.
 */
package com.samsung.android.app.pinboard.cell.twoxgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.CellTemplate2;

public class TwoxGridCellCompact extends TwoxGridCell {
    public TwoxGridCellCompact(Context context, CellTemplate2 template) {
        super(context, template);
    }
}
