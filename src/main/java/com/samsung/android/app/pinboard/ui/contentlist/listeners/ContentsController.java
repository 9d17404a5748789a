package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.app.Activity;

import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.controller.model.OnIdClicked;
import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

/**
 * Owns the current ContentsListFragment and replaces it each time a category id is clicked.
 */
public class ContentsController implements OnIdClicked, ActionBarAttachable {

    ContentsPresenter presenter;
    ScrapbookActions model;
    ScrapbookModel navigator;
    Activity activity;

    public ContentsController() {
    }

    @Override
    public void attach(final Activity activity, final ScrapbookActions factory, final ScrapbookModel navigator) {
        this.activity = activity;
        this.navigator = navigator;
        this.model = factory;
        this.presenter = new ContentsListFragment();
        this.presenter.attach(activity, factory, navigator);
        // Registered last, after the presenter is attached, so a click cannot reach a presenter
        // that is not attached yet.
        navigator.addCategoryTemplateListener(this);
    }

    /**
     * begin of Callback from CagetoryTemplate
     */
    @Override
    public void onIdClicked(int groupId) {
        // Unregistered before release so this listener is not added twice after re-attaching.
        navigator.removeCategoryTemplateListener(this);

        if (presenter != null) {
            presenter.release();
        }

        // A new presenter is attached only while the activity is alive; otherwise this controller
        // stays unregistered.
        if (activity != null && !activity.isDestroyed()) {
            this.presenter = new ContentsListFragment();
            this.presenter.attach(activity, model, navigator);
            navigator.addCategoryTemplateListener(this);
        }
    }
    // end of Callback from CategoryTemplate

}
