/*
 * Owns the highlight popups for one context: contextual menu, color picker, memo editor and memo
 * viewer. showContextualMenu records the anchor rectangle and annotation that
 * ContextualMenuCallbacks later reuse to open the color picker or the memo editor. Results go out
 * through the HighlightActionListener. Each popup's dismiss listener resets the matching field
 * here to null.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.content.Context;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.util.PinboardUtils;

public class HighlightPopupManager {
    private Context context;

    /**
     * Each of these four fields is set by its show method, nulled by that popup's dismiss listener
     * and read directly by the listener classes in this package.
     */
    HighlightMenuDialog menuDialog;
    HighlightColorPickerDialog colorPickerDialog;
    MemoEditDialog memoEditDialog;
    HighlightMemoPopup memoPopup;

    /**
     * May be null. ColorSelectCallback, ContextualMenuCallbacks and MemoPopupDeleteCallback check
     * it before calling it.
     */
    HighlightActionListener actionListener;

    /**
     * The anchor rectangle and annotation from the latest showContextualMenu call, reused when the
     * menu's color or memo entry is chosen.
     */
    int anchorLeft;
    int anchorTop;
    int anchorRight;
    int anchorBottom;

    Annotation annotation = null;

    public HighlightPopupManager(Context context) {
        this.context = context;
    }

    public void showContextualMenu(int left, int top, int right, int bottom, Annotation annotation) {
        // A menu that is still showing is closed before a new one replaces it.
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        menuDialog = new HighlightMenuDialog(context, annotation);
        menuDialog.setOnDismissListener(new MenuDismissListener(this));
        anchorLeft = left;
        anchorTop = top;
        anchorRight = right;
        anchorBottom = bottom;
        this.annotation = annotation;
        // Positioned before show, so the layout params are in place when the window is added.
        menuDialog.updatePosition(left, top, right, bottom);
        // menuCallbacks is declared further down, but as a field initializer it is already set
        // once the constructor has run.
        menuDialog.setMenuListener(menuCallbacks);
        menuDialog.show();
    }

    /**
     * Unlike showContextualMenu, this stores no anchor or annotation in the manager; the popup
     * keeps its own annotation.
     */
    public void showMemoPopup(int left, int top, int right, int bottom, Annotation annotation) {
        if (memoPopup != null && memoPopup.isShowing()) {
            memoPopup.dismiss();
        }
        memoPopup = new HighlightMemoPopup(context, annotation);
        memoPopup.setDeleteCallback(new MemoPopupDeleteCallback(this));
        memoPopup.setOnDismissListener(new MemoPopupDismissListener(this));
        memoPopup.updatePosition(left, top, right, bottom);
        memoPopup.show();
    }

    /**
     * Closes whichever of the menu, the color picker and the memo viewer is showing.
     */
    public void dismissAll() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
            colorPickerDialog.dismiss();
        }
        if (memoPopup != null && memoPopup.isShowing()) {
            memoPopup.dismiss();
        }
    }

    /**
     * True while any of the menu, the color picker or the memo viewer is on screen.
     */
    public boolean isShowing() {
        return (menuDialog != null && menuDialog.isShowing())
                || (colorPickerDialog != null && colorPickerDialog.isShowing())
                || (memoPopup != null && memoPopup.isShowing());
    }

    public void setActionListener(HighlightActionListener listener) {
        this.actionListener = listener;
    }

    private MenuSelectListener menuCallbacks = new ContextualMenuCallbacks(this);

    final void showColorPicker(final int curEndLeft, final int curBottom, final int rightOfLeft, final int topOfBottom,
                                      Annotation annotation) {
        // A picker is built only when the field is null, and only then is annotation.color read
        // for the selected swatch. An existing picker is dismissed and shown again with its
        // earlier selection.
        if (colorPickerDialog == null) {
            // Always toolbar mode, so the picker loads its pointer and gap dimensions and anchors
            // to the bottom edge.
            colorPickerDialog = new HighlightColorPickerDialog(context, annotation.color, true);
        } else if (colorPickerDialog.isShowing()) {
            colorPickerDialog.dismiss();
        }
        // Listeners are set again on each call, so a reused picker also reports to this manager.
        colorPickerDialog.setColorSelectListener(new ColorSelectCallback(this));
        colorPickerDialog.setOnDismissListener(new ColorPickerDismissListener2(this));
        // Placed before show, so the params apply when the window is added.
        colorPickerDialog.updatePosition(curEndLeft, curBottom);
        colorPickerDialog.show();

        // Arrow offset: how far the picker would run past the screen edge, else the default pointer offset
        float menuDeltaX = curEndLeft + context.getResources().getDimension(R.dimen.highlight_toolbar_popup_color_picker_menu_width) -
                PinboardUtils.getScreenWidth(context);

        // With curEndLeft 900, a menu width of 400 and a screen of 1080, the picker runs 220 px
        // past the edge, so the arrow sits at x 220. With curEndLeft 500 the result is -180, so
        // the pointer default is used instead.
        menuDeltaX = menuDeltaX < 0 ?
                (int) context.getResources().getDimension(R.dimen.highlight_toolbar_popup_color_picker_pointer_left) :
                menuDeltaX;
        // Value 2 selects the downward arrow.
        colorPickerDialog.setArrowPosition(2, (int) menuDeltaX);
    }

    /**
     * Only the annotation is used; the editor is never positioned, so all four coordinates are
     * ignored.
     */
    final void showMemoEdit(int tempRight, int top, int rightOfLeft, int topOfBottom, Annotation annotation) {
        if (memoEditDialog != null && memoEditDialog.isShowing()) {
            memoEditDialog.dismiss();
        }
        // A new editor is built on every call, and MemoEditCallback passes its save on to the
        // action listener.
        memoEditDialog = new MemoEditDialog(context,
                                                   annotation,
            new MemoEditCallback(this)
        );
        memoEditDialog.setDismissListener(new MemoEditDismissListener(this));
        memoEditDialog.show();
    }
}
