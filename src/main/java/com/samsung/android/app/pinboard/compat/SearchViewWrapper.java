/*
 * Gets the text field inside a SearchView, either through semGetAutoCompleteView or by reading its
 * mQueryTextView field.
 */
package com.samsung.android.app.pinboard.compat;

import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.lang.reflect.Field;

public class SearchViewWrapper {

    SearchView searchView;

    public SearchViewWrapper(SearchView view) {
        searchView = view;
    }

    /**
     * Returns null when the method or field lookup throws or the value is not an
     * AutoCompleteTextView, since the cast failure is caught as well.
     */
    public AutoCompleteTextView getAutoCompleteView() {
        AutoCompleteTextView editText = null;

        try {
            if (PinboardUtils.isSamsungDevice()) {
                editText = (AutoCompleteTextView) SearchView.class.getMethod("semGetAutoCompleteView").invoke(searchView);
            } else {
                Field field = SearchView.class.getDeclaredField("mQueryTextView");
                editText = (AutoCompleteTextView) field.get(searchView);
            }
        } catch (Exception e) {
            SemLogger.error("SearchViewWrapper", "Fail: " + e);
        }

        return editText;

    }

}
