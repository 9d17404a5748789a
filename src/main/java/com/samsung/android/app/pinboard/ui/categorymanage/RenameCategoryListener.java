/*
 * Applies a rename typed into a dialog to the first category in the given list. The activity
 * normalizes the typed name, which is then compared with every existing category name; a match
 * shows a toast and stops the rename. Otherwise the new name is written through the content
 * resolver with the observer unregistered, then copied into the in-memory item. That item is
 * deselected, the select-all box, count, menu and list are refreshed, and the observer is
 * registered again.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;

import java.util.List;

class RenameCategoryListener implements DialogInterface.OnClickListener {
    final CategoryManageActivity activity;
    final EditText nameInput;
    /**
     * Raw list whose first element is the category to rename. It is cast to CategoryItem, and only
     * index 0 is used.
     */
    final List categories;

    RenameCategoryListener(CategoryManageActivity activity, EditText input, List categories) {
        this.activity = activity;
        this.nameInput = input;
        this.categories = categories;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContextSurveyLogger.logFeature("MCCN");
        Boolean sameName = false;
        String requestedName = nameInput.getText().toString();
        String trimmedName = activity.normalizeName(requestedName);
        // Comparison uses String.equals against the stored names; a null normalized name matches
        // nothing, so the rename still proceeds.
        for (int i = 0; i < activity.categoryManager.getCategories().size(); i++) {
            if (trimmedName != null && trimmedName.equals(activity.categoryManager.getCategories().get(i).name)) {
                String toastMessage = activity.getResources().getString(R.string.toast_same_category);
                Toast.makeText(activity.getBaseContext(), toastMessage, Toast.LENGTH_SHORT).show();
                sameName = true;
            }
        }
        if (!sameName && this.categories != null) {
            // While unregistered, CategoryContentObserver receives no notifications, and the
            // in-memory item is updated directly below.
            activity.unregisterObserver();
            ContentValues cv = new ContentValues();
            cv.put("name", trimmedName);
            String selection = "_id = " + ((CategoryItem) this.categories.get(0)).id;
            activity.getContentResolver().update(SmartClipUris.categoryUri, cv, selection, null);
            // indexOf relies on CategoryItem equality. If the item is no longer in the list, the
            // database is still updated but no UI state changes.
            int idx = activity.categoryManager.getCategories().indexOf(this.categories.get(0));
            if (idx >= 0) {
                activity.categoryManager.getCategories().get(idx).name = trimmedName;
                activity.categoryManager.deselectCategory(((CategoryItem) this.categories.get(0)).id);
                // Deselecting one item means not all are selected, so the select-all box is
                // cleared.
                if (activity.selectAllCheckBox.isChecked()) {
                    activity.selectAllCheckBox.setChecked(false);
                }
                activity.updateSelectedCount();
                activity.invalidateOptionsMenu();
                activity.categoryAdapter.setDragging(true);
            }
            activity.registerObserver();
        }
    }
}
