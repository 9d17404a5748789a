/*
 * Builds the highlight toolbar from a layout with a pen button and an eraser button, both handled
 * by one ToolbarClickListener. A ColorPopupController owns the color and eraser popups. Its events
 * return through ToolbarPopupBridge, which updates penIcon and forwards them to listener.
 * Selection state lives on the two buttons, and updateLayout rebuilds any open popup after window
 * changes.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

public class HighlightToolbar extends RelativeLayout {

    /**
     * Must be set before any button is tapped or any popup event arrives, because the click
     * handler and the bridge call it without a null check.
     */
    public HighlightToolbarListener listener;
    ColorPopupController popupController;
    ColorButton penIcon;
    private RelativeLayout penButton;
    private RelativeLayout eraserButton;
    private ViewGroup parentView;
    private Context context;
    /**
     * Created in the field initializer, before the constructor runs initViews, so it already
     * exists when the buttons are wired.
     */
    private View.OnClickListener clickListener = new ToolbarClickListener(this);
    /**
     * Vertical hover popup offset in pixels, read in initViews and applied in selectPenButton.
     */
    private int popupYOffset;

    public HighlightToolbar(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        parentView = parent;
        initViews();
    }

    public void setOnHighlightToolbarEventListener(HighlightToolbarListener listener) {
        this.listener = listener;
    }

    public int getCurrentPenColor() {
        return popupController.getSelectedColor();
    }

    /**
     * Marks the pen as the active tool and shifts both buttons' hover popups down by popupYOffset;
     * when a wrapper is null, its offset is skipped.
     */
    public void selectPenButton() {
        penButton.setSelected(true);
        eraserButton.setSelected(false);

        HoverPopupWrapper penPopup = HoverPopupWrapper
                .create(HoverPopupWrapper2
                        .create(context, penButton)
                        .getHoverPopupWindow());
        if (penPopup != null)
            penPopup.setOffset(0, popupYOffset);

        HoverPopupWrapper eraserPopup = HoverPopupWrapper
                .create(HoverPopupWrapper2
                        .create(context, eraserButton)
                        .getHoverPopupWindow());
        if (eraserPopup != null)
            eraserPopup.setOffset(0, popupYOffset);
    }

    public void dismissPopups() {
        popupController.dismissAndReopen();
    }

    /**
     * After the window changes size or mode, the open popups are placed again and the toolbar is
     * measured and laid out anew.
     */
    public void updateLayout() {
        dismissPopups();
        requestLayout();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout toolbarLayout = (RelativeLayout) inflater
                .inflate(R.layout.actionbar_custom_highlight_layout, null);
        // The inflated layout is added as a child first, so the findViewById calls below can find
        // its buttons.
        addView(toolbarLayout);

        penButton = (RelativeLayout) findViewById(R.id.button_color);
        eraserButton = (RelativeLayout) findViewById(R.id.button_eraser);
        penIcon = (ColorButton) findViewById(R.id.pen_icon);

        penButton.setOnClickListener(clickListener);
        eraserButton.setOnClickListener(clickListener);

        updateContentDescriptions();
        penIcon.setFocusable(false);

        // The controller must exist before penIcon takes its color, because that color comes from
        // the saved preference the controller loads.
        initPopupController();

        penIcon.setColor(popupController.getSelectedColor());

        popupYOffset = getContext().getResources()
                .getDimensionPixelOffset(R.dimen.highlight_toolbar_popup_hoverpopup_y_offset);

        updateButtonBackgrounds();
    }

    public void updateButtonBackgrounds() {
        // The stroked backgrounds are used on API 23 and later when the system setting
        // show_button_background is above 0; a missing setting reads as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) > 0) {
            penButton.setBackground(getResources().getDrawable(
                    R.drawable.selector_highlight_toolbar_left_bg_with_stroke, null));
            eraserButton.setBackground(getResources().getDrawable(
                    R.drawable.selector_highlight_toolbar_right_bg_with_stroke, null));
        } else {
            penButton.setBackground(getResources().getDrawable(
                    R.drawable.selector_highlight_toolbar_left_bg, null));
            eraserButton.setBackground(getResources().getDrawable(
                    R.drawable.selector_highlight_toolbar_right_bg, null));
        }
    }

    private void initPopupController() {
        popupController = new ColorPopupController(getContext());
        popupController.setPopupListener(new ToolbarPopupBridge(this));
    }

    /**
     * Clears both buttons; the click handler then selects the one that was tapped.
     */
    final void deselectAll() {
        penButton.setSelected(false);
        eraserButton.setSelected(false);
    }

    /**
     * Appends ", " and the button string to each current description; it is called once, from
     * initViews, so the suffix is not repeated.
     */
    private void updateContentDescriptions() {
        String penDescription = penButton.getContentDescription() + ", " +
                getContext().getResources().getString(R.string.button);
        penButton.setContentDescription(penDescription);

        String eraserDescription = eraserButton.getContentDescription() + ", " +
                getContext().getResources().getString(R.string.button);
        eraserButton.setContentDescription(eraserDescription);
    }
}
