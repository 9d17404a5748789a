/*
 * Adapter for the tag box's auto-complete dropdown that serves items from its own suggestions
 * list. getCount and getItem read that list, TagSuggestionFilter fills it and notifies the
 * adapter, and getFilter returns a new filter on each call.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

public class TagSuggestionAdapter extends ArrayAdapter implements Filterable {
    final TagFooterLayout footer;

    public TagSuggestionAdapter(TagFooterLayout suggestionTextLayout, Context context, int resource) {
        super(context, resource);
        footer = suggestionTextLayout;
    }

    /**
     * Written by TagSuggestionFilter.publishResults; getSuggestion throws for an index past its
     * end.
     */
    ArrayList<String> suggestions = new ArrayList<>();

    @Override
    public int getCount() {
        return suggestions.size();
    }

    public String getSuggestion(int index) {
        return suggestions.get(index);
    }

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public Filter getFilter() {
        return new TagSuggestionFilter(this);
    }
}
