/*
 * Builds the time-range tag chips for search from five labels, each paired by index with a range
 * start from DateRange and running to the end of today. buildTimeTags shows them all unselected.
 * buildSelectedTimeTags shows the tags up to the first selected one, then disables those after it.
 * getTimeRange folds the selected time tags into one overall range. Each build fills the inherited
 * tagLayouts, lays it out in rows and clears it again.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.DateRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class TimeTagReader extends TagReader {

    private DateRange timeRanges = new DateRange();

    private String[] timeTagLabels;

    public void reset() {
    }

    public TimeTagReader(Context context, Handler handler) {
        super(context, handler);
        tagType = 1;
        // Label order matters: index i pairs with the i-th entry of the range arrays in each
        // build, from twelve months down to today.
        timeTagLabels = new String[]{
                context.getString(R.string.search_time_tag_twelve_month),
                context.getString(R.string.search_time_tag_six_month),
                context.getString(R.string.search_time_tag_past_month),
                context.getString(R.string.search_time_tag_past_week),
                context.getString(R.string.search_time_tag_today)};
    }

    public ArrayList<LinearLayout> buildTimeTags() {
        // Computed on every build; all five ranges end at endOfToday.
        long[] tagRangeStarts = {timeRanges.startOfPreviousYear(),
                timeRanges.startOfSixMonthsAgo(),
                timeRanges.startOfPreviousMonth(),
                timeRanges.startOfOneWeekAgo(),
                timeRanges.startOfToday()};
        long[] tagRangeEnds = {timeRanges.endOfToday(),
                timeRanges.endOfToday(),
                timeRanges.endOfToday(),
                timeRanges.endOfToday(),
                timeRanges.endOfToday()};
        for (int i = 0; i < timeTagLabels.length; i++) {
            if (i >= tagRangeStarts.length || i >= tagRangeEnds.length) {
                continue;
            }
            addTimeTag(timeTagLabels[i], 1, false, tagRangeStarts[i], tagRangeEnds[i],
                    true);
        }

        ArrayList<LinearLayout> lineLayouts = makeMultiLineLayout();
        tagLayouts.clear();

        return lineLayouts;
    }

    public ArrayList<LinearLayout> buildSelectedTimeTags(int[] timeRange, HashMap<SearchTag, View> resultTagMap) {
        // Cleared first so chips left from an earlier build do not mix in.
        tagLayouts.clear();
        // Selection is decided by label text: a time tag counts as selected when a type-1 key in
        // resultTagMap carries its label.
        HashSet<String> resultTagNames = collectTagNames(1, resultTagMap);
        long[] tagRangeStarts = {timeRanges.startOfPreviousYear(),
                timeRanges.startOfSixMonthsAgo(),
                timeRanges.startOfPreviousMonth(),
                timeRanges.startOfOneWeekAgo(),
                timeRanges.startOfToday()};
        long[] tagRangeEnds = {timeRanges.endOfToday(),
                timeRanges.endOfToday(),
                timeRanges.endOfToday(),
                timeRanges.endOfToday(),
                timeRanges.endOfToday()};
        for (int i = 0; i < timeTagLabels.length; i++) {
            if (i >= tagRangeStarts.length || i >= tagRangeEnds.length) {
                continue;
            }
            boolean selected = resultTagNames.contains(timeTagLabels[i]);
            addTimeTag(timeTagLabels[i], 1, selected, tagRangeStarts[i], tagRangeEnds[i],
                    true);
            // Only the first selected label counts, and the loop stops after it. For example, if
            // the past month is selected, twelve and six months show enabled, past month shows
            // selected, and past week and today show disabled.
            if (selected) {
                // Narrower ranges after the selected one are shown disabled.
                for (int j = i + 1; j < timeTagLabels.length; j++) {
                    addTimeTag(timeTagLabels[j], 1, false, tagRangeStarts[i],
                            tagRangeEnds[i], false);
                }
                break;
            }
        }

        ArrayList<LinearLayout> lineLayouts = makeMultiLineLayout();
        tagLayouts.clear();

        return lineLayouts;
    }

    public SearchTag getTimeRange(HashMap<SearchTag, View> resultTagMap) {
        // min starts at the end of today and max at the start of the previous year. min then falls
        // to the smallest rangeStart and max rises to the largest rangeEnd among type-1 tags. For
        // example, selected past week and past month tags give min at the start of the previous
        // month and max at the end of today.
        long min = timeRanges.endOfToday();
        long max = timeRanges.startOfPreviousYear();
        boolean hasSelectedTag = false;
        for (SearchTag searchTag : resultTagMap.keySet()) {
            if (searchTag.type != 1) {
                continue;
            }

            hasSelectedTag = true;
            if (min >= searchTag.rangeStart) {
                min = searchTag.rangeStart;
            }
            if (max <= searchTag.rangeEnd) {
                max = searchTag.rangeEnd;
            }
        }

        // With no time tag selected, the result runs from 0 to 0.
        if (!hasSelectedTag) {
            min = 0;
            max = 0;
        }

        // The returned tag has type 1 and no label.
        return new SearchTag(1, null, min, max);
    }

}
