/*
 * Binds one cell's data to a recycled grid view. It sets the content description and content
 * offset, then either shows the cropped image with a hover popup or, for cells without an image,
 * attaches the full-text hover popup. The image comes from BitmapCache2 or from an ImageLoadTask.
 * Subclasses supply the grid width, text height and type used here, and the AirviewPlugin from
 * createDecoration is read back through getDecoration. Each bind first cancels the holder's
 * previous image task, so a recycled view stops loading an earlier cell's image.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.customview.FocusableImageView;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;
import com.samsung.android.app.pinboard.ui.ImageLoadTask;
import com.samsung.android.app.pinboard.ui.ImageRequest;
import com.samsung.android.app.pinboard.util.BitmapCache2;
import com.samsung.android.app.pinboard.util.FeatureUtils;

public abstract class CellTemplate extends CellTemplate2 {
    public CellTemplate(Context context) {
        super(context);
    }

    @Override
    public AirviewPlugin createDecoration(Context context) {
        return new AirviewPlugin(context);
    }

    @Override
    public CellViewState getCellState() {
        return new CellViewHolder();
    }

    @Override
    public void bindCell(View convertView, CellData cell, CellViewState cellViewState) {
        Context context = getContext();
        AirviewPlugin plugin = getDecoration();
        CellViewHolder viewHolder = (CellViewHolder) cellViewState;

        // contentDescription
        String contentDescription = null;
        int startOffset = getStartOffset();
        int endOffset = getEndOffset();

        // index1 and index2 are 1 when the matching crop text is null or empty, and 0 otherwise.
        int index1 = 0;
        int index2 = 0;
        boolean isNullString1 = TextUtils.isEmpty(cell.cropText1);
        boolean isNullString2 = TextUtils.isEmpty(cell.cropText2);
        boolean isNullString3 = TextUtils.isEmpty(cell.cropText3);

        if (isNullString1) {
            index1 = 1;
        }
        if (isNullString2) {
            index2 = 1;
        }

        // The description is taken from the first crop text that is not empty.
        if (index1 == 0) {
            contentDescription = cell.cropText1;
        } else if (index2 == 0) {
            contentDescription = cell.cropText2;
        }

        int offset = 0;

        // The extra offset applies only to non-text cells whose first crop text is empty.
        // startOffset is always added, and endOffset is added as well when the third crop text is
        // empty. Example: startOffset 10, endOffset 6, type "image", with cropText1 and cropText3
        // empty, gives offset 16, so contentOffset is 16 plus getTextHeight().
        if (index1 == 1 && !cell.type.equals("text")) {
            offset = offset + startOffset;
            if (isNullString3) {
                offset += endOffset;
            }
        }

        cell.contentOffset = offset + getTextHeight();

        convertView.setContentDescription(contentDescription);

        // The old task is cancelled and dropped before any new load starts, so its result cannot
        // reach the view now bound to another cell.
        if (viewHolder.imageLoadTask != null && !viewHolder.imageLoadTask.isCancelled()) {
            viewHolder.imageLoadTask.cancel(true);
        }
        viewHolder.imageLoadTask = null;

        if (!TextUtils.isEmpty(cell.cropImagePath)) {
            viewHolder.imageView = (FocusableImageView) convertView.findViewById(R.id.image);
            // The image's tag is the cell view itself. CellViewHoverPopupListener reads it back to
            // find the CellView and its DynamicView parent.
            viewHolder.imageView.setTag(convertView);
            viewHolder.imageView.setEnableFocus(false);
            viewHolder.imageView.setCornerRadius(0);

            if (plugin != null) {
                plugin.showCellHoverPopup(viewHolder.imageView);
            }

            // Both load dimensions are the grid width, so the decode size requested is square.
            int width = getGridWidth();
            int height = getGridWidth();

            // cell - apply rounding effect
            if (CardTextHelper.isSupportedType(cell.cropShape)) {
                viewHolder.imageView.setCornerRadius(context.getResources().getDimension(R.dimen.grid_cell_radius));
            }

            BitmapCache2 cache = BitmapCache2.getInstance();
            BitmapDrawable cacheDrawable = cache.getBitmap(cell.cropImagePath);

            // On a cache hit the bitmap is shown at once. For supported crop shapes that have a
            // focus rectangle, the focus point is computed from the cached bitmap's width.
            if (cacheDrawable != null) {
                if (CardTextHelper.isSupportedType(cell.cropShape) && cell.focusRect != null) {
                    if (cacheDrawable.getBitmap() != null) {
                        int imageWidth = cacheDrawable.getBitmap().getWidth();
                        int imageHeight = cacheDrawable.getBitmap().getHeight();
                        setFocusPoint(viewHolder.imageView, cell, imageWidth, imageHeight);
                    }
                }
                viewHolder.imageView.setImageDrawable(cacheDrawable);
            } else {
                // On a miss the view is cleared first, so the previous image is not shown while
                // the task runs on ImageLoadTask.THREAD_POOL.
                viewHolder.imageView.setImageDrawable(null);
                viewHolder.imageLoadTask = new ImageLoadTask(context, width, height);
                ImageRequest requestData = new ImageRequest();
                requestData.sourceType = cell.sourceType;
                requestData.image = viewHolder.imageView;
                requestData.cropData = cell.focusRect;
                requestData.scaleType = cell.cropShape;
                requestData.imagePath = cell.cropImagePath;
                requestData.width = cell.cropImageWidth;
                requestData.height = cell.cropImageHeight;
                requestData.label = cell.groupId;
                requestData.timestamp = cell.orderInGroup;

                viewHolder.imageLoadTask.executeOnExecutor(ImageLoadTask.THREAD_POOL, requestData);
            }
        } else {
            // Text hover popups are attached on tablets, and on other devices only when the
            // template type is not 1. OneXGridTemplate returns 1.
            if (FeatureUtils.isTablet(context) || getType() != 1) {
                TextView textDataView = (TextView) convertView.findViewById(R.id.text);
                if (textDataView != null && plugin != null) {
                    plugin.showTextHoverPopup(textDataView);
                }
            }
        }
    }

    /**
     * Maps the centre of the focus rectangle, given in original-image pixels, into displayed
     * pixels. The width ratio is used for both axes. Example: rect 100,50,300,250 with original
     * width 800 and displayed width 400 gives centre (200,150), scale 0.5 and focus point
     * (100,75). If the rectangle cannot be parsed, focus stays disabled.
     */
    private void setFocusPoint(FocusableImageView imageView, CellData cell, int displayedWidth, int displayedHeight) {
        String data = cell.focusRect;
        int originalImageWidth = cell.cropImageWidth;

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        float center_X = 0.0f;
        float center_Y = 0.0f;
        float scaleFactor = 0.0f;

        Rect mFocusRect = CardTextHelper.parseRect(data);

        if (mFocusRect == null) {
            return;
        }

        // Rect in central reference is not necessarily at center point. Then,
        // calculate focus point.
        left = mFocusRect.left;
        right = mFocusRect.right;
        top = mFocusRect.top;
        bottom = mFocusRect.bottom;

        center_X = (left + right) / 2.0f;
        center_Y = (top + bottom) / 2.0f;

        scaleFactor = (float) displayedWidth / (float) originalImageWidth;

        float focusPoint_X = center_X * scaleFactor;
        float focusPoint_Y = center_Y * scaleFactor;

        imageView.setEnableFocus(true);
        imageView.setFocusPoint(focusPoint_X, focusPoint_Y);
    }
}
