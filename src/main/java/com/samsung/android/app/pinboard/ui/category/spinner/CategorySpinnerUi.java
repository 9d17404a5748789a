/*
 * Runs the category popup for the action bar. attach builds the adapter and ListPopupWindow from
 * the model and registers this object for model events; the other methods use fields it sets, so
 * it must run first. showAt refreshes the rows from the model, then sizes, anchors and shows the
 * popup. The model callbacks show, hide, re-show or resize the popup. Dismissals report
 * closeCategory through SpinnerDismissListener, and row taps report the chosen id through
 * SpinnerItemClickListener.
 */
package com.samsung.android.app.pinboard.ui.category.spinner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.ui.controller.model.CategoryInfo;
import com.samsung.android.app.pinboard.ui.controller.model.OnBoundsChanged;
import com.samsung.android.app.pinboard.ui.controller.model.OnCategoriesLoaded;
import com.samsung.android.app.pinboard.ui.controller.model.OnCountChanged;
import com.samsung.android.app.pinboard.ui.controller.model.OnItemToggled;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;

import java.util.List;

public class CategorySpinnerUi implements OnCountChanged, OnCategoriesLoaded, OnItemToggled, OnBoundsChanged, SpinnerContract {
    ScrapbookActions callback;

    private ScrapbookModel model;
    private MultiWindowWrapper multiWindow;
    CategorySpinnerAdapter adapter;
    private Activity activity;
    ListPopupWindow popupWindow;
    boolean visible = false;

    @Override
    public void attach(Activity activity, ScrapbookActions callback, ScrapbookModel model) {
        this.activity = activity;
        this.callback = callback;
        this.model = model;

        multiWindow = MultiwindowUtils.createMultiWindow(this.activity);
        // The adapter has to exist before setAdapter below.
        adapter = new CategorySpinnerAdapter(activity, model.getCategoryId());
        adapter.setSelectedId(model.getCategoryId());
        adapter.setCategories(model.getCategories());
        popupWindow =  new ListPopupWindow(this.activity, null, android.R.attr.actionDropDownStyle);
        popupWindow.setAdapter(adapter);

        model.addCategoryOpenListener(this);
        model.addCategoryChangedListener(this);
        model.addCategoryListListener(this);
        model.addSelectionListener(this);
    }

    public void showAt(View view) {
        // Reloaded before measuring so the width and highlight match the model at show time.
        adapter.setSelectedId(model.getCategoryId());
        adapter.setCategories(model.getCategories());

        if(popupWindow != null) {
            popupWindow.setAnchorView(view);
            popupWindow.setModal(true);

            // In multi-window mode the height is the window rectangle's height minus the spinner
            // offset, for example 900 - 60 = 840; otherwise the popup wraps its content.
            if (MultiwindowUtils.isMultiWindowEnabled(multiWindow) == true) {
                final int height = multiWindow.getRectInfo().height();
                final int actionbarSpinnerOffset = (int) activity.getResources().getDimension(R.dimen.actionbar_spinner_vertical_offset);

                popupWindow.setHeight(height - actionbarSpinnerOffset);
            } else {
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            popupWindow.setWidth(computePopupWidth());
            popupWindow.setHorizontalOffset(activity.getResources().getDimensionPixelSize(R.dimen.actionbar_spinner_horizontal_offset));

            popupWindow.setOnDismissListener(new SpinnerDismissListener(this));
            popupWindow.setOnItemClickListener(new SpinnerItemClickListener(this));
            // Closing an open popup before re-showing also fires the dismiss listener just
            // installed.
            if (popupWindow.isShowing())
                popupWindow.dismiss();

            if(!activity.isFinishing()) {
                popupWindow.show();
            }
        }
    }

    public void dismiss() {
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onCountChanged(int categoryId) {
        if (adapter != null) {
            // Only moves the highlight id; rows repaint when next bound.
            adapter.setSelectedId(categoryId);
        }
    }

    @Override
    public void onItemToggled(View view, boolean visibility) {
        // visible is refreshed from the popup state before the comparison.
        this.visible = popupWindow != null && popupWindow.isShowing();
        if (this.visible != visibility) {
            if (visibility) {
                showAt(view);
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onCategoriesLoaded(List<CategoryInfo> list) {
        // An exception from rebinding or measuring is logged at debug level and not rethrown.
        try {
            if (adapter != null) {
                adapter.setCategories(list);
                // The width depends on the row texts, so it is recomputed after the new list.
                popupWindow.setWidth(computePopupWidth());
            }
        } catch (Exception e) {
            SemLogger.debug("SpinnerCategoryListUI", "Fail onCategoryListChanged: " + e);
        }
    }

    @Override
    public void onBoundsChanged(int left, int top, int right, int listViewHeight) {
        // A popup that is not showing is left alone and is sized at the next showAt.
        if (top == listViewHeight || popupWindow == null) {
            return;
        }

        if (popupWindow.isShowing() == true) {
            // The popup is dismissed, resized and shown again; the dismissal also sends
            // closeCategory through the dismiss listener.
            popupWindow.dismiss();
            popupWindow.setHeight(listViewHeight);
            popupWindow.setHorizontalOffset(activity.getResources().getDimensionPixelSize(R.dimen.actionbar_spinner_horizontal_offset));
            popupWindow.setWidth(computePopupWidth());
            popupWindow.show();
        }
    }

    /**
     * @name computePopupWidth
     * @description Compute popup window refer to contents width
     * @return Computed width
     */
    private int computePopupWidth() {
        /* Get side padding value */
        int leftPadding = (int)activity.getResources().getDimension(R.dimen.actionbar_listpopup_default_side_padding);
        int popupWindowWidth = (int)activity.getResources().getDimension(R.dimen.actionbar_listpopup_width);

        /* Compute actual popup width */
        int maxWidth = (int)PinboardUtils.getScreenWidth(activity) - popupWindow.getHorizontalOffset() - leftPadding;
        int listWidth = adapter.measureDropDownWidth();
        return (listWidth <= maxWidth)
                            ? ((listWidth < popupWindowWidth) ? popupWindowWidth : listWidth)
                            : maxWidth;
    }
}
