/*
 * Sets up a second grid layout for the pinboard view, with column counts 6 and 12, aspect ratio
 * 1.0 for both cases and template type 1. It maps each content kind to its own cell class and
 * defines three cell sizes, 6 by 2, 6 by 3 and 6 by 4. Colour and background choices work as in
 * the four-by grid: they index inherited lists by the cell's id or position. Margins come from the
 * same dimension resources as that grid.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.CellSize;
import com.samsung.android.app.pinboard.template.analogue.onexgrid.AnalogueOnexGridImageCell;
import com.samsung.android.app.pinboard.template.analogue.onexgrid.AnalogueOnexGridMusicCell;
import com.samsung.android.app.pinboard.template.analogue.onexgrid.AnalogueOnexGridTextCell;
import com.samsung.android.app.pinboard.template.analogue.onexgrid.AnalogueOnexGridVideoCell;
import com.samsung.android.app.pinboard.template.analogue.onexgrid.AnalogueOnexGridWebCell;
import com.samsung.android.app.pinboard.template.analogue.onexgrid.AnalogueOnexGridYoutubeCell;

import java.util.Hashtable;

public class AnalogueOnexGridTemplate extends Template {
	private static final int SMALL_COLUMN_SIZE = 6;
	private static final int LARGE_COLUMN_SIZE = 12;

	/**
	 * Keys into the cell size table; their numbers do not follow the size order, since
	 * CELL_SIZE_TYPE_1x0 (2) holds the smallest size.
	 */
	public static final int CELL_SIZE_TYPE_1x1 = 0;
	public static final int CELL_SIZE_TYPE_1x2 = 1;
	public static final int CELL_SIZE_TYPE_1x0 = 2;

	public AnalogueOnexGridTemplate(Context context) {
		super(context);
		// Equal ratios mean the base class gets the same value whichever of the pair it uses.
		setColumnSize(SMALL_COLUMN_SIZE, LARGE_COLUMN_SIZE);
		setAspectRatio(1.0f, 1.0f);
	}
	
	@Override
	public int getTemplateType() {
		// Type 1 tells this template apart from AnalogueFourxGridTemplate, which returns 0.
		return 1;
	}

	/**
	 * "image" and "web" share one image cell instance, and the other four kinds each get their own
	 * cell.
	 */
	@Override
	Hashtable<String, TemplateCell> createCell(Context context) {
		TemplateCell imageCell = new AnalogueOnexGridImageCell(context, this);
		new AnalogueOnexGridWebCell(context, this);
		TemplateCell textCell = new AnalogueOnexGridTextCell(context, this);
		TemplateCell videoCell = new AnalogueOnexGridVideoCell(context, this);
		TemplateCell youtubeCell = new AnalogueOnexGridYoutubeCell(context, this);
		TemplateCell musicCell = new AnalogueOnexGridMusicCell(context, this);

		Hashtable<String, TemplateCell> cellTable = new Hashtable<String, TemplateCell>();
		cellTable.put("image", imageCell);
		cellTable.put("web", imageCell);
		cellTable.put("text", textCell);
		cellTable.put("video", videoCell);
		cellTable.put("youtube", youtubeCell);
		cellTable.put("music", musicCell);

		return cellTable;
	}
	
	@Override
	SparseArray<CellSize> initCellSizeTable() {
		// Starts a new table only when the base class has none.
		SparseArray<CellSize> cellSizeTable = getCellSizeTable();
		if(cellSizeTable == null) {
			cellSizeTable = new SparseArray<CellSize>();
		}
		
		// Keys arrive out of order (2, then 0, then 1). SparseArray.append falls back to a sorted
		// put when a key is not above the largest present, so lookups still resolve: type 0 gives
		// (6,3), type 1 gives (6,4) and type 2 gives (6,2).
		cellSizeTable.append(CELL_SIZE_TYPE_1x0, new CellSize(6,2));
		cellSizeTable.append(CELL_SIZE_TYPE_1x1, new CellSize(6,3));
		cellSizeTable.append(CELL_SIZE_TYPE_1x2, new CellSize(6,4));
	
		return cellSizeTable;
	}
	
	@Override
	void initCellColorList() {

	}
	
	@Override
	void initGroupBandList() {

	}

	@Override
	public int getImageBackgroundColor(CellData data) {
		// The colour follows the item's mId, not its slot.
		int color = mImageBgColorList[data.mId % mImageBgColorList.length];
		
		return color;
	}

	@Override
	public int getTextBackgroundColor(CellData data) {
		return 0;
	}
	
	@Override
	public int getTextOnlyBackgroundColor(CellData data) {
		// Uses a separate list and count from the image colour above, so text-only cells can cycle
		// independently.
		int color = mTextOnlyBgColorList[data.mId % mTextOnlyBgColorList.length];
		return color;
	}

	@Override
	public int getTextOnlyFontColor(CellData data) {
		// The same font colour for every cell, whatever the data.
		int fontColor = 0xFF282828;
		
		return fontColor;
	}

	@Override
	public Drawable getTextBackgroundImage(CellData data) {
		// Uses position, so reordering cells changes which image a cell gets, while its mId-based
		// colours stay put.
		Drawable bitmap = mBgImageList[data.position % mBgImageList.length];

		return bitmap;
	}

	@Override
	public boolean hasListLine() {
		// Shares the flags of the four-by grid: lines on, with colour, width and list background
		// reported as fixed values.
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
		// The float from getDimension is truncated by the int cast, so 7.9 pixels becomes 7; every
		// call reads the resource again.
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
		// The checkbox offsets use the same dimension resources as the four-by grid, so changing
		// them moves the checkbox in both templates.
		return (int) getContext().getResources().getDimension(R.dimen.gridcell_other_template_checkbox_margin_top);
	}

	@Override
	public int getCheckBoxRightMargin() {
		return (int) getContext().getResources().getDimension(R.dimen.gridcell_other_template_checkbox_margin_right);
	}
	
	/**
	 * Not read; the position-based text background image lookup divides by the list length.
	 */
	private int mTextBackgroundImageCount = 0;
	
	/* Image color */
	
	private int mImageBgColorCount = 0;
		
	/**
	 * Not read; the mId-based text-only colour lookup divides by the list length.
	 */
	private int mTextOnlyBgColorCount = 0;
}
