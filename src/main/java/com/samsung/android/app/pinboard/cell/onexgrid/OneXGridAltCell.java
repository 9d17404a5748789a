/*
 * Renders a one-column image card exactly as OneXGridBaseCell does, passing its constructor
 * arguments straight through.
 */
package com.samsung.android.app.pinboard.cell.onexgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.CellTemplate2;

public class OneXGridAltCell extends OneXGridBaseCell {
    public OneXGridAltCell(Context context, CellTemplate2 cell) {
        super(context, cell);
    }
}
