/*
 * Callback for setting a category, closing the drawer and reporting window width.
 */
package com.samsung.android.app.pinboard.ui;

public interface SetCategoryListener {
    public void setCategory(VpCommunicationData data);

    public void closeDrawer();

    public int getLeftWindowWidth();
}
