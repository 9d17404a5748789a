/*
 * Configures one grid layout for the pinboard's dynamic view by overriding Template hooks. The
 * constructor fixes column counts and aspect ratio. createCell builds a table mapping each content
 * type to a cell object, and initCellSizeTable registers the five allowed cell shapes. The
 * remaining getters answer per-cell and per-list styling and spacing questions, with constants or
 * dimension resources read through the context. Colour and text-background getters index inherited
 * lists by a cell's id or position, wrapping round with modulo over the matching count field.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.template.analogue.sixxgrid.AnalogueSixxGridImageCell;
import com.samsung.android.app.pinboard.template.analogue.sixxgrid.AnalogueSixxGridMusicCell;
import com.samsung.android.app.pinboard.template.analogue.sixxgrid.AnalogueSixxGridTextCell;
import com.samsung.android.app.pinboard.template.analogue.sixxgrid.AnalogueSixxGridVideoCell;
import com.samsung.android.app.pinboard.template.analogue.sixxgrid.AnalogueSixxGridWebCell;
import com.samsung.android.app.pinboard.template.analogue.sixxgrid.AnalogueSixxGridYoutubeCell;

import java.util.Hashtable;

public class AnalogueSixxGridTemplate extends Template {
    /**
     * Keys into the cell size table; they run 0 to 4 without gaps so initCellSizeTable can append
     * them in ascending order.
     */
    public static final int CELL_SIZE_TYPE_4x3 = 0;
    public static final int CELL_SIZE_TYPE_4x4 = 1;
    public static final int CELL_SIZE_TYPE_4x5 = 2;
    public static final int CELL_SIZE_TYPE_4x6 = 3;
    public static final int CELL_SIZE_TYPE_4x7 = 4;

    /**
     * Passed to setColumnSize in the constructor; 16 and 24 here, against 8 and 12 in the three-by
     * and two-by templates.
     */
    private static final int SMALL_COLUMN_SIZE = 16;
    private static final int LARGE_COLUMN_SIZE = 24;

    /**
     * Divisors for the wrap-around index in the background getters; each must be no larger than
     * the list it indexes, and a count of 0 makes the getter return its default.
     */
    private int mImageBgColorCount;
    private int mTextOnlyBgColorCount;
    private int mTextBackgroundImageCount;

    public AnalogueSixxGridTemplate(Context context) {
        super(context);
        // Sets the column sizes and a 1 to 1.1 aspect ratio; the two-by template uses 1 to 1.
        setColumnSize(SMALL_COLUMN_SIZE, LARGE_COLUMN_SIZE);
        setAspectRatio(1, 1.1f);
    }

    @Override
    public int getTemplateType() {
        // This template and the three-by one both report 1; the two-by template reports 0.
        return 1;
    }

    @Override
    Hashtable<String, TemplateCell> createCell(Context context) {
        // Each call builds a fresh set of cell objects, all bound to this template.
        TemplateCell imageCell = new AnalogueSixxGridImageCell(context, this);
        // web content is shown with the image cell; the web cell is still constructed
        new AnalogueSixxGridWebCell(context, this);
        TemplateCell textCell = new AnalogueSixxGridTextCell(context, this);
        TemplateCell videoCell = new AnalogueSixxGridVideoCell(context, this);
        TemplateCell youtubeCell = new AnalogueSixxGridYoutubeCell(context, this);
        TemplateCell musicCell = new AnalogueSixxGridMusicCell(context, this);

        Hashtable<String, TemplateCell> cellTable = new Hashtable<String, TemplateCell>();

        cellTable.put("image", imageCell);
        // "web" maps to the same imageCell instance as "image", so both lookups return one object
        // and any state held on it is shared.
        cellTable.put("web", imageCell);
        cellTable.put("text", textCell);
        cellTable.put("video", videoCell);
        cellTable.put("youtube", youtubeCell);
        cellTable.put("music", musicCell);

        return cellTable;
    }

    @Override
    SparseArray<CellSize> initCellSizeTable() {
        // Reuses the table the base class already holds when there is one, so a repeated call
        // fills the same SparseArray rather than a new one.
        SparseArray<CellSize> cellSizeTable = getCellSizeTable();
        if (cellSizeTable == null)
            cellSizeTable = new SparseArray<CellSize>();
        // On a new table append takes its fast path, since each key exceeds all before it; on a
        // table already holding these keys it replaces the entries, so no duplicates build up.
        cellSizeTable.append(CELL_SIZE_TYPE_4x3, new CellSize(4, 3));
        cellSizeTable.append(CELL_SIZE_TYPE_4x4, new CellSize(4, 4));
        cellSizeTable.append(CELL_SIZE_TYPE_4x5, new CellSize(4, 5));
        cellSizeTable.append(CELL_SIZE_TYPE_4x6, new CellSize(4, 6));
        cellSizeTable.append(CELL_SIZE_TYPE_4x7, new CellSize(4, 7));

        return cellSizeTable;
    }

    @Override
    void initCellColorList() {
    }

    @Override
    void initGroupBandList() {
    }

    @Override
    public int getImageBackgroundColor(CellData cellData) {
        // Cycles through the inherited palette by id: with a count of 4, mId 10 gives index 2.
        if (mImageBgColorCount == 0)
            return 0;
        return mImageBgColorList[cellData.mId % mImageBgColorCount];
    }

    @Override
    public int getTextBackgroundColor(CellData cellData) {
        return 0;
    }

    @Override
    public int getTextOnlyBackgroundColor(CellData cellData) {
        // Same wrap-around as the image colour, but over the text-only list and its own count, so
        // the two cycles can differ in length.
        if (mTextOnlyBgColorCount == 0)
            return 0;
        return mTextOnlyBgColorList[cellData.mId % mTextOnlyBgColorCount];
    }

    @Override
    public int getTextOnlyFontColor(CellData cellData) {
        // One fixed opaque ARGB colour for every cell, whatever cellData holds.
        return 0xFF282828;
    }

    @Override
    public Drawable getTextBackgroundImage(CellData cellData) {
        // Cycles by position, not id: position 5 with 3 images picks entry 2.
        // CellData.buildFromCursor never fills position, so unless it is assigned it stays 0 and
        // picks the first image.
        if (mTextBackgroundImageCount == 0)
            return null;
        return mBgImageList[cellData.position % mTextBackgroundImageCount];
    }

    @Override
    public boolean hasListLine() {
        return true;
    }

    @Override
    public int getLineColor() {
        return 0;
    }

    @Override
    public int getLineWidth() {
        return 0;
    }

    @Override
    public int getListBackgroundRsrc() {
        // Returns -1 where the two-by template returns a drawable resource id.
        return -1;
    }

    @Override
    public int getListBackgroundColor() {
        return 0;
    }

    @Override
    public int getLeftMargin() {
        // getDimension returns pixels as a float scaled for the display; the int cast truncates,
        // so 12.75 becomes 12.
        return (int) getContext().getResources().getDimension(R.dimen.dynamicview_theother_template_margin_left);
    }

    @Override
    public int getRightMargin() {
        return (int) getContext().getResources().getDimension(R.dimen.dynamicview_theother_template_margin_right);
    }

    @Override
    public int getTopMargin() {
        return (int) getContext().getResources().getDimension(R.dimen.dynamicview_theother_template_margin_top);
    }

    @Override
    public int getBottomMargin() {
        return (int) getContext().getResources().getDimension(R.dimen.dynamicview_theother_template_margin_bottom);
    }

    @Override
    public int getCheckBoxTopMargin() {
        // Checkbox margins come from the default-template dimensions, while the three-by template
        // reads the other-template ones.
        return (int) getContext().getResources().getDimension(R.dimen.gridcell_default_template_checkbox_margin_top);
    }

    @Override
    public int getCheckBoxRightMargin() {
        return (int) getContext().getResources().getDimension(R.dimen.gridcell_default_template_checkbox_margin_right);
    }
}
