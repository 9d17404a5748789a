/*
 * Handles taps in the category selection list. A position equal to the adapter count is treated as
 * the create entry: it either shows a limit toast or opens CreateCategoryActivity for a result
 * with request code 7000. Any other position finishes the selection with that category's id and
 * name.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final CategorySelectionActivity activity;

    CategoryItemClickListener(CategorySelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // A position equal to getCount lies one past the last category, so it cannot index
        // categories and is handled as the create action.
        if (activity.categoryAdapter.getCount() == position) {
            // Creation is refused once the helper's count reaches 50; the same 50 is formatted
            // into the toast text.
            if (CategoryHelper.getUncategorisedCount(activity) >= 50) {
                Toast.makeText(activity, activity.getResources().getString(R.string.toast_category_limit, 50),
                        Toast.LENGTH_SHORT).show();
            } else {
                //create NEW CATEGORY
                Intent createIntent;
                createIntent = new Intent(activity, CreateCategoryActivity.class);
                // The orientation extras are passed only for selection mode 4 coming from smart
                // select.
                if (activity.selectionMode == 4 && activity.caller.equals("smartSelect")) {
                    createIntent.putExtra("smart_selection_orientation_fix", true);
                    createIntent.putExtra("smart_selection_orientation", activity.orientationState);
                }
                // finishOnPause is cleared before leaving, so the activity stays open while the next
                // step runs.
                activity.finishOnPause = false;
                activity.startActivityForResult(createIntent, 7000);
            }
        } else {
            activity.finishOnPause = false;
            activity.finishWithCategory(activity.categories.get(position).id,
                    activity.categories.get(position).name);
        }
    }
}
