/*
 * Builds share content from a clip's metadata. getTextFromMeta chooses the text: the first url
 * value if it is non-empty, otherwise the first title followed by every plain_text value.
 * buildIntent loads the metadata through MetaManager and combines that text with the cell's image
 * path.
 */
package com.samsung.android.app.pinboard.ui.cellaction;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.datamanger.MetaValueItem;
import com.samsung.android.app.pinboard.template.CellHolder;

import java.util.ArrayList;

public class Utils {
	public static String getTextFromMeta(MetaManager.MetaData metaData) {
		StringBuilder builder = new StringBuilder();
		ArrayList<MetaValueItem> urlList = metaData.getMetaData("url");
		// A non-empty url wins outright, and title and plain text are then ignored.
		if(urlList.size() > 0) {
			String url = urlList.get(0).metaValue;
			if(url != null && url.length() > 0)
				return url;
		}
		ArrayList<MetaValueItem> textList = metaData.getMetaData("title");
		if (textList.size() > 0) {
			String val = textList.get(0).metaValue;
			builder.append(val);
			builder.append("\n");
		}
		textList = metaData.getMetaData("plain_text");
		int size = textList.size();
		if(size > 0){
			for(int i = 0; i < size; i++) {		
				MetaValueItem pair = textList.get(i);
				if (pair == null) continue;
				String val = pair.metaValue;
				builder.append(val);
				// Newlines go between entries but not after the last, while the title always gets
				// one; for example, title "A" with texts "b" and "c" gives "A\nb\nc".
				if (i < size - 1) builder.append("\n");
			}
		}
		
		return builder.toString();
	}

	public static Intent buildIntent(Context context, CellHolder cellHolder) {
		boolean hasImage = false;
		MetaManager metaManager = new MetaManager(context, cellHolder.mId);
		metaManager.analyzeMetaData();
		MetaManager.MetaData metaData = metaManager.getMetaData();

		String text = getTextFromMeta(metaData);
		Intent intent = new Intent();

		if (cellHolder.mImagePath != null) {
			Uri uri = Uri.parse("file://" + cellHolder.mImagePath);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);

			hasImage = true;
		}
		if (text != null && text.length() > 0) {
			if (!hasImage)
				intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		}
		return intent;
	}
}
