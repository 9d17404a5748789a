package com.samsung.android.app.pinboard.clipmeta;

/**
 * One row of the clipdata table as ContentManager loads, inserts and updates it; groupId and
 * orderInGroup come from the meta table.
 */
public class ClipData2 {
	public int id;
	public int categoryId;
	public String type;
	public long cropTime;
	public String cropImagePath;
	public long cropImageWidth;
	public long cropImageHeight;
	public String cropText1;
	public String cropText2;
	public String cropText3;
	public String cropText4;
	public int hasDrawingMemo;
	public String focusRect;
	public int cropShape;
	public String originalContents;
	public String groupId;
	public String orderInGroup;
}
