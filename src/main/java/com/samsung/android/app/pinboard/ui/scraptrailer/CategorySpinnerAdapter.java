/*
 * Supplies a spinner with category rows: the open dropdown shows each category's name plus a
 * thumbnail, and the closed spinner shows the name only. Both view builders read mCategoryList and
 * mCategoryBitmapList by position, so setCategoryDate must run before the spinner draws. The row
 * count still comes from the ArrayAdapter's own items, so those must never outnumber the category
 * list.
 */
package com.samsung.android.app.pinboard.ui.scraptrailer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

import java.util.ArrayList;

public class CategorySpinnerAdapter extends ArrayAdapter<String> {

    private static final String TAG = "CategorySpinnerAdapter";

    private Context mContext = null;
    /**
     * Category entries handed in by setCategoryDate, held by reference; null until that call.
     */
    private ArrayList<ScrapTrailerActivity.CategoryValue> mCategoryList = null;
    /**
     * Thumbnails parallel to mCategoryList, index for index, with a null element wherever an entry
     * has no image path.
     */
    private ArrayList<Bitmap> mCategoryBitmapList = null;


    public CategorySpinnerAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    public CategorySpinnerAdapter(Context context, int categorySpinnerView, String[] objects) {
        super(context, categorySpinnerView, objects);
        mContext = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown rows use the variant with an image.
        return getCustomView(position, convertView, parent);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The collapsed spinner shows only the selected name.
        return getCustomViewForText(position, convertView, parent);
    }



    /**
     * Inflates a new row on every call and ignores convertView. It fills the name and thumbnail
     * for this position, swaps in the create icon for the final entry, then fixes the row height
     * to spinner_item_height.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row = LayoutInflater.from(mContext).inflate(R.layout.category_spinner_view, parent, false);

        TextView categoryName = (TextView) row.findViewById(R.id.category_text);
        categoryName.setText(mCategoryList.get(position).getCategoryName());

        ImageView categoryImage = (ImageView) row.findViewById(R.id.category_image);

        // A null thumbnail leaves whatever image the layout defines.
        if (mCategoryBitmapList.get(position) != null) {
            categoryImage.setImageBitmap(mCategoryBitmapList.get(position));
        }

        String createCategoryString = mContext.getResources().getString(R.string.category_list_add_category);

        Log.d(TAG, "createCategoryString : " + createCategoryString + " categoryName : " + categoryName + " positon : " + position);
        // The last entry is the "add category" item
        if (position == mCategoryList.size() - 1) {
            // Overrides any thumbnail; with four entries this applies at position 3.
            categoryImage.setImageResource(R.drawable.drawer_create_press);
        }

        // Inflating with a parent and attachToRoot false gives the row layout params from that
        // parent, so this is not null here.
        ViewGroup.LayoutParams ViewLayout = row.getLayoutParams();
        ViewLayout.height = (int) mContext.getResources().getDimension(R.dimen.spinner_item_height);
        row.setLayoutParams(ViewLayout);

        return row;
    }

    public View getCustomViewForText(int position, View convertView, ViewGroup parent) {

        View row = LayoutInflater.from(mContext).inflate(R.layout.category_spinner_view_text, parent, false);

        TextView categoryName = (TextView) row.findViewById(R.id.category_text);
        categoryName.setText(mCategoryList.get(position).getCategoryName());

        String createCategoryString = mContext.getResources().getString(R.string.category_list_add_category);

        Log.d(TAG, "createCategoryString : " + createCategoryString + " categoryName : " + categoryName);

        ViewGroup.LayoutParams ViewLayout = row.getLayoutParams();
        ViewLayout.height = (int) mContext.getResources().getDimension(R.dimen.spinner_item_height);
        row.setLayoutParams(ViewLayout);

        return row;
    }




    /**
     * Replaces the category list and decodes every thumbnail synchronously on the calling thread,
     * one bitmap per entry in list order.
     */
    public void setCategoryDate(ArrayList<ScrapTrailerActivity.CategoryValue> categoryDB) {
        mCategoryList = categoryDB;
        mCategoryBitmapList = new ArrayList<Bitmap>();

        for (int i = 0; i < mCategoryList.size(); i++) {
            String path = mCategoryList.get(i).getCategoryImagePath();
            Bitmap bitmap = null;
            // A null or empty path still adds a null element, so the bitmap indexes stay aligned
            // with the category indexes.
            if (!TextUtils.isEmpty(path)) {
                bitmap = ThumbnailUtils.createImageThumbnail(path, 3);
            }
            mCategoryBitmapList.add(bitmap);
        }

    }

}
