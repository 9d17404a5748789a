/*
 * Holds the shared setup of one card grid layout: subclasses supply the cell-size table, the color
 * and band lists and the cell kinds keyed by string ID, while this base class stores them and
 * answers the getters. The constructor reads the default category and fills the color lists.
 * init() must then run before getCell; it builds the color lists again, then the band list, the
 * size table and finally the cell map. Column sizes and aspect ratios are set from outside and
 * only stored here.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.util.Feature;

import java.util.Hashtable;

public abstract class Template {
    public static final int INVALID_BACKGROUND_RESOURCE_ID = -1;

    /**
     * The values match the type numbers TemplateFactory switches on: 1 picks the one-grid layout
     * on phones and the three-grid one on tablets, and 0 picks the two-grid or four-grid one.
     */
    public static final int TEMPATE_TYPE_ANALOGUE_1xGrid = 1;
    public static final int TEMPATE_TYPE_ANALOGUE_2xGrid = 0;
    public static final int TEMPATE_TYPE_ANALOGUE_3xGrid = 1;
    public static final int TEMPATE_TYPE_ANALOGUE_4xGrid = 0;
    public static final int TEMPATE_TYPE_ANALOGUE_6xGrid = 1;
    /**
     * Read once in the constructor and only returned by getDefaultTempate; nothing here changes it
     * later.
     */
    private int TEMPATE_TYPE_DEFAULT = 0;

    private Context mContext;
    protected Drawable[] mBgImageList;
    protected int[] mGroupBandResourceList;
    protected int[] mImageBgColorList;
    protected int[] mTextOnlyBgColorList;
    protected int[] mTextBgColorList;
    protected int[] mTextFontColorList;

    private int mSmallColumnSize;
    private int mLargeColumnSize;
    /**
     * Filled by init() from initCellSizeTable; null until then.
     */
    protected SparseArray<CellSize> mCellSizeTable;

    /**
     * Both ratios stay 1.0 until setAspectRatio is called, just as the column sizes stay 0 until
     * setColumnSize.
     */
    private float mSmallAspectRatio = 1.0f;
    private float mLargeAspectRatio = 1.0f;

    // mCellList는 각 Template마다 카드 Cell들이 정의 된다.
    private Hashtable<String, TemplateCell> mCellList;

    abstract Hashtable<String, TemplateCell> createCell(Context context);

    public Template(Context context) {
        this.mContext = context;
        this.TEMPATE_TYPE_DEFAULT = Feature.GetDefaultCategory(context);
        initCellColorList();
    }

    public Context getContext() {
        return this.mContext;
    }

    public abstract int getCheckBoxTopMargin();

    public abstract int getCheckBoxRightMargin();

    public SparseArray<CellSize> getCellSizeTable() {
        return this.mCellSizeTable;
    }

    /**
     * The list-line, line and margin getters return false or 0 here; subclasses override the ones
     * their layout uses.
     */
    public boolean hasListLine() {
        return false;
    }

    public int getLineColor() {
        return 0;
    }

    public int getLineWidth() {
        return 0;
    }

    public int getLeftMargin() {
        return 0;
    }

    public int getRightMargin() {
        return 0;
    }

    public int getTopMargin() {
        return 0;
    }

    public int getBottomMargin() {
        return 0;
    }

    public abstract int getTemplateType();

    abstract SparseArray<CellSize> initCellSizeTable();

    abstract void initCellColorList();

    abstract void initGroupBandList();

    /**
     * Order matters: the color and band lists and the size table are built before createCell runs,
     * and the map createCell returns replaces any cells added earlier through addCell.
     */
    public void init() {
        initCellColorList();
        initGroupBandList();
        this.mCellSizeTable = initCellSizeTable();
        this.mCellList = createCell(this.mContext);
    }

    public int getDefaultTempate() {
        return this.TEMPATE_TYPE_DEFAULT;
    }

    /**
     * Creates the map on first use. Hashtable rejects null keys and values, so a null ID or cell
     * throws; a repeated ID replaces the earlier cell.
     */
    public void addCell(String ID, TemplateCell pTemplateCell) {
        if (this.mCellList == null) {
            this.mCellList = new Hashtable<>();
        }
        this.mCellList.put(ID, pTemplateCell);
    }

    /**
     * Needs init() or addCell() first, because a null map makes containsKey throw; an unknown ID
     * gives null.
     */
    public TemplateCell getCell(String ID) {
        if (this.mCellList.containsKey(ID)) {
            return this.mCellList.get(ID);
        }
        return null;
    }

    public int getSmallColumnSize() {
        return this.mSmallColumnSize;
    }

    public int getLargeColumnSize() {
        return this.mLargeColumnSize;
    }

    public void setColumnSize(int small, int large) {
        this.mSmallColumnSize = small;
        this.mLargeColumnSize = large;
    }

    public void setAspectRatio(float small, float large) {
        this.mSmallAspectRatio = small;
        this.mLargeAspectRatio = large;
    }

    public float getSmallAspectRatio() {
        return this.mSmallAspectRatio;
    }

    public float getLargeAspectRatio() {
        return this.mLargeAspectRatio;
    }

    public abstract int getImageBackgroundColor(CellData cellData);

    public abstract int getTextBackgroundColor(CellData cellData);

    public abstract Drawable getTextBackgroundImage(CellData cellData);

    public abstract int getTextOnlyBackgroundColor(CellData cellData);

    public abstract int getTextOnlyFontColor(CellData cellData);

    public abstract int getListBackgroundColor();

    public abstract int getListBackgroundRsrc();

    /**
     * The arrays are stored by reference, not copied, so later writes to the caller's array show
     * through; the same holds for the setters below.
     */
    protected void setCellColorList(int[] imageBgList, int[] textBgList) {
        this.mImageBgColorList = imageBgList;
        this.mTextBgColorList = textBgList;
    }

    protected void setTextOnlyCellColorList(int[] bgColorList) {
        this.mTextOnlyBgColorList = bgColorList;
    }

    protected void setBackgroundImageList(Drawable[] bgImageList) {
        this.mBgImageList = bgImageList;
    }

    protected void setTextFontColorList(int[] fontColorList) {
        this.mTextFontColorList = fontColorList;
    }

    protected void setGroupBandResourceList(int[] bandRsrcList) {
        this.mGroupBandResourceList = bandRsrcList;
    }
}
