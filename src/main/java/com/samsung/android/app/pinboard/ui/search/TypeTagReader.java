/*
 * Builds the content-type tag chips for search from five localized labels and converts the
 * selected ones back to type values. buildTypeTags shows every label unselected.
 * buildSelectedTypeTags selects the labels that appear among type-5 keys of the result map.
 * getTypeTags maps each selected label through getTypeValue. Like the other readers, it fills
 * tagLayouts, lays it out in rows and then clears it.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class TypeTagReader extends TagReader {

    private final String TAG = "TypeTagReader";

    private String[] typeLabels;

    public TypeTagReader(Context context, Handler handler) {
        super(context, handler);
        tagType = 5;
        typeLabels = new String[]{context.getString(R.string.pop_up_radiobutton_web),
                context.getString(R.string.pop_up_radiobutton_video), context.getString(R.string.pop_up_radiobutton_image),
                context.getString(R.string.pop_up_radiobutton_music), context.getString(R.string.pop_up_radiobutton_text)};
    }

    public ArrayList<LinearLayout> buildTypeTags() {
        for (String label : typeLabels) {
            addTag(label, 5);
        }

        ArrayList<LinearLayout> lineLayouts = makeMultiLineLayout();
        tagLayouts.clear();

        return lineLayouts;
    }

    public void reset() {
    }

    public ArrayList<LinearLayout> buildSelectedTypeTags(int[] typeTags, HashMap<SearchTag, View> resultTagMap) {
        // Cleared first so chips from an earlier build do not mix in. typeTags is not read;
        // selection comes only from label text in resultTagMap.
        tagLayouts.clear();
        HashSet<String> resultTagNames = collectTagNames(5, resultTagMap);
        for (String label : typeLabels) {
            addTagWithSelection(label, 5, resultTagNames.contains(label), resultTagMap);
        }

        ArrayList<LinearLayout> lineLayouts = makeMultiLineLayout();
        tagLayouts.clear();

        return lineLayouts;
    }

    /**
     * Compares against the current localized labels, so a label in any other text falls through to
     * the default "text" after logging. The image label maps to two comma-joined values.
     */
    public String getTypeValue(String typeName) {
        String types = "text";
        if (typeName.equals(context.getResources().getString(R.string.pop_up_radiobutton_web))) {
            types = "web";
        } else if (typeName.equals(context.getResources().getString(R.string.pop_up_radiobutton_video))) {
            types = "video";
        } else if (typeName.equals(context.getResources().getString(R.string.pop_up_radiobutton_image))) {
            types = "image,youtube";
        } else if (typeName.equals(context.getResources().getString(R.string.pop_up_radiobutton_music))) {
            types = "music";
        } else if (typeName.equals(context.getResources().getString(R.string.pop_up_radiobutton_text))) {
            types = "text";
        } else {
            Log.d(TAG, "Type tag is null, so defalut insert string.");
        }
        return types;
    }

    public ArrayList<SearchTag> getTypeTags(HashMap<SearchTag, View> resultTagMap) {
        ArrayList<SearchTag> typeTags = new ArrayList<SearchTag>();
        for (SearchTag searchTag : resultTagMap.keySet()) {
            if (searchTag.type != 5) {
                continue;
            }

            // Each selected type tag is rebuilt with its mapped value in place of the label, in
            // the map's key iteration order.
            typeTags.add(new SearchTag(5, getTypeValue(searchTag.value)));
        }

        return typeTags;
    }

}
