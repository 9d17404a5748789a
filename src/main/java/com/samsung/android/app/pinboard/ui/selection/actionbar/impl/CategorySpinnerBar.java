/*
 * Shows the current category name as a tappable custom action-bar view and keeps it updated.
 * attach only stores references. show inflates a fresh layout, wires click and accessibility
 * handlers, subscribes to name changes, and applies the current name and background. hide drops
 * the subscription and removes the view; name updates between show and hide go straight to the
 * title text.
 */
package com.samsung.android.app.pinboard.ui.selection.actionbar.impl;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.controller.model.OnNameChanged;
import com.samsung.android.app.pinboard.ui.scrapbook2.ScrapbookModel;
import com.samsung.android.app.pinboard.ui.scrapbook.ScrapbookActions;
import com.samsung.android.app.pinboard.util.FontUtil;

public class CategorySpinnerBar extends ActionBarBase implements OnNameChanged {

    Activity activity;
    ScrapbookActions callback;
    ScrapbookModel selectionManager;
    /**
     * Null until the first show, and replaced on each show by the newly inflated view.
     */
    TextView categoryText;
    private ActionBar actionBar;

    @Override
    public void attach(Activity act, final ScrapbookActions callback, final ScrapbookModel selectionManager) {
        this.activity = act;
        this.callback = callback;
        this.selectionManager = selectionManager;

        actionBar = activity.getActionBar();
    }

    @Override
    public void onNameChanged(String categoryName) {
        // A name that arrives before any view exists is dropped; show applies the current name
        // itself.
        if (categoryText != null) {
            categoryText.setText(categoryName);
        }
    }

    @Override
    public void show() {
        // A new layout is inflated without a parent on every show and then installed as the action
        // bar's custom view.
        ViewGroup group = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.actionbar_custom_spinner_title, null);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(group);
        categoryText = (TextView) actionBar.getCustomView().findViewById(R.id.category_show_button);
        categoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                FontUtil.getScaledFontSize(activity, activity.getResources().getDimension(R.dimen.actionbar_spinner_text_size)));

        initCategoryAccessibility();
        categoryText.setOnClickListener(new CategoryClickListener(this));

        // Because the listener is registered before the current name is read, no change between
        // the two is missed.
        selectionManager.addCategoryNameListener(this);
        onNameChanged(selectionManager.getCategoryName());
        updateBackground();
    }

    public void updateBackground() {
        if (categoryText != null) {
            // On M and later, a nonzero show_button_background system setting selects the
            // dedicated background and skips the theme lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.getInt(activity.getContentResolver(),
                        "show_button_background", 0) > 0) {
                    categoryText.setBackground(activity.getResources().getDrawable(R.drawable.actionbar_spinner_vision_background, null));
                    return;
                }
            }
            // Otherwise the theme's actionBarItemBackground resource is applied, and the
            // TypedArray is recycled after it is read.
            TypedArray typedArray = activity.obtainStyledAttributes(new int[]{android.R.attr.actionBarItemBackground});
            if (typedArray != null) {
                categoryText.setBackground(activity.getResources().getDrawable(typedArray.getResourceId(0, 0), null));
                typedArray.recycle();
            }
        }
    }

    @Override
    public void hide() {
        // Unsubscribing first stops name updates from reaching a view that is being removed.
        selectionManager.removeCategoryNameListener(this);
        actionBar.setCustomView(null);
        categoryText.setAccessibilityDelegate(null);
    }

    private void initCategoryAccessibility() {
        // A non-breaking space serves as the initial description, and the delegate replaces it
        // when the view gains accessibility focus.
        categoryText.setContentDescription("\u00A0");
        categoryText.setAccessibilityDelegate(new CategoryAccessibilityDelegate(this));
    }

}
