package com.samsung.android.provider.smartclip;

import android.app.SearchManager;

/**
 * Columns of the cursors that the provider builds for tag lists and search suggestions.
 */
public class CursorColumns {
    // type, tag value, file uri, crop time, count
    public static final String[] TAG_COLUMNS = new String[]{"tag_type", "tag_value", "tag_file_uri", "tag_time", "tag_count"};

    public static final String[] SEARCH_SUGGEST_COLUMNS = new String[]{
            SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, "suggest_date",
            "suggest_text_type", SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_ICON_2,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA, "suggest_mime_type", "suggest_memo_text",
            "suggest_item_filter", "suggest_summary"};
}
