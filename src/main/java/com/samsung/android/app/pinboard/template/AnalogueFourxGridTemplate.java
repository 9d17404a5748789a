/*
 * Sets up one grid layout for the pinboard view. It passes column counts 12 and 16 and aspect
 * ratios 1.2 and 1.1 to the base Template and reports template type 0. It also maps each content
 * kind to a cell renderer and defines five cell sizes, 4 by 3 up to 4 by 7, keyed by the
 * CELL_SIZE_TYPE constants. Colours and text background images are picked from inherited lists by
 * the cell's id or position. Margins come from dimension resources, and list lines are on.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.template.analogue.fourxgrid.AnalogueFourxGridImageCell;
import com.samsung.android.app.pinboard.template.analogue.fourxgrid.AnalogueFourxGridMusicCell;
import com.samsung.android.app.pinboard.template.analogue.fourxgrid.AnalogueFourxGridTextCell;
import com.samsung.android.app.pinboard.template.analogue.fourxgrid.AnalogueFourxGridVideoCell;
import com.samsung.android.app.pinboard.template.analogue.fourxgrid.AnalogueFourxGridWebCell;
import com.samsung.android.app.pinboard.template.analogue.fourxgrid.AnalogueFourxGridYoutubeCell;

import java.util.Hashtable;

public class AnalogueFourxGridTemplate extends Template {
	private static final int SMALL_COLUMN_SIZE = 12;
	private static final int LARGE_COLUMN_SIZE = 16;

	/**
	 * Keys into the cell size table. For example, CELL_SIZE_TYPE_4x5 is 2 and maps to
	 * CellSize(4,5) in initCellSizeTable.
	 */
	public static final int CELL_SIZE_TYPE_4x3 = 0;
	public static final int CELL_SIZE_TYPE_4x4 = 1;
	public static final int CELL_SIZE_TYPE_4x5 = 2;
	public static final int CELL_SIZE_TYPE_4x6 = 3;
	public static final int CELL_SIZE_TYPE_4x7 = 4;

	public AnalogueFourxGridTemplate(Context context) {
		super(context);
		// Both pairs go to the base class in this order; how it chooses between the values of each
		// pair is decided there.
		setColumnSize(SMALL_COLUMN_SIZE, LARGE_COLUMN_SIZE);
		setAspectRatio(1.2f, 1.1f);
	}
	
	@Override
	public int getTemplateType() {
		// Type 0 identifies this template; AnalogueOnexGridTemplate returns 1, and the default
		// category that removeAllSyncItems creates carries template_type 0.
		return 0;
	}

	/**
	 * One cell per content kind. The "web" key is served by the same image cell instance as
	 * "image", so both kinds render alike and share that object.
	 */
	@Override
	Hashtable<String, TemplateCell> createCell(Context context) {
		TemplateCell imageCell = new AnalogueFourxGridImageCell(context, this);
		new AnalogueFourxGridWebCell(context, this);
		TemplateCell textCell = new AnalogueFourxGridTextCell(context, this);
		TemplateCell videoCell = new AnalogueFourxGridVideoCell(context, this);
		TemplateCell youtubeCell = new AnalogueFourxGridYoutubeCell(context, this);
		TemplateCell musicCell = new AnalogueFourxGridMusicCell(context, this);

		Hashtable<String, TemplateCell> cellTable = new Hashtable<String, TemplateCell>();
		cellTable.put("image", imageCell);
		cellTable.put("web", imageCell);
		cellTable.put("text", textCell);
		cellTable.put("video", videoCell);
		cellTable.put("youtube", youtubeCell);
		cellTable.put("music", musicCell);

		return cellTable;
	}
	
	/**
	 * Reuses the base class's table when it has one, otherwise starts a new one. Keys are appended
	 * in rising order 0 to 4; SparseArray.append replaces the value when a key is not above the
	 * largest present, so a second call overwrites the five entries rather than adding more.
	 */
	@Override
	SparseArray<CellSize> initCellSizeTable() {
		SparseArray<CellSize> cellSizeTable = getCellSizeTable();
		if(cellSizeTable == null) {
			cellSizeTable = new SparseArray<CellSize>();
		}
		
		cellSizeTable.append(CELL_SIZE_TYPE_4x3, new CellSize(4,3));
		cellSizeTable.append(CELL_SIZE_TYPE_4x4, new CellSize(4,4));
		cellSizeTable.append(CELL_SIZE_TYPE_4x5, new CellSize(4,5));
		cellSizeTable.append(CELL_SIZE_TYPE_4x6, new CellSize(4,6));
		cellSizeTable.append(CELL_SIZE_TYPE_4x7, new CellSize(4,7));
	
		return cellSizeTable;
	}
	
	@Override
	void initCellColorList() {
	}
	
	@Override
	void initGroupBandList() {

	}

	/**
	 * Indexed by the cell's mId, so the colour stays with the item rather than its place in the
	 * list.
	 */
	@Override
	public int getImageBackgroundColor(CellData data) {
		mImageBgColorCount = mImageBgColorList.length;
		int color = mImageBgColorList[data.mId % mImageBgColorCount];
		
		return color;
	}

	@Override
	public int getTextBackgroundColor(CellData data) {
		return 0;
	}
	
	@Override
	public int getTextOnlyBackgroundColor(CellData data) {
		mTextOnlyBgColorCount = mTextOnlyBgColorList.length;
		int color = mTextOnlyBgColorList[data.mId % mTextOnlyBgColorCount];
		return color;
	}

	@Override
	public int getTextOnlyFontColor(CellData data) {
		// Every cell gets the same font colour; data is not read.
		int fontColor = 0xFF282828;
		
		return fontColor;
	}

	@Override
	public Drawable getTextBackgroundImage(CellData data) {
		// Indexed by position rather than mId, so the background image follows the slot in the
		// list while the colours above follow the item.
		mTextBackgroundImageCount = mBgImageList.length;
		Drawable bitmap = mBgImageList[data.position % mTextBackgroundImageCount];

		return bitmap;
	}

	@Override
	public boolean hasListLine() {
		// Lines are shown, but colour and width below are reported as 0 for every cell.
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
		return -1;
	}

	@Override
	public int getListBackgroundColor() {
		return 0;
	}

	@Override
	public int getLeftMargin() {
		// getDimension returns density-scaled pixels as a float, and the int cast truncates, so
		// 10.75 becomes 10. The resource is read on every call; nothing is cached.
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
		// The checkbox offsets come from their own dimension resources, separate from the view
		// margins above.
		return (int) getContext().getResources().getDimension(R.dimen.gridcell_other_template_checkbox_margin_top);
	}

	@Override
	public int getCheckBoxRightMargin() {
		return (int) getContext().getResources().getDimension(R.dimen.gridcell_other_template_checkbox_margin_right);
	}
	
	/**
	 * Divisor for the position-based lookup in getTextBackgroundImage.
	 */
	private int mTextBackgroundImageCount = 0;
	
	/* Image color */
	private int mImageBgColorCount = 0;
	
	/**
	 * Divisor for the mId-based lookup in getTextOnlyBackgroundColor; mImageBgColorCount plays the
	 * same part in getImageBackgroundColor.
	 */
	private int mTextOnlyBgColorCount = 0;
}
