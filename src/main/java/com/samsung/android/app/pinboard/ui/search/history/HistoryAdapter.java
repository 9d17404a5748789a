/*
 * Binds rows of the search history cursor to list item views. Each row shows its keyword, hides
 * its divider when it is the cursor's last row, and gets a delete button whose listener removes
 * that keyword through this adapter's own SearchHistoryDb and swaps in a requeried cursor. The
 * keyword is also stored as the row view's tag, which SearchResultClickListener reads back to fill
 * the search box.
 */
package com.samsung.android.app.pinboard.ui.search.history;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.ui.search.TypefaceProvider;

public class HistoryAdapter extends CursorAdapter {

    private final String TAG = HistoryAdapter.class.getSimpleName();
    /**
     * Package-visible so HistoryDeleteClickListener can delete through it and requery.
     */
    SearchHistoryDb historyDb = null;

    public HistoryAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.historyDb = new SearchHistoryDb(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String keyword = cursor.getString(cursor.getColumnIndex("history_keyword"));
        TextView textView = (TextView) view.findViewById(R.id.text_name);
        textView.setText(keyword);
        textView.setContentDescription(keyword);
        textView.setTypeface(TypefaceProvider.getTypeface(3));
        ImageView iv = (ImageView) view.findViewById(R.id.image_divider_history);
        // Only the last cursor row hides its divider; the VISIBLE branch is needed because a
        // recycled view may have been bound to a last row before.
        if (cursor.isLast()) {
            iv.setVisibility(View.INVISIBLE);
        } else {
            iv.setVisibility(View.VISIBLE);
        }
        ImageView iv2 = (ImageView) view.findViewById(R.id.btn_delete);
        HoverPopupWrapper2.create(this.mContext, iv2).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
        view.setTag(keyword);
        // A new listener per bind captures this row's keyword, so a recycled view never deletes
        // the keyword of the row it showed before.
        iv2.setOnClickListener(new HistoryDeleteClickListener(this, keyword));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the item layout's root layout parameters are not resolved
        // against the list.
        return LayoutInflater.from(context).inflate(R.layout.history_list_item_fullscreen_layout, null, false);
    }

    /**
     * Fixed cap of 10 that SearchResultObserver compares against to decide when the clear-all
     * footer is shown; the history query itself returns up to 30 rows.
     */
    public int getMaxItemCount() {
        return 10;
    }
}
