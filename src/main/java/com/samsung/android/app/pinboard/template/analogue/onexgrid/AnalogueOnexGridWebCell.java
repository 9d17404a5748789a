/*
 * Behaves like AnalogueOnexGridImageCell in sizing and binding; its createCellHolder override
 * returns a new plain CellHolder, the same result the parent already gives.
 */
package com.samsung.android.app.pinboard.template.analogue.onexgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;

public class AnalogueOnexGridWebCell extends AnalogueOnexGridImageCell {

    public AnalogueOnexGridWebCell(Context ctx, Template template) {
        super(ctx, template);
    }
    @Override
    public CellHolder createCellHolder() {
        return new CellHolder();
    }
}
