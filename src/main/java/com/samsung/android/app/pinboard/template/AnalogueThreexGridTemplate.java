/*
 * Defines a grid layout for the dynamic view that matches the six-by template in cell table, size
 * table, colour lookup and page margins. It differs in using 8 and 12 columns, its own three-grid
 * cell classes, and the other-template checkbox margin dimensions. The constructor sets columns
 * and aspect ratio. createCell and initCellSizeTable supply the per-type cells and the five
 * allowed shapes. The getters answer styling questions by fixed values, resource dimensions, or an
 * id- or position-based wrap over inherited lists.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.template.analogue.threegrid.AnalogueThreexGridImageCell;
import com.samsung.android.app.pinboard.template.analogue.threegrid.AnalogueThreexGridMusicCell;
import com.samsung.android.app.pinboard.template.analogue.threegrid.AnalogueThreexGridTextCell;
import com.samsung.android.app.pinboard.template.analogue.threegrid.AnalogueThreexGridVideoCell;
import com.samsung.android.app.pinboard.template.analogue.threegrid.AnalogueThreexGridWebCell;
import com.samsung.android.app.pinboard.template.analogue.threegrid.AnalogueThreexGridYoutubeCell;

import java.util.Hashtable;

public class AnalogueThreexGridTemplate extends Template {
    /**
     * Consecutive keys 0 to 4, matching the order in which initCellSizeTable appends the sizes.
     */
    public static final int CELL_SIZE_TYPE_4x3 = 0;
    public static final int CELL_SIZE_TYPE_4x4 = 1;
    public static final int CELL_SIZE_TYPE_4x5 = 2;
    public static final int CELL_SIZE_TYPE_4x6 = 3;
    public static final int CELL_SIZE_TYPE_4x7 = 4;

    /**
     * Column counts handed to setColumnSize; half of the six-by template's 16 and 24.
     */
    private static final int SMALL_COLUMN_SIZE = 8;
    private static final int LARGE_COLUMN_SIZE = 12;

    /**
     * Moduli for the palette and background-image lookups; a zero or a value past the end of the
     * inherited list makes the lookup throw.
     */
    private int mImageBgColorCount;
    private int mTextOnlyBgColorCount;
    private int mTextBackgroundImageCount;

    public AnalogueThreexGridTemplate(Context context) {
        super(context);
        setColumnSize(SMALL_COLUMN_SIZE, LARGE_COLUMN_SIZE);
        // Width to height of 1 to 1.1, as in the six-by template.
        setAspectRatio(1, 1.1f);
    }

    @Override
    public int getTemplateType() {
        return 1;
    }

    @Override
    Hashtable<String, TemplateCell> createCell(Context context) {
        // All six cell objects are created per call and tied to this template instance.
        TemplateCell imageCell = new AnalogueThreexGridImageCell(context, this);
        // web content is shown with the image cell; the web cell is still constructed
        new AnalogueThreexGridWebCell(context, this);
        TemplateCell textCell = new AnalogueThreexGridTextCell(context, this);
        TemplateCell videoCell = new AnalogueThreexGridVideoCell(context, this);
        TemplateCell youtubeCell = new AnalogueThreexGridYoutubeCell(context, this);
        TemplateCell musicCell = new AnalogueThreexGridMusicCell(context, this);

        Hashtable<String, TemplateCell> cellTable = new Hashtable<String, TemplateCell>();

        cellTable.put("image", imageCell);
        // "image" and "web" share one cell instance, so a change made through either key is seen
        // through both.
        cellTable.put("web", imageCell);
        cellTable.put("text", textCell);
        cellTable.put("video", videoCell);
        cellTable.put("youtube", youtubeCell);
        cellTable.put("music", musicCell);

        return cellTable;
    }

    @Override
    SparseArray<CellSize> initCellSizeTable() {
        // Starts from the base class's table if it already exists and only allocates when it is
        // null.
        SparseArray<CellSize> cellSizeTable = getCellSizeTable();
        if (cellSizeTable == null)
            cellSizeTable = new SparseArray<CellSize>();
        // Keys go in ascending order, so append can add at the end; if a key is already present,
        // append replaces its value rather than adding a second entry.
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
        // Colour index is mId modulo the count: with 3 colours, mId 8 picks index 2.
        mImageBgColorCount = mImageBgColorList.length;
        return mImageBgColorList[cellData.mId % mImageBgColorCount];
    }

    @Override
    public int getTextBackgroundColor(CellData cellData) {
        return 0;
    }

    @Override
    public int getTextOnlyBackgroundColor(CellData cellData) {
        // Wraps over the text-only colour list with its own count, independent of the image colour
        // cycle.
        mTextOnlyBgColorCount = mTextOnlyBgColorList.length;
        return mTextOnlyBgColorList[cellData.mId % mTextOnlyBgColorCount];
    }

    @Override
    public int getTextOnlyFontColor(CellData cellData) {
        return 0xFF282828;
    }

    @Override
    public Drawable getTextBackgroundImage(CellData cellData) {
        // Chooses the image by position rather than id, so 7 with 3 images gives entry 1; position
        // is 0 unless something sets it.
        mTextBackgroundImageCount = mBgImageList.length;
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
        // -1 in place of the drawable resource id the two-by template supplies.
        return -1;
    }

    @Override
    public int getListBackgroundColor() {
        return 0;
    }

    @Override
    public int getLeftMargin() {
        // Margins are read on every call; the float pixel value from getDimension is truncated by
        // the cast.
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
        // Uses the other-template checkbox dimensions, unlike the six-by and two-by templates.
        return (int) getContext().getResources().getDimension(R.dimen.gridcell_other_template_checkbox_margin_top);
    }

    @Override
    public int getCheckBoxRightMargin() {
        return (int) getContext().getResources().getDimension(R.dimen.gridcell_other_template_checkbox_margin_right);
    }
}
