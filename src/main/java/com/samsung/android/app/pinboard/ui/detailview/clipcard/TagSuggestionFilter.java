/*
 * Turns the text typed in the tag box into a suggestion list for TagSuggestionAdapter by asking
 * the footer's suggestTags for matches.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collection;

class TagSuggestionFilter extends Filter {
    final TagSuggestionAdapter adapter;

    TagSuggestionFilter(TagSuggestionAdapter ca) {
        adapter = ca;
    }

    /**
     * Computes the suggestions on the filtering thread; adapter.suggestions is only written in
     * publishResults. A null constraint leaves the previous suggestions in place.
     */
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();

        if (constraint != null) {
            // Copied into a new list, which becomes both the result values and its count.
            ArrayList<Object> tags = new ArrayList<>(adapter.footer.suggestTags(constraint.toString()));
            filterResults.values = tags;
            filterResults.count = tags.size();
        }

        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null && results.values != null) {
            adapter.suggestions.clear();
            adapter.suggestions.addAll((Collection) results.values);
        }
        // A zero count, including the null-constraint case, invalidates the data set; otherwise
        // the dropdown is told the data changed.
        if (results != null && results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }
}
