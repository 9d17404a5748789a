/*
 * Read-only popup that shows an annotation's memo, a title derived from the annotation id, and a
 * delete button. The manager builds one per annotation, sets a delete callback and a dismiss
 * listener, positions it with updatePosition and then shows it. The delete button's handler is
 * created with this popup, so it can reach the annotation and callback fields.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;

public class HighlightMemoPopup extends Dialog {

    /**
     * Attached only to the delete button.
     */
    private View.OnClickListener deleteClickListener = new DeleteMenuClickListener(this);
    /**
     * Set through setDeleteCallback and read by classes in this package.
     */
    OnAnnotationChangedListener deleteCallback;
    Annotation annotation;

    private RelativeLayout container;
    private int menuYOffset;

    public HighlightMemoPopup(Context context, Annotation annotation) {
        super(context);
        this.annotation = annotation;
        initViews();
    }

    private void initViews() {
        // Must run before setContentView, as in the other popups.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.highlight_popup_memo);
        setCanceledOnTouchOutside(true);

        // Added to y in updatePosition, where the window is anchored to its bottom edge.
        menuYOffset = (int) getContext().getResources().getDimension(R.dimen.highlight_popup_edit_menu_y_offest);

        container = (RelativeLayout) findViewById(R.id.highlight_memo_container);
        // If the layout lacks this container, neither text field is filled and no delete handler
        // is attached.
        if (container != null) {
            ImageView deleteButton = (ImageView) container.findViewById(R.id.delete_button);
            if (deleteButton != null) {
                deleteButton.setOnClickListener(deleteClickListener);
                HoverPopupWrapper2.create(getContext(), deleteButton).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
            }

            TextView memoText = (TextView) container.findViewById(R.id.memo_text);
            TextView titleText = (TextView) container.findViewById(R.id.title_text);
            // The annotation must be non-null here. A null memo leaves the text view empty.
            memoText.setText(annotation.memo);
            // Lets a long memo scroll inside the text view.
            memoText.setMovementMethod(new ScrollingMovementMethod());

            // The id is treated as a millisecond timestamp and formatted as a short date in the
            // device locale.
            titleText.setText(DateFormat.getDateFormat(getContext()).format(Long.valueOf(annotation.id)));
        }
    }

    public void setDeleteCallback(OnAnnotationChangedListener listener) {
        this.deleteCallback = listener;
    }

    /**
     * Only posX and posY are used: x is measured from the start edge, and y from the bottom plus
     * menuYOffset. endLeft and bottomTop are ignored.
     */
    public void updatePosition(int posX, int posY, int endLeft, int bottomTop) {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.x = posX;
        params.y = menuYOffset + posY;
    }
}
