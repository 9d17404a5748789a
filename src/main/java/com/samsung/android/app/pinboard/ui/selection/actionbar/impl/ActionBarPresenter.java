/*
 * Switches the action bar between a category title bar and a select-all bar as the model's view
 * mode changes. It also raises the bar's elevation on edit toggles and flattens it on dismiss.
 * attach must run first: it stores the activity, callback and model, attaches both bars, and
 * registers this presenter for mode and drag events.
 */
package com.samsung.android.app.pinboard.ui.selection.actionbar.impl;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;
import com.samsung.android.app.pinboard.ui.controller.model.OnModeChanged;
import com.samsung.android.app.pinboard.ui.controller.model.TouchCallback;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;

public class ActionBarPresenter implements TouchCallback, OnModeChanged, ActionBarAttachable {

    /**
     * This is always a CategorySpinnerBar, which the cast in updateCategoryBarBackground relies
     * on.
     */
    ActionBarBase categoryBar = new CategorySpinnerBar();
    SelectAllBar selectAllBar = new SelectAllBar();
    Activity activity;
    ScrapbookActions callback;
    /**
     * The last mode applied. It is null until the first change, so the first mode always switches
     * bars.
     */
    ViewMode selection;
    ScrapbookModel selectionManager;
    private ActionBar actionBar;

    @Override
    public void attach(Activity activity, ScrapbookActions callback, ScrapbookModel mgr) {
        this.activity = activity;
        this.callback = callback;
        selectionManager = mgr;

        actionBar = activity.getActionBar();
        categoryBar.attach(activity, callback, mgr);
        selectAllBar.attach(activity, callback, mgr);
        mgr.addModeListener(this);
        mgr.addDragListener(this);
    }

    @Override
    public void onModeChanged(ViewMode selection) {
        // A repeated notification of the same mode returns here, so the custom view is not
        // rebuilt.
        if (this.selection == selection) {
            return;
        }
        this.selection = selection;
        if (selection == ViewMode.EDIT || selection == ViewMode.DELETE
                || selection == ViewMode.SHARE || selection == ViewMode.LONGCLCIK_EDIT) {
            // Hide runs before show because hiding clears the action bar's custom view; in the
            // other order it would remove the bar that was just shown.
            categoryBar.hide();
            selectAllBar.show();
        } else {
            selectAllBar.hide();
            categoryBar.show();
        }
    }

    public void updateCategoryBarBackground() {
        if (categoryBar != null) {
            ((CategorySpinnerBar) categoryBar).updateBackground();
        }
    }

    @Override
    public void onEditToggled(boolean toEdit) {
        // The elevation setter exists from API 21 on; on older releases this and onDismiss do
        // nothing. toEdit is not read, so every toggle applies the same elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            if (actionBar != null) {
                actionBar.setElevation(activity.getResources().getDimension(R.dimen.actionbar_elevation_size));
            }
        }
    }

    @Override
    public boolean onTouchMove(float x, float y) {
        // Returns false for every move.
        return false;
    }

    @Override
    public void onDismiss() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (actionBar != null) {
                actionBar.setElevation(0);
            }
        }
    }
}
