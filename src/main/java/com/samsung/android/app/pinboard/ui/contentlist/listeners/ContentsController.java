/*
 * Keeps one content presenter for each category template. attach builds the first presenter and
 * then registers for template clicks. Each click unregisters, releases the current presenter and
 * builds a new one on the same activity, actions and model. The controller registers again only
 * after that presenter is attached.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.app.Activity;

import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.controller.model.OnIdClicked;
import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

/**
 * Owns the current ContentsListFragment and replaces it each time the category template changes.
 */
public class ContentsController implements OnIdClicked, ActionBarAttachable {

    ContentsPresenter presenter;
    ScrapbookActions actions;
    ScrapbookModel model;
    Activity activity;

    public ContentsController() {
    }

    @Override
    public void attach(final Activity activity, final ScrapbookActions actions, final ScrapbookModel model) {
        this.activity = activity;
        this.model = model;
        this.actions = actions;
        this.presenter = new ContentsListFragment();
        this.presenter.attach(activity, actions, model);
        // Registering last means template callbacks only arrive once a presenter exists.
        model.addCategoryTemplateListener(this);
    }

    /**
     * begin of Callback from CagetoryTemplate
     */
    @Override
    public void onIdClicked(int templateId) {
        // Unregistering before the release keeps this controller out of the listener set while the
        // presenter is swapped.
        model.removeCategoryTemplateListener(this);

        if (presenter != null) {
            presenter.release();
        }

        // If the activity is destroyed, no new presenter is built and the controller stays
        // unregistered, so later template clicks no longer reach it.
        if (activity != null && !activity.isDestroyed()) {
            this.presenter = new ContentsListFragment();
            this.presenter.attach(activity, actions, model);
            model.addCategoryTemplateListener(this);
        }
    }
    // end of Callback from CategoryTemplate

}
