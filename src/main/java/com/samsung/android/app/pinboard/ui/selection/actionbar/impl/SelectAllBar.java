/*
 * Shows the edit-mode action bar: a count of selected items beside a select-all checkbox, with the
 * surrounding layout as the click and accessibility target. attach stores references only. show
 * inflates the layout, finds its views, installs the accessibility delegate and click listener,
 * subscribes to selection changes and applies the current selection at once. hide unsubscribes and
 * removes the custom view.
 */
package com.samsung.android.app.pinboard.ui.selection.actionbar.impl;

import android.app.ActionBar;
import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;
import com.samsung.android.app.pinboard.ui.controller.model.OnIdsSelected;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.util.FontUtil;

import java.util.List;

public class SelectAllBar implements OnIdsSelected, ActionBarAttachable, ModeListener {

    Activity activity;
    ScrapbookActions callback;
    ScrapbookModel selectionManager;
    /**
     * Found again on each show. The click listener and the accessibility delegate read its checked
     * state to choose between selecting and deselecting.
     */
    CheckBox selectAllCheckBox;
    TextView selectAllText;
    private ActionBar actionBar;
    private LinearLayout checkBoxLayout;

    @Override
    public void attach(Activity act, ScrapbookActions callback, ScrapbookModel mgr) {
        this.activity = act;
        this.callback = callback;
        this.selectionManager = mgr;
        actionBar = activity.getActionBar();
    }

    @Override
    public void show() {
        ViewGroup group = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.actionbar_custom_editmode, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(group);
        selectAllText = (TextView) actionBar.getCustomView().findViewById(R.id.select_all_text);
        selectAllText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontUtil.getScaledFontSize(activity, activity.getResources().getDimension(R.dimen.actionbar_checkbox_text_size)));
        selectAllCheckBox = (CheckBox) actionBar.getCustomView().findViewById(R.id.select_all_checkbox);
        checkBoxLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.checkbox_layout);
        installAccessibilityDelegate();

        // The listener and the delegate are attached to this layout, not to the checkbox.
        checkBoxLayout.setOnClickListener(new SelectAllClickListener(this));
        this.selectionManager.addSelectedItemListener(this);
        // Applying the current ids right after subscribing fills in the count and the checkbox
        // without waiting for a change.
        this.onIdsSelected(selectionManager.getSelectedItemIds());
    }

    @Override
    public void hide() {
        this.selectionManager.removeSelectedItemListener(this);
        actionBar.setCustomView(null);
    }

    @Override
    public void onIdsSelected(List<Integer> ids) {
        if (selectAllText != null) {
            // A nonzero count is shown as a number; for example, ids [4, 9] give "2". An empty
            // list restores the initial text, which the accessibility delegate reads as 0.
            if (ids.size() > 0) {
                selectAllText.setText(String.format("%d", ids.size()));
            } else {
                selectAllText.setText(activity.getResources().getString(R.string.select_all_checkbox_initial_text));
            }
        }
        // The checked state comes from the model's isAllSelected, not from the size of ids.
        selectAllCheckBox.setChecked(selectionManager.isAllSelected());
    }

    private void installAccessibilityDelegate() {
        checkBoxLayout.setAccessibilityDelegate(new SelectAllAccessibilityDelegate(this));
    }
}
