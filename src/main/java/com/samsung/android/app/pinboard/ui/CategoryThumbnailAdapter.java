/*
 * Adapts a list of category ids into rows showing the category name and a thumbnail of that
 * category's newest clip. Names come from a parallel list indexed by the same position as the ids.
 * For each row it queries the clip provider for one newest row, then takes the thumbnail from the
 * LRU cache if present, otherwise a built-in icon for text clips or clips without an image path,
 * otherwise a background load.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.DrawerThumnailLruCache;
import com.samsung.android.app.pinboard.util.LoadDrawerThumbnailAsyncTask;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.List;

public class CategoryThumbnailAdapter extends ArrayAdapter<Integer> {
	private List<String> mNames;

	/**
	 * names and ids must have the same length and order, since getView reads both at one position.
	 */
	public CategoryThumbnailAdapter(Context context, List<String> names, List<Integer> ids) {
		super(context, R.layout.category_thumbnail_list_item, ids);
		mNames = names;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_thumbnail_list_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			// The image view is re-tagged with the current category id on every bind, including
			// recycled views.
			holder.image.setTag(getItem(position));
			SemLogger.verbose("LoadDrawerThumbnailAsyncTask", "position="+String.valueOf(getItem(position)));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.image.setTag(getItem(position));
			SemLogger.verbose("LoadDrawerThumbnailAsyncTask", "position="+String.valueOf(getItem(position)));
		}
		
		holder.text.setText(mNames.get(position));

		String where = "", type = "";
		int clipped_id = -1;
		String image_path = null;
		// For example, id 5 gives the filter "category_id=5"; sorting by _id descending with LIMIT
		// 1 then returns only that category's newest clip.
		int category_id = getItem(position).intValue();
		// -2 shows the newest clip of all categories
		if (category_id == -2) {
			where = null;
		} else {
			where = "category_id" + "=" + category_id;
		}
		Cursor cursor = getContext().getContentResolver().query(Constants.CLIPPED_DATA_URI, null, where, null, "_id" + " DESC LIMIT 1");
		// With no matching row, clipped_id stays -1, type is empty and image_path is null, so the
		// row falls through to the generic image icon unless the cache holds a "-1" entry.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			clipped_id = cursor.getInt(cursor.getColumnIndex("_id"));
			type = cursor.getString(cursor.getColumnIndex("type"));
			if (! "text".equals(type)) {
				image_path = cursor.getString(cursor.getColumnIndex("crop_image_path"));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// The cache is keyed by clip id as a string, not by category id.
		BitmapDrawable bmpDrawable = DrawerThumnailLruCache.getInstance().getBitmapDrawable(String.valueOf(clipped_id));
		if (bmpDrawable != null) {
			holder.image.setImageDrawable(bmpDrawable);			
		} else if ("text".equals(type)) {
			holder.image.setImageDrawable((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.drawer_icon_text_only));
		} else if (image_path == null){
			holder.image.setImageDrawable((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.drawer_icon_image));
		} else {
			// The background loader gets the category id, not the clip id, and SERIAL_EXECUTOR
			// runs these loads one at a time.
			LoadDrawerThumbnailAsyncTask as = new LoadDrawerThumbnailAsyncTask(getContext(), holder.image, getItem(position).intValue());
			as.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
		    
		return convertView;
	}

	private static class ViewHolder {
		ImageView image;
		TextView text;
	}
}
