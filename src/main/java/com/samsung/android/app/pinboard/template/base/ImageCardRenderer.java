/*
 * Shared binding for image cards. bindViews lets CellRenderer bind first, then fills the url line,
 * the title and the badge's accessibility text on the CellViewHolder stored as the parent view's
 * tag. It then hands that same holder to the subclass's bindImage. Because bindImage runs last, a
 * subclass can restyle or re-hide anything set here. The parent view's tag must already be a
 * CellViewHolder, or the cast fails.
 */
package com.samsung.android.app.pinboard.template.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellRenderer;
import com.samsung.android.app.pinboard.template.CellTemplate2;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.youtube.YoutubeUrlHelper;

public abstract class ImageCardRenderer extends CellRenderer {

    public ImageCardRenderer(Context context, CellTemplate2 cellTemplate) {
        super(context, cellTemplate);
    }

    @Override
    public void bindViews(View parentView, CellData cellData, boolean measureOnly) {

        super.bindViews(parentView, cellData, measureOnly);

        String imagePath = cellData.cropImagePath;
        CellViewHolder holder = (CellViewHolder) parentView.getTag();
        holder.itemLayout.setVisibility(View.VISIBLE);

        // Any non-empty cropText3 shows the same fixed host label, whatever link it holds.
        if (!TextUtils.isEmpty(cellData.cropText3)) {
            // display youtube url
            String text = cellData.cropText3;
            if (text == null)
                return;
            YoutubeUrlHelper.parse(text);
            holder.subText.setVisibility(View.VISIBLE);
            holder.subText.setText("www.youtube.com");
        }
        // With no image path the image view's background is cleared; otherwise the background is
        // left for bindImage.
        if (imagePath == null || imagePath.isEmpty()) {
            holder.imageView.setBackground(null);
        }

        String title = CardTextHelper.getDisplayTitle(cellData);
        // When there is no title, the title view's visibility is left as it was and the badge
        // falls back to the localized cropped-image string.
        if (title != null && title.isEmpty() == false) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(title);
            holder.badgeLayout.setContentDescription(title);
        } else {
            holder.badgeLayout.setContentDescription(getContext().getResources().getString(
                    R.string.pop_up_select_type_cropped_image));
        }

        holder.iconView.setVisibility(View.VISIBLE);

        bindImage(cellData, holder);
        // Puts the same holder back as the tag.
        parentView.setTag(holder);
    }

    public abstract void bindImage(CellData cellData, CellViewState holder);
}
