package com.samsung.android.app.pinboard.ui.main.view.selection;

import com.samsung.android.app.pinboard.ui.selection.actionbar.impl.ActionBarPresenter;

/**
 * The selection part of the main screen: the action bar switching between the category bar and
 * the select-all bar.
 */
public class SelectionModule extends ActionBarPresenter {
}
