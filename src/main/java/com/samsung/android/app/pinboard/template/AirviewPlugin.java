/*
 * Holds the hover state and listeners that give grid cells their pen-hover popups.
 * showCellHoverPopup and showTextHoverPopup attach one of the shared hover listeners to a view and
 * set up that view's hover popup with a content callback. The listener classes write the latest
 * hover coordinates into this object, and the callbacks read them back to place the popup. Set
 * popupController through setPopupController before cell popups can appear, because
 * CellViewHoverPopupListener calls it without a null check. categoryPopupController and
 * categoryInfo are read by the category listeners but are not assigned here.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.GravityConstants;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.PointerIconWrapper;
import com.samsung.android.app.pinboard.compat.SetContentViewCallback;
import com.samsung.android.app.pinboard.ui.airview.AirViewManager;
import com.samsung.android.app.pinboard.ui.airview.AirViewPopup;
import com.samsung.android.app.pinboard.ui.airview.AirViewPopupController;
import com.samsung.android.app.pinboard.util.SemLogger;

public class AirviewPlugin {
    Context context;

    /**
     * Last hover position relative to the hovered view, written on HOVER_MOVE. A value of -1 means
     * no hover is in progress, and HOVER_EXIT sets it back to -1.
     */
    int      hoverX = -1;
    int      hoverY = -1;
    /**
     * Screen-relative hover position. Only CategoryThumbnailHoverListener writes it, and nothing
     * here resets it on exit.
     */
    float      rawHoverX = -1;
    float      rawHoverY = -1;

    AirViewManager categoryPopupController;
    AirViewPopup categoryInfo = null;
    AirViewPopupController popupController;

    /**
     * There is one instance of each listener and callback, shared by every view this plugin
     * decorates, so all of them read and write the same hover fields.
     */
    private View.OnHoverListener cellHoverListener = new CellViewHoverListener(this);
    private View.OnHoverListener categoryHoverListener = new CategoryThumbnailHoverListener(this);
    private View.OnHoverListener textHoverListener = new CellViewTextHoverListener(this);
    private SetContentViewCallback cellPopupListener = new CellViewHoverPopupListener(this);
    private SetContentViewCallback categoryPopupListener = new CategoryThumbnailHoverPopupListener(this);
    private SetContentViewCallback fullTextPopupListener = new FullTextPopupListener(this);

    public AirviewPlugin(Context context) {
        this.context = context;
    }

    public void setPopupController(AirViewPopupController popupController) {
        this.popupController = popupController;
    }

    /**
     * A null view is ignored. Otherwise the cell hover listener is installed, and if the view has
     * a hover popup window, its type is set from STATE_DISMISSED and its content is cleared.
     * cellPopupListener then supplies the content, with a 450 detection time and centred gravity.
     */
    void showCellHoverPopup(View view) {
        if (view != null) {
            view.setOnHoverListener(cellHoverListener);
            HoverPopupWrapper hpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(context, view).getHoverPopupWindow());
            if (hpw != null) {
                HoverPopupWrapper2.create(context, view).setHoverPopupType(HoverPopupWrapper.STATE_DISMISSED);
                hpw.setContent((View) null);
                hpw.setHoverDetectTime(450);
                hpw.setGravity(GravityConstants.CENTER_VERTICAL | GravityConstants.CENTER_HORIZONTAL);
                hpw.setOnSetContentViewListener(cellPopupListener);
            }
        }
    }

    /**
     * Same setup as showCellHoverPopup, but for a text view: the guide line is turned off, the
     * popup is anchored bottom-centre, and fullTextPopupListener builds the content.
     */
    void showTextHoverPopup(View view) {
        if (view != null) {
            view.setOnHoverListener(textHoverListener);
            HoverPopupWrapper hpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(context, view).getHoverPopupWindow());
            if (hpw != null) {
                HoverPopupWrapper2.create(context, view).setHoverPopupType(HoverPopupWrapper.STATE_DISMISSED);
                hpw.setContent(context.getResources().getString(R.layout.hover_popup_fulltext));
                hpw.setFHGuideLineEnabled(false);
                hpw.setGravity(GravityConstants.BOTTOM | GravityConstants.CENTER_HORIZONTAL);
                hpw.setOnSetContentViewListener(fullTextPopupListener);
            }
        }
    }

    /**
     * Any exception from the wrapper is logged and turns into false; otherwise returns true. The
     * shown caller ignores the result.
     */
    final boolean setPointerIcon(View v, int pointerIcon) {
        try {
            PointerIconWrapper.setPointerIcon(context, v, 2, pointerIcon);
        } catch (Exception re) {
            SemLogger.error("AirviewPlugin", "Failed to change PointerIcon to " + pointerIcon);
            return false;
        }
        return true;
    }
}
