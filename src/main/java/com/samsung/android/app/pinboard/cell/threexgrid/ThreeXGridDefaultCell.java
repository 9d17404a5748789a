package com.samsung.android.app.pinboard.cell.threexgrid;

import android.content.Context;

import com.samsung.android.app.pinboard.template.CellTemplate2;

/**
 * Handles 3x regular card in a grid
 */
public class ThreeXGridDefaultCell extends ThreeXGridBaseCell {

    public ThreeXGridDefaultCell(Context context, CellTemplate2 cell) {
        super(context, cell);
    }
}
