/*
 * Builds the full-text hover popup. It inflates the popup layout, copies the hovered TextView's
 * text into it as a single line, and hands the layout to the popup wrapper. The width cap and
 * gravity depend on screen orientation.
 */
package com.samsung.android.app.pinboard.template;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.GravityConstants;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.SetContentViewCallback;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

class FullTextPopupListener implements SetContentViewCallback {
    final AirviewPlugin plugin;

    FullTextPopupListener(AirviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onSetContentView(View hoverView, Object contentView) {
        // A new popup view is inflated on every call.
        View cellHoverPopupView = LayoutInflater.from(plugin.context).inflate(R.layout.hover_popup_fulltext, null);

        // If there is no inflated view or no popup object, false is returned and the popup gets no
        // content.
        if (cellHoverPopupView == null || contentView == null) {
            return false;
        } else {
            // hoverView must be a TextView, as attached by showTextHoverPopup.
            CharSequence textData = ((TextView) hoverView).getText();

            SemLogger.debug("AirviewPlugin", "mCellViewHoverPopupListener : onSetContentView called! ");
            TextView textLayout = (TextView) cellHoverPopupView.findViewById(R.id.hover_popup_textdata);
            // Every tab and line break becomes a space and the ends are trimmed, so text spread
            // over several lines reads as one line.
            String text = textData.toString().replace('\t', ' ').replace('\n', ' ').trim();

            if (textLayout != null && text != null) {
                int orientation = PinboardUtils.getOrientation();
                // Landscape caps the text at 360 dp and uses bottom-centre gravity. Any other
                // orientation caps it at 263 dp and uses different gravity flags.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    textLayout.setMaxWidth(PinboardUtils.dpToPixels(plugin.context, 360));
                    HoverPopupWrapper.create(contentView)
                            .setGravity(GravityConstants.BOTTOM | GravityConstants.CENTER_HORIZONTAL);
                } else {
                    textLayout.setMaxWidth(PinboardUtils.dpToPixels(plugin.context, 263));
                    HoverPopupWrapper.create(contentView)
                            .setGravity(GravityConstants.ALL_FLAGS | GravityConstants.CENTER_HORIZONTAL);
                }
                textLayout.setText(text);
            }

            // The content is set even when the inner text view was not found, so the popup still
            // shows the inflated layout.
            HoverPopupWrapper.create(contentView).setContent(cellHoverPopupView);
            return true;
        }
    }
}
