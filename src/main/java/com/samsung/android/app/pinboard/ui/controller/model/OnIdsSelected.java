/*
 * Callback receiving a list of selected integer ids in one call.
 */
package com.samsung.android.app.pinboard.ui.controller.model;

import java.util.List;

public interface OnIdsSelected {
    void onIdsSelected(List<Integer> list);

}
