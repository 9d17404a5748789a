/*
 * Small contextual menu for a highlight with color, memo and delete entries. Construction inflates
 * the layout, turns on hover tooltips, routes clicks on every top-level entry to one listener and,
 * inside the color entry, leaves visible only the child whose tag matches the annotation's color.
 * The manager then sets a MenuSelectListener, places the window with updatePosition and shows it.
 * MenuClickListener calls that listener and dismisses the dialog.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.util.PinboardUtils;

public class HighlightMenuDialog extends Dialog {

    /**
     * Shared by all top-level entries; MenuClickListener picks the action from the clicked view's
     * id.
     */
    private View.OnClickListener clickListener = new MenuClickListener(this);
    /**
     * Read by MenuClickListener. If it is still null when an entry is clicked, the click is only
     * logged and the menu stays open.
     */
    MenuSelectListener listener;
    private Annotation annotation;

    private ViewGroup menuContainer;
    private int pointerLeft;
    private int menuYOffset;

    public HighlightMenuDialog(Context context, Annotation annotation) {
        super(context);
        this.annotation = annotation;
        initViews();
    }

    private void initViews() {
        // Both dimensions are loaded unconditionally here, unlike in the color picker, where they
        // depend on toolbar mode.
        pointerLeft = (int) getContext().getResources().getDimension(R.dimen.highlight_toolbar_popup_color_picker_pointer_left);
        menuYOffset = (int) getContext().getResources().getDimension(R.dimen.highlight_popup_edit_menu_y_offest);

        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.highlight_popup_edit_menu);
        setCanceledOnTouchOutside(true);

        menuContainer = (ViewGroup) findViewById(R.id.menu_container);

        if (menuContainer != null) {
            HoverPopupWrapper2.create(getContext(), menuContainer.findViewById(R.id.menu_color))
                              .setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
            HoverPopupWrapper2.create(getContext(), menuContainer.findViewById(R.id.menu_memo))
                              .setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
            HoverPopupWrapper2.create(getContext(), menuContainer
                    .findViewById(R.id.menu_delete)).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);

            // Every direct child gets the same listener. A child whose id is not color, memo or
            // delete falls through the switch and only dismisses the menu.
            int size = menuContainer.getChildCount();
            for (int i = 0; i < size; i++) {
                View v = menuContainer.getChildAt(i);
                v.setOnClickListener(clickListener);
            }

            // Only the child matching the current color stays visible
            FrameLayout colorSelector = (FrameLayout) menuContainer.findViewById(R.id.menu_color);
            // The layout must contain a menu_color FrameLayout; without one this line throws.
            int childSize = colorSelector.getChildCount();
            // With a null annotation, every color child keeps the visibility set in the layout.
            if (annotation != null) {
                // The tag is upper-cased before the comparison, as in the color picker, so the tag
                // "#abcdef" matches a curTag of "#ABCDEF".
                String curTag = "#" + PinboardUtils.toHexColor(annotation.color);
                boolean isTagFound = false;
                for (int i = 0; i < childSize; i++) {
                    View v = colorSelector.getChildAt(i);
                    Object tag = v.getTag();
                    // Untagged children are neither shown nor hidden.
                    if (tag != null) {
                        if (curTag.equals(((String) tag).toUpperCase())) {
                            isTagFound = true;
                            v.setVisibility(View.VISIBLE);
                        } else {
                            v.setVisibility(View.GONE);
                        }
                    }
                }
                // When no tag matches, the first child is shown as a fallback while the tagged
                // children stay hidden.
                if (!isTagFound) {
                    View childView0 = colorSelector.getChildAt(0);
                    if (childView0 != null
                        ) {
                        childView0.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    public void setMenuListener(MenuSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first two arguments are used. With the manager passing left 300 and top 500, a
     * pointerLeft of 40 and an offset of 20 give x 260 from the start edge and y 520 from the
     * bottom.
     */
    public void updatePosition(int curEndLeft, int curBottom, int rightOfLeft, int topOfBottom) {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.x = curEndLeft - pointerLeft;

        params.y = menuYOffset + curBottom;
    }
}
