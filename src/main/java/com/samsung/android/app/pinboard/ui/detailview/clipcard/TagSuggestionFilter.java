package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.widget.Filter;

class TagSuggestionFilter extends Filter {
    final TagSuggestionAdapter adapter;

    TagSuggestionFilter(TagSuggestionAdapter ca) {
        adapter = ca;
    }

    /**
     * Writes adapter.suggestions directly from the filtering thread instead of only in
     * publishResults. A null constraint leaves the previous suggestions in place.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();

        if (constraint != null) {
            adapter.suggestions.clear();
            adapter.suggestions.addAll(adapter.footer.suggestTags(constraint.toString()));
            filterResults.values = adapter.suggestions;
            filterResults.count = adapter.suggestions.size();
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // An empty result invalidates the data set, which makes the dropdown close.
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
