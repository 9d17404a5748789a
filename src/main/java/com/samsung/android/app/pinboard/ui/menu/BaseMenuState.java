/*
 * Shared base of the menu states, holding the Context and ScrapbookModel that each state reads
 * when setting options menu visibility.
 */
package com.samsung.android.app.pinboard.ui.menu;

import android.content.Context;

import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;

public abstract class BaseMenuState implements MenuUpdater {

    Context context;
    ScrapbookModel selection;

    BaseMenuState(Context context, ScrapbookModel model) {
        this.context = context;
        this.selection = model;
    }
}
