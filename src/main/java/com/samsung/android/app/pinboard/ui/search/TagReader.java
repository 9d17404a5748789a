/*
 * Base class for the search tag readers. It builds tag chip views from labels, lays them out in
 * rows that fit the screen width, and offers helpers for cursor queries over lists of ids.
 * Subclasses set tagType and fill tagLayouts through the add methods. They then call
 * makeMultiLineLayout and clear tagLayouts themselves, since the layout pass does not clear it.
 * Every tag gets the shared click listener, which toggles the tag and posts a message carrying
 * tagType.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public abstract class TagReader {

    private final String TAG = "TagReader";
    /**
     * Set by each subclass constructor and sent as arg1 in click messages.
     */
    protected int tagType;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * May be null, in which case tag clicks do nothing.
     */
    protected Handler handler;
    protected TagReaderCallback tagCallback = null;
    protected boolean isFinished = false;
    protected View.OnClickListener clickListener = new TagClickListener(this);
    /**
     * Inflated tag roots waiting to be placed in rows. The add methods fill it and the subclasses
     * empty it after layout.
     */
    protected ArrayList<LinearLayout> tagLayouts = new ArrayList<LinearLayout>();

    public TagReader(Context context, Handler handler) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
    }

    protected void addTag(String tagName, int tagType) {
        addTagWithSelection(tagName, tagType, false, null);
    }

    /**
     * resultTagMap is not read here. The SearchTag goes on the TextView, not on the inflated root,
     * because the click listener reads the tag from the clicked TextView.
     */
    protected void addTagWithSelection(String tagName, int tagType, boolean selected, HashMap<SearchTag, View> resultTagMap) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.search_category_tag, null);

        TextView tv = (TextView) layout.findViewById(R.id.tag_name);
        tv.setText(tagName);
        tv.setTag(new SearchTag(tagType, tagName));
        tv.setOnClickListener(clickListener);
        // Only the selected state is set here; unlike addTimeTag, the typeface keeps its inflated
        // default.
        if (selected) {
            tv.setSelected(selected);
        }

        tagLayouts.add(layout);
    }

    /**
     * The selected look is applied only when the tag is enabled, while the SearchTag still records
     * the selected flag. A disabled TextView keeps its listener but does not deliver clicks.
     */
    protected void addTimeTag(String name, int tagType, boolean selected, long rangeStart, long rangeEnd, boolean enable) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.search_category_tag, null);

        TextView tv = (TextView) layout.findViewById(R.id.tag_name);
        tv.setText(name);
        tv.setEnabled(enable);
        tv.setTag(new SearchTag(tagType, name, rangeStart, rangeEnd, selected));
        tv.setOnClickListener(clickListener);
        if (enable && selected) {
            tv.setSelected(selected);
            tv.setTypeface(TypefaceProvider.getTypeface(1));
        }

        tagLayouts.add(layout);
    }

    /**
     * Returns the label values of every key in resultTagMap with the given type; a null map
     * throws.
     */
    protected HashSet<String> collectTagNames(int type, HashMap<SearchTag, View> resultTagMap) {
        HashSet<String> resultTagNames = new HashSet<String>();

        for (SearchTag searchTag : resultTagMap.keySet()) {
            if (searchTag.type == type) {
                resultTagNames.add(searchTag.value);
            }
        }

        return resultTagNames;
    }

    // Lays the collected tags out in rows, starting a new row when the next tag would not fit.
    protected ArrayList<LinearLayout> makeMultiLineLayout() {
        ArrayList<LinearLayout> lineBuffers = new ArrayList<LinearLayout>();

        int displayWidth = PinboardUtils.getContentWidth(context);
        int availableWidth;
        int margin;
        // The context is cast to Activity, so readers must be built with an Activity context.
        MultiWindowWrapper multiWindow = MultiwindowUtils.createMultiWindow((Activity) context);
        // By operator precedence this reads as (multi-window and landscape) or not a tablet. These
        // cases subtract only the container margins and padding, while the other branch also
        // subtracts the tablet paddings. For example, a content width of 1000 with 40, 20 and 40
        // for the three container sizes leaves 900 pixels for tags.
        if (multiWindow != null && multiWindow.isMultiWindow()
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || !FeatureUtils.isTablet(context)) {
            margin = displayWidth;
            margin -= context.getResources().getDimensionPixelSize(R.dimen.search_tag_container_margin_start);
            margin -= context.getResources().getDimensionPixelSize(R.dimen.search_tag_container_padding_end);
            margin -= context.getResources().getDimensionPixelSize(R.dimen.search_tag_container_margin_end);
            availableWidth = margin;
        } else {
            margin = displayWidth;
            margin -= context.getResources().getDimensionPixelSize(R.dimen.search_tag_container_margin_start);
            margin -= context.getResources().getDimensionPixelSize(R.dimen.search_tag_container_padding_end);
            margin -= context.getResources().getDimensionPixelSize(R.dimen.search_tag_container_margin_end);
            margin -= context.getResources().getDimensionPixelSize(R.dimen.tablet_layout_padding_left);
            margin -= context.getResources().getDimensionPixelSize(R.dimen.tablet_layout_padding_right);
            if (FeatureUtils.isTablet(context)) {
                margin -= 2 * context.getResources().getDimensionPixelSize(R.dimen.table_default_padding);
            }
            availableWidth = margin;
        }
        int lineIndex = 0;
        int tagCount = tagLayouts.size();

        SemLogger.debug(TAG, "makeMultiLineLinearLayout() : count = " + tagCount);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_VERTICAL;

        for (int index = 0; index < tagCount; ++index) {
            boolean isLast = (index == tagCount - 1);

            LinearLayout tagItemLayout = tagLayouts.get(index);

            TagDividerLayout lyDrawable = new TagDividerLayout(context);
            lyDrawable.setLayoutParams(linearParams);

            // The first row is created on the first tag. Every row gets the
            // search_tag_padding_bottom bottom margin.
            if (lineBuffers.size() < 1) {
                LinearLayout linearLayout = createRowLayout(context);
                ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).bottomMargin =
                        context.getResources().getDimensionPixelSize(R.dimen.search_tag_padding_bottom);
                lineBuffers.add(linearLayout);
            }

            LinearLayout lineLayout = lineBuffers.get(lineIndex);
            // The row's current width is the sum of its children. Dividers count by their expected
            // width, tag layouts by an unconstrained measure, and any other child by its
            // drawable's intrinsic width.
            int totalWidth = 0;
            int count = lineLayout.getChildCount();
            for (int childIndex = 0; childIndex < count; ++childIndex) {
                View child = lineLayout.getChildAt(childIndex);
                int width = 0;
                if (child instanceof TagDividerLayout) {
                    width = ((TagDividerLayout) child).getExpectedWidth();
                } else if (child instanceof LinearLayout) {
                    // measure(0, 0) passes UNSPECIFIED specs, which gives the view's natural
                    // width.
                    child.measure(0, 0);
                    width = child.getMeasuredWidth();
                } else {
                    Drawable drawable = ((ImageView) child).getDrawable();
                    width = drawable.getIntrinsicWidth();
                }
                totalWidth += width;
            }
            tagItemLayout.measure(0, 0);
            totalWidth += tagItemLayout.getMeasuredWidth();

            // The first tag always stays on the first row. A later tag opens a new row when the
            // row plus the tag would reach availableWidth. For example, with 900 available, tags
            // of 400 and 300 with a 20-pixel divider after each total 740; a next tag of 200 makes
            // 940, so it starts a new row.
            if ((index != 0) && (totalWidth >= availableWidth)) {
                LinearLayout linearLayout = createRowLayout(context);
                ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).bottomMargin =
                        context.getResources().getDimensionPixelSize(R.dimen.search_tag_padding_bottom);
                lineBuffers.add(linearLayout);
                lineIndex++;
                lineLayout = lineBuffers.get(lineIndex);
                lineLayout.addView(tagItemLayout);
            } else {
                lineLayout.addView(tagItemLayout);
            }
            // A divider follows every tag except the last, so a row can end with a divider when
            // the next tag wraps to the following row.
            if (!isLast) {
                lineLayout.addView(lyDrawable);
            }
        }

        return lineBuffers;
    }

    /**
     * Element order follows the set's iteration order, which HashSet does not define. A null or
     * empty set gives an empty array.
     */
    protected int[] toIntArray(HashSet<Integer> set) {
        int[] result = null;
        if (set != null && set.size() > 0) {
            result = new int[set.size()];
            Iterator<Integer> iter = set.iterator();
            for (int i = 0; iter.hasNext(); i++) {
                result[i] = iter.next();
            }
        } else {
            result = new int[0];
        }
        return result;
    }

    // Appends the matching rows to result; without a result cursor the query cursor itself is returned.
    protected Cursor getDivideCursor(int[] intList, int startI, int endI, Uri table, String where_col,
            String order, MatrixCursor result) {
        SemLogger.info(TAG, "getDivideCursor startI,endI : " + startI + ", " + endI);
        Cursor cursor = null;
        // Builds "col in (...)" from intList[startI] up to but not including intList[endI]. For
        // example, startI 0 and endI 3 over {5,7,9} give "col in (5,7,9)".
        StringBuilder where = new StringBuilder();
        where.append(where_col + " in (");

        for (int i = startI; i < endI; i++) {
            where.append(Integer.toString(intList[i]));
            if (i < (endI - 1)) {
                where.append(",");
            }
        }
        where.append(")");

        SemLogger.info(TAG, "divide cusor where : " + where.toString());
        cursor = context.getContentResolver().query(table, null, where.toString(), null, order);
        // When both exist, each row is copied as strings into result and the query cursor is
        // closed. If either is null, the query cursor is returned unchanged and may be null.
        if (cursor != null && result != null) {
            while (cursor.moveToNext()) {
                result.addRow(readRow(cursor));
            }
            cursor.close();
        } else {
            return cursor;
        }
        return result;
    }

    /**
     * Reads every column as a string in column order, producing one MatrixCursor row.
     */
    protected String[] readRow(Cursor cursor) {
        int columnCount = cursor.getColumnCount();
        String[] row = new String[columnCount];
        for (int i = 0; i < row.length; i++) {
            row[i] = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(i)));
        }
        return row;
    }

    /**
     * Each row is a full-width horizontal LinearLayout that wraps its content height.
     */
    public LinearLayout createRowLayout(Context context) {

        LinearLayout lineLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearlayout_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineLayout.setLayoutParams(linearlayout_param);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);

        return lineLayout;
    }

}
