/*
 * Defines the plainer grid layout of the set: square cells (1 to 1 aspect), 8 and 12 columns, and
 * template type 0. It shares the cell and size tables with the other two templates, but returns
 * fixed zero background colours. It supplies a drawable for the list background and takes only
 * left and right margins from resources. The one per-cell lookup picks a text background image by
 * id from the inherited list.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.template.analogue.twoxgrid.AnalogueTwoxGridImageCell;
import com.samsung.android.app.pinboard.template.analogue.twoxgrid.AnalogueTwoxGridMusicCell;
import com.samsung.android.app.pinboard.template.analogue.twoxgrid.AnalogueTwoxGridTextCell;
import com.samsung.android.app.pinboard.template.analogue.twoxgrid.AnalogueTwoxGridVideoCell;
import com.samsung.android.app.pinboard.template.analogue.twoxgrid.AnalogueTwoxGridWebCell;
import com.samsung.android.app.pinboard.template.analogue.twoxgrid.AnalogueTwoxGridYoutubeCell;

import java.util.Hashtable;

public class AnalogueTwoxGridTemplate extends Template {
    /**
     * Keys 0 to 4 for the five sizes registered in initCellSizeTable.
     */
    public static final int CELL_SIZE_TYPE_4x3 = 0;
    public static final int CELL_SIZE_TYPE_4x4 = 1;
    public static final int CELL_SIZE_TYPE_4x5 = 2;
    public static final int CELL_SIZE_TYPE_4x6 = 3;
    public static final int CELL_SIZE_TYPE_4x7 = 4;

    /**
     * Instance fields are initialised after super(context) returns and before the next constructor
     * line runs, so setColumnSize sees 8 and 12.
     */
    private int SMALL_COLUMN_SIZE = 8;
    private int LARGE_COLUMN_SIZE = 12;

    /**
     * Modulus for getTextBackgroundImage; it must be positive and within the inherited list's
     * length or the lookup throws.
     */
    private int mTextBackgroundImageCount;

    public AnalogueTwoxGridTemplate(Context context) {
        super(context);
        setColumnSize(SMALL_COLUMN_SIZE, LARGE_COLUMN_SIZE);
        // Square cells, where the six-by and three-by templates use 1 to 1.1.
        setAspectRatio(1, 1);
    }

    @Override
    public int getTemplateType() {
        // Reports 0, where the other two templates report 1.
        return 0;
    }

    @Override
    Hashtable<String, TemplateCell> createCell(Context context) {
        TemplateCell imageCell = new AnalogueTwoxGridImageCell(context, this);
        // web content is shown with the image cell; the web cell is still constructed
        new AnalogueTwoxGridWebCell(context, this);
        TemplateCell textCell = new AnalogueTwoxGridTextCell(context, this);
        TemplateCell videoCell = new AnalogueTwoxGridVideoCell(context, this);
        TemplateCell youtubeCell = new AnalogueTwoxGridYoutubeCell(context, this);
        TemplateCell musicCell = new AnalogueTwoxGridMusicCell(context, this);

        Hashtable<String, TemplateCell> cellTable = new Hashtable<String, TemplateCell>();

        cellTable.put("image", imageCell);
        // The image cell is registered under "web" too, so both types resolve to one shared
        // object.
        cellTable.put("web", imageCell);
        cellTable.put("text", textCell);
        cellTable.put("video", videoCell);
        cellTable.put("youtube", youtubeCell);
        cellTable.put("music", musicCell);

        return cellTable;
    }

    @Override
    SparseArray<CellSize> initCellSizeTable() {
        // An existing base-class table is filled in place; a new one is made only when none
        // exists.
        SparseArray<CellSize> cellSizeTable = getCellSizeTable();
        if (cellSizeTable == null)
            cellSizeTable = new SparseArray<CellSize>();
        // Ascending keys let append add at the end; keys already present are overwritten, not
        // duplicated.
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
        // Image and text-only background colours are fixed at 0, so no per-cell palette is used.
        return 0;
    }

    @Override
    public int getTextBackgroundColor(CellData cellData) {
        return 0;
    }

    @Override
    public int getTextOnlyBackgroundColor(CellData cellData) {
        return 0;
    }

    @Override
    public int getTextOnlyFontColor(CellData cellData) {
        return 0xFF282828;
    }

    @Override
    public Drawable getTextBackgroundImage(CellData cellData) {
        // Cycles by mId where the other templates use position: with 4 images, mId 9 picks entry
        // 1.
        mTextBackgroundImageCount = mBgImageList.length;
        return mBgImageList[cellData.mId % mTextBackgroundImageCount];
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
        // The only template here that gives a drawable resource for the list background.
        return R.drawable.bg;
    }

    @Override
    public int getListBackgroundColor() {
        return 0;
    }

    @Override
    public int getLeftMargin() {
        // Left and right margins use the default-template dimensions, truncated from float pixels
        // by the cast.
        return (int) getContext().getResources().getDimension(R.dimen.dynamicview_default_template_margin_left);
    }

    @Override
    public int getRightMargin() {
        return (int) getContext().getResources().getDimension(R.dimen.dynamicview_default_template_margin_right);
    }

    @Override
    public int getTopMargin() {
        // No top or bottom margin in this template.
        return 0;
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public int getCheckBoxTopMargin() {
        return (int) getContext().getResources().getDimension(R.dimen.gridcell_default_template_checkbox_margin_top);
    }

    @Override
    public int getCheckBoxRightMargin() {
        return (int) getContext().getResources().getDimension(R.dimen.gridcell_default_template_checkbox_margin_right);
    }
}
