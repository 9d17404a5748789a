/*
 * Builds display text and share intents for pinboard cells from stored clip metadata. getCellText
 * picks a cell's text. buildShareIntent gathers the cell or its group members and collects their
 * crop image URIs and joined texts into one intent.
 */
package com.samsung.android.app.pinboard.ui.cellaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.clipmeta.MetaEntryMap;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.util.ArrayList;

public class CellUtils {
	public static String getCellText(MetaEntryMap metaMap, boolean isText) {
		StringBuilder sb = new StringBuilder();

		// A non-empty first URL wins outright, and title and plain text are then ignored.
		ArrayList<ClipDataItem> urls = metaMap.getEntries("url");
		if (urls.size() > 0) {
			String text = urls.get(0).metaValue;
			if (text != null && text.length() > 0) {
				return text;
			}
		}

		// Without a URL, the first title leads, followed by a newline; a title A with no plain
		// text yields A plus a trailing newline.
		ArrayList<ClipDataItem> textItems = metaMap.getEntries("title");
		if (textItems.size() > 0) {
			ClipDataItem item = textItems.get(0);
			sb.append(item.metaValue);
			sb.append("\n");
		}

		if (isText) {
			textItems = metaMap.getEntries("plain_text");
			final int size = textItems.size();
			if (size > 0) {
				// Plain-text entries are joined with newlines, only when isText is true; e.g.
				// title A with texts b and c gives A, b, c on three lines.
				for (int i = 0; i < size; ++i) {
					ClipDataItem item = textItems.get(i);
					if (item != null) {
						sb.append(item.metaValue);
						if (i < (size - 1)) {
							sb.append("\n");
						}
					}
				}
			}
		}

		return sb.toString();
	}

	public static Intent buildShareIntent(Context context, CellViewState item) {
		ArrayList<Long> selectedItemIDs = new ArrayList<Long>();
		// A grouped cell shares every member; otherwise the cell's own column is the single id.
		ArrayList<Long> groupMembers = ContentManager.getGroupMemberIds(context, item.column);
		if (groupMembers != null && groupMembers.size() != 0) {
			selectedItemIDs.addAll(groupMembers);
		} else {
			selectedItemIDs.add((long) item.column);
		}

		StringBuilder sb = new StringBuilder();
		ArrayList<Uri> imageUrisList = new ArrayList<Uri>();
		SemLogger.debug("Utils", "buildIntent: size - " + selectedItemIDs.size());
		for (Long id : selectedItemIDs) {
			ClipData2 item1 = ContentManager.loadCropItem(context, id);
			if (item1 != null) {
				String imagePath = item1.cropImagePath;
				if (imagePath != null && new File(imagePath) != null) {
					imageUrisList.add(Uri.fromFile(new File(imagePath)));
				}

				MetaDataHelper metaData = new MetaDataHelper(context, id.intValue());
				metaData.loadFlags();
				// Texts from several items are joined by newlines.
				String str = getCellText(metaData.getMetaMap(), "text".equals(item1.type));
				if (!TextUtils.isEmpty(str)) {
					if (sb.length() > 0) {
						sb.append("\n");
					}
					sb.append(str);
				}
			}
		}

		Intent shareIntent = new Intent();
		if (imageUrisList.size() > 0) {
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUrisList.get(0));
			shareIntent.putExtra("selectedCount", imageUrisList.size());
			shareIntent.putParcelableArrayListExtra("selectedItems", imageUrisList);
		}

		if (!TextUtils.isEmpty(sb)) {
			if (imageUrisList.size() <= 0) {
				shareIntent.setType("text/plain");
			}

			// Text is capped at 10000 characters, so a 12000-character join keeps its first 10000;
			// with no image and no text, the intent has no type and no extras.
			if (sb.length() > 10000) {
				sb.setLength(10000);
			}
			shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		}

		SemLogger.debug("Utils", "type: " + shareIntent.getType() + ", extras: " + shareIntent.getExtras());
		return shareIntent;
	}
}
