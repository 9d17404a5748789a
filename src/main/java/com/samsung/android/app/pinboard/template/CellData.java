/*
 * Holds one pinned item as read from a database cursor row: its type, cropped image path and size,
 * up to four text fields, shape, focus rectangle, time and original contents, plus optional group
 * membership. loadFromCursor copies the cursor's current row into these public fields and does not
 * move the cursor, so the caller must position it first. It does not touch layout fields such as
 * height and textHeight.
 */
package com.samsung.android.app.pinboard.template;

import android.database.Cursor;
import android.database.StaleDataException;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.dynamicview.CellItem;
import com.samsung.android.app.pinboard.util.SemLogger;

public class CellData extends CellItem {
  public String type;
  public String cropImagePath;
  public int cropImageWidth;
  public int cropImageHeight;
  public String cropText1;
  public String cropText2;
  public String cropText3;
  public String cropText4;
  public int hasDrawingMemo;
  public int cropShape;
  public String focusRect;
  public long cropTime;
  public String originalContents;
  public int rowId;
  public String groupId;
  public long orderInGroup;
  public int height;
  public int textHeight;
  public int contentOffset;
  public int sourceType;

  /**
   * A null or closed cursor returns at once and leaves every field as it was. If the cursor fails
   * partway, the fields already read keep their new values and the rest keep their old ones.
   */
  public void loadFromCursor(Cursor data) {
    if (data == null || data.isClosed()) {
      return;
    }

    try {
      id = data.getInt(data.getColumnIndex("_id"));
      type = data.getString(data.getColumnIndex("type"));
      // An empty or null type falls back to "image", which is also a key in the templates'
      // renderer tables.
      if (TextUtils.isEmpty(type)) {
        type = "image";
      }
      cropImagePath = data.getString(data.getColumnIndex("crop_image_path"));
      cropImageWidth = data.getInt(data.getColumnIndex("crop_image_width"));
      cropImageHeight = data.getInt(data.getColumnIndex("crop_image_height"));
      cropText1 = data.getString(data.getColumnIndex("crop_text1"));
      cropText2 = data.getString(data.getColumnIndex("crop_text2"));
      cropText3 = data.getString(data.getColumnIndex("crop_text3"));
      cropText4 = data.getString(data.getColumnIndex("crop_text4"));
      hasDrawingMemo = data.getInt(data.getColumnIndex("has_drawing_memo"));
      cropShape = data.getInt(data.getColumnIndex("crop_shape"));
      focusRect = data.getString(data.getColumnIndex("focus_rect"));
      cropTime = data.getLong(data.getColumnIndex("crop_time"));
      originalContents = data.getString(data.getColumnIndex("original_contents"));

      // The group columns are optional. getColumnIndex returns -1 when group_id is absent, and
      // then groupId and orderInGroup stay unchanged.
      if (data.getColumnIndex("group_id") != -1) {
        groupId = data.getString(data.getColumnIndex("group_id"));
        orderInGroup = data.getLong(data.getColumnIndex("order_in_group"));
      }

    } catch (IllegalStateException e) {
      SemLogger.error("CellData", "cursor is closed");
      e.printStackTrace();
    } catch (StaleDataException e) {
      SemLogger.error("CellData", "cursor is deactivated");
      e.printStackTrace();
    }
  }
}
