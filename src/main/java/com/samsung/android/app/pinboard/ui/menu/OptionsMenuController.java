/*
 * Keeps the options menu in step with the ScrapbookModel. It listens for mode, selection and
 * category events, holds one state object for the current mode, and asks the activity to rebuild
 * its menu after each event. createOptionsMenu inflates the menu resource, and updateMenu then
 * hands the menu to the current state, which sets group and item visibility.
 */
package com.samsung.android.app.pinboard.ui.menu;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.controller.model.CategoryInfo;
import com.samsung.android.app.pinboard.ui.controller.model.OnCategoriesLoaded;
import com.samsung.android.app.pinboard.ui.controller.model.OnIdsSelected;
import com.samsung.android.app.pinboard.ui.controller.model.OnModeChanged;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;

import java.util.List;

public class OptionsMenuController implements
        OnCategoriesLoaded,
        OnModeChanged,
        OnIdsSelected,
        MenuUpdater {

    ScrapbookActions screen;
    ScrapbookModel selection;
    Activity activity;
    /**
     * Starts as the normal state and is replaced with a new instance on each mode change.
     */
    BaseMenuState currentState;

    public OptionsMenuController(
            Activity activity, ScrapbookActions screen, ScrapbookModel model) {
        this.activity = activity;
        this.screen = screen;
        this.selection = model;
        model.addModeListener(this);
        model.addSelectedItemListener(this);
        model.addCategoryListListener(this);
        currentState = new NormalMenuState(activity, selection);
    }

    public boolean createOptionsMenu(Menu optionsMenu) {
        MenuInflater menuInflater = activity.getMenuInflater();
        menuInflater.inflate(R.menu.pinboard_option, optionsMenu);
        return true;
    }

    @Override
    public void onModeChanged(ViewMode newViewMode) {

        // newViewMode must be non-null because equals is called on it. Any mode not matched here
        // falls to the none state, which hides every group.
        if (newViewMode.equals(ViewMode.NORMAL)) {
            currentState = new NormalMenuState(activity, selection);
        } else if (newViewMode.equals(ViewMode.PICKER)) {
            currentState = new PickerMenuState(activity, selection);
        } else if (newViewMode.equals(ViewMode.EDIT)) {
            currentState = new EditMenuState(activity, selection);
        } else if (newViewMode.equals(ViewMode.SHARE)) {
            currentState = new ShareMenuState(activity, selection);
        } else if (newViewMode.equals(ViewMode.LONGCLCIK_EDIT)) {
            currentState = new LongClickEditMenuState(activity, selection);
        } else {
            currentState = new NoneMenuState(activity, selection);
        }

        // Asks the framework to prepare the options menu again, which is when the new state's
        // visibility rules can be applied.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onCategoriesLoaded(List<CategoryInfo> categories) {
        // Category loads and selection changes keep the same state but still trigger a rebuild,
        // because item visibility depends on counts the model reports.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onIdsSelected(List<Integer> ids) {
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void updateMenu(Menu optionsMenu) {
        if (currentState != null) {
            currentState.updateMenu(optionsMenu);
        }
    }
}
