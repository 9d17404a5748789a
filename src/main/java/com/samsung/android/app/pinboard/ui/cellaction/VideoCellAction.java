/*
 * Handles video cells: opening uses ImageCellAction's detail view. Sharing either sends the crop
 * image directly or asks the user to choose between the video file and the crop image. Choices
 * come back through VideoMenuClickListener, which calls playVideo or shareImage, and each success
 * hands an intent to finishWithResult.
 */
package com.samsung.android.app.pinboard.ui.cellaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.clipmeta.MetaEntryMap;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

public class VideoCellAction extends ImageCellAction {
	private final String TAG = "VideoCellAction";

	public VideoCellAction(Context context, View gridView) {
		super(context, gridView);
	}

	@Override
	public void bindPosition(View view, int position) {
		CellViewState item = (CellViewState) view.getTag();
		// The dialog is built on every call, even when sharing goes straight to the image.
		AlertDialog dialog = buildSelectionDialog(item);

		// Only bit 0x10 of position matters: e.g. 3 shares the image at once, while 16 or 19 show
		// the choice dialog.
		switch (position & 0x10) {
		case 0x00:
			shareImage(item);
			break;
		default:
			if (dialog != null) {
				dialog.show();
			} else {
				SemLogger.error(TAG, "VideoCellAction : Dialog is null!!!!");
			}
			break;
		}

	}

	private AlertDialog buildSelectionDialog(CellViewState cellViewState) {
		Context ctx = getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(ctx.getResources().getString(R.string.pop_up_select_file_type));

		// Item order sets the indexes VideoMenuClickListener maps: 0 is the video, 1 the cropped
		// image.
		ArrayList<String> menuList = new ArrayList<String>();
		menuList.add(ctx.getResources().getString(R.string.pop_up_select_type_video));
		menuList.add(ctx.getResources().getString(R.string.pop_up_select_type_cropped_image));

		builder.setItems(menuList.toArray(new String[menuList.size()]), new VideoMenuClickListener(this, cellViewState));
		return builder.create();
	}

	final void playVideo(CellViewState cellViewState) {
		Context ctx = getContext();

		int contentId = cellViewState.column;
		SemLogger.verbose(TAG, "getImageMenu : contentId = " + contentId);

		// get video path from metadata
		MetaDataHelper metaData = new MetaDataHelper(getContext(), contentId);
		metaData.loadFlags();
		MetaEntryMap metaMap = metaData.getMetaMap();

		String videoPath = null;
		// Only the first video path entry is used; with none, videoPath stays null and goes to the
		// existence check.
		ArrayList<ClipDataItem> videos = metaMap.getEntries("file_path_video");
		if (!videos.isEmpty()) {
			ClipDataItem video = videos.get(0);
			videoPath = video.metaValue;
		} else {
			SemLogger.debug(TAG, "We don't have video info");
		}

		// A missing file shows a short toast and returns no result.
		if (FileUtils.fileExists(videoPath)) {
			Uri uri = Uri.parse("file://" + videoPath);
			Intent intent = new Intent();
			intent.setType("video/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			finishWithResult(intent);
		} else {
			Toast.makeText(getContext(), ctx.getResources().getString(R.string.pop_up_file_not_exist),
					Toast.LENGTH_SHORT).show();
		}
	}

	final void shareImage(CellViewState cellViewState) {
		Context ctx = getContext();

		int contentId = cellViewState.column;
		SemLogger.verbose(TAG, "getImageMenu : contentId = " + contentId);

		MetaDataHelper metaData = new MetaDataHelper(getContext(), contentId);
		metaData.loadFlags();
		// Passing false leaves out plain text, so the caption is the URL, or else the title
		// followed by a newline.
		String cellText = CellUtils.getCellText(metaData.getMetaMap(), false);

		ClipData2 item = ContentManager.loadCropItem(getContext(), cellViewState.column);
		// Without a crop item nothing happens: no intent and no message.
		if (item != null) {
			Uri uri = Uri.parse("file://" + item.cropImagePath);
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			if (cellText != null && cellText.length() > 0) {
				intent.putExtra(Intent.EXTRA_TEXT, cellText);
			}
			finishWithResult(intent);
		}
	}
}
