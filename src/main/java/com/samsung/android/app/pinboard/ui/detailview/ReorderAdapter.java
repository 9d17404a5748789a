/*
 * Supplies the rows of the reorder list and applies drag-and-drop moves to it. The row count comes
 * from the activity's childIds. getItem reads each row's content from the clip content provider by
 * id, and getView lays it out with the activity's layoutTemplate renderer, sizing it with
 * setCellSpan and filling it with bindTextFields and bindImage. The checked state comes from the
 * activity's items list at the same position, so childIds and items must keep the same order;
 * dropDone moves an entry in both lists together. Images come from a shared bitmap cache or, on a
 * miss, from a background load task.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.compat.DndController;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.customview.FocusableImageView;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellRenderer;
import com.samsung.android.app.pinboard.template.CellViewHolder;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;
import com.samsung.android.app.pinboard.ui.CellView;
import com.samsung.android.app.pinboard.ui.ContentType;
import com.samsung.android.app.pinboard.ui.ImageLoadTask;
import com.samsung.android.app.pinboard.ui.ImageRequest;
import com.samsung.android.app.pinboard.util.BitmapCache2;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

class ReorderAdapter extends BaseAdapter implements DndController {
    final MergedItemReorderActivity activity;
    /**
     * ReorderViewHolder reads this context to create hover popups.
     */
    Context context;
    private LayoutInflater inflater;

    public ReorderAdapter(MergedItemReorderActivity activity, Context aContext) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(aContext);
        this.context = aContext;
    }

    /**
     * Hides the row when the row's data or template cell is missing, so nothing is shown for that
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReorderViewHolder holder;
        // A new row is inflated, and its views are looked up once into a holder stored as the tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.detailview_reorder_item_layout, null);
            holder = new ReorderViewHolder(this);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.cellView = (CellView) convertView.findViewById(R.id.cell);
            holder.imageView = (ImageView) convertView.findViewById(R.id.empty_view);
            convertView.setTag(holder);
        } else {
            holder = (ReorderViewHolder) convertView.getTag();
        }
        // The empty-view image gets a shown hover popup on every bind, for new and recycled rows
        // alike.
        HoverPopupWrapper2.create(this.context, holder.imageView).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
        SemLogger.verbose("MergedItemReorderActivity", "getView : position = " + position);
        // getItem runs a provider query on each call, so every bind reads the row again.
        CellData cellData = (CellData) getItem(position);
        if (cellData == null) {
            SemLogger.error("MergedItemReorderActivity", "Cell Data is not set!! return null");
            convertView.setVisibility(View.GONE);
        } else {
            CellRenderer templateCell = this.activity.layoutTemplate.getRenderer(cellData.type);
            if (templateCell == null) {
                SemLogger.error("MergedItemReorderActivity", "getView() : templateCell is null!!, unable to create view!");
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                // The renderer's measured height is passed on to setCellSpan, which treats it as a
                // span from 0 to 4.
                cellData.height = templateCell.measureHeight(cellData, false);
                CellViewState cellViewState = this.activity.layoutTemplate.getCellState();
                holder.cellView.bindItem(this.activity.layoutTemplate);
                holder.cellView.setTag(cellViewState);
                setCellSpan(holder.cellView, cellData.height);
                bindTextFields(holder.cellView, cellData);
                // For plain text rows, cropText2 is also handed to the activity to bind against
                // the cell state.
                if ("text".equals(cellData.type)) {
                    this.activity.bindTextItem(cellData.cropText2, cellViewState);
                }
                bindImage(holder.cellView, cellData, cellViewState);
                // The check mark comes from items rather than from cellData, so it follows the
                // row's position in items.
                holder.getCheckBox().setChecked(this.activity.items.get(position).isChecked());
                CheckBox view = (CheckBox) ((RelativeLayout) convertView).getChildAt(1);
                if (view != null) {
                    // Jumping the drawable to its current state stops a recycled row's check box
                    // from animating into the bound state.
                    view.jumpDrawablesToCurrentState();
                }
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The count follows childIds only; getView indexes items by the same position, so items
        // must be the same length.
        return this.activity.childIds.size();
    }

    @Override
    public Object getItem(int position) {
        CellData data = null;
        // Looks up the clip by the id at this position; an empty result returns null, which
        // getView treats as a hidden row.
        String selection = "_id=" + this.activity.childIds.get(position);
        Cursor cursor = this.activity.getContentResolver().query(SmartClipUris.clipDataUri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.isClosed()) {
                return null;
            }
            if (cursor.getCount() <= 0) {
                SemLogger.error("MergedItemReorderActivity", "getItem() : cursor.getCount(" + cursor.getCount() + ") <= position(" + position + ")");
                cursor.close();
            } else {
                data = new CellData();
                cursor.moveToFirst();
                data.loadFromCursor(cursor);
                // rowId is set to the list position, not to the database id.
                data.rowId = position;
                CellRenderer templateCell = this.activity.layoutTemplate.getRenderer(data.type);
                int titleHeight = this.activity.layoutTemplate.getStartOffset();
                // extraHeight stays 0 when the type has no renderer. Example: with startOffset 30
                // and endOffset 20, an image clip with no title and no URL gets 50, with a URL it
                // gets 30, and with a title it gets 0.
                int extraHeight = 0;
                if (templateCell != null) {
                    int height = templateCell.measureHeight(data, false);
                    int urlAreaHeight = this.activity.layoutTemplate.getEndOffset();
                    data.height = height;
                    // Untitled non-text cards reserve room for the title row, and the URL row when there is no URL
                    if (TextUtils.isEmpty(data.cropText1) && !ContentType.TEXT.getType().equals(data.type)) {
                        extraHeight = 0 + titleHeight;
                        if (TextUtils.isEmpty(data.cropText3)) {
                            extraHeight += urlAreaHeight;
                        }
                    }
                }
                data.extraHeight = extraHeight;
                cursor.close();
            }
        }
        return data;
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so a row's id changes after it is dragged or after a row above
        // it is deleted.
        return (long) position;
    }

    /**
     * Maps spans 0 to 4 onto heights of 3 to 7 times cellBaseSize; the width is always 4 times
     * cellBaseSize. Example: cellBaseSize 40 and span 2 give 200 pixels high by 160 wide. A span
     * outside 0 to 4 matches no case and leaves the height at 0.
     */
    private void setCellSpan(CellView itemView, int span) {
        float cellHeight = 0.0f;
        switch (span) {
            case 0:
                cellHeight = this.activity.cellBaseSize * 3.0f;
                break;
            case 1:
                cellHeight = this.activity.cellBaseSize * 4.0f;
                break;
            case 2:
                cellHeight = this.activity.cellBaseSize * 5.0f;
                break;
            case 3:
                cellHeight = this.activity.cellBaseSize * 6.0f;
                break;
            case 4:
                cellHeight = this.activity.cellBaseSize * 7.0f;
                break;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        lp.height = (int) cellHeight;
        lp.width = (int) (this.activity.cellBaseSize * 4.0f);
        itemView.setLayoutParams(lp);
    }

    /**
     * Sets up the cell's title and URL text views and its image and text containers for one row,
     * starting from cleared values because the views may be recycled. The text container is shown
     * only when CardTextHelper returns a display title. The URL row is shown only when that title
     * exists, the URL-in-contents feature is enabled and cropText3 has text.
     */
    private void bindTextFields(View convertView, CellData data) {
        int scaleType = data.cropShape;
        String title = CardTextHelper.getDisplayTitle(data);
        int titleAreaHeight = 0;
        if (!TextUtils.isEmpty(title)) {
            // titleAreaHeight is either 0 or the title extra-height dimension; it sets the text
            // container's height and its visibility below.
            titleAreaHeight = 0 + ((int) this.activity.getResources().getDimension(R.dimen.gridcell_twoxgrid_extra_height_title));
        }
        // getView sets this tag to the layout template's cell state, which must be a
        // CellViewHolder for the cast to succeed.
        CellViewHolder holder = (CellViewHolder) convertView.getTag();
        holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.image_container);
        holder.imageView = (FocusableImageView) convertView.findViewById(R.id.image);
        holder.imageView.setEnableFocus(false);
        holder.iconView = (ImageView) convertView.findViewById(R.id.play_thumbnail);
        holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.text_container);
        holder.contentLayout.setBackground(null);
        holder.contentLayout.setGravity(19);
        holder.titleText = (TextView) convertView.findViewById(R.id.text);
        holder.titleText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        holder.titleText.setMaxLines(1);
        // Text is cleared before rebinding, so a recycled row never keeps an earlier row's title.
        holder.titleText.setText(null);
        holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.getResources().getDimension(R.dimen.twoxgrid_title_text_size));
        RelativeLayout.LayoutParams titleTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleTextLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        holder.titleText.setLayoutParams(titleTextLp);
        holder.subText = (TextView) convertView.findViewById(R.id.url);
        holder.subText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        holder.subText.setMaxLines(1);
        holder.subText.setText(null);
        // When the named device feature is absent, the hover popups on the title and URL texts are
        // hidden.
        if (!FeatureUtils.hasFeature(this.context, "com.sec.feature.spen_usp")) {
            HoverPopupWrapper2.create(this.context, holder.titleText).setHoverPopupType(HoverPopupWrapper.STATE_HIDDEN);
            HoverPopupWrapper2.create(this.context, holder.subText).setHoverPopupType(HoverPopupWrapper.STATE_HIDDEN);
        }
        RelativeLayout.LayoutParams imageContainerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Only crop shapes 0 and 2 get margins: a top margin when the measured span is 0,
        // otherwise left and right margins. Other shapes fill the container.
        if (scaleType == 0 || scaleType == 2) {
            if (data.height == 0) {
                imageContainerLp.topMargin = (int) this.activity.getResources().getDimension(R.dimen.twoxgrid_magin_top);
            } else {
                imageContainerLp.rightMargin = (int) this.activity.getResources().getDimension(R.dimen.twoxgrid_magin_right);
                imageContainerLp.leftMargin = (int) this.activity.getResources().getDimension(R.dimen.twoxgrid_magin_left);
            }
        }
        holder.itemLayout.setLayoutParams(imageContainerLp);
        // The text container is pinned to the bottom, with a height of titleAreaHeight plus 3
        // pixels.
        RelativeLayout.LayoutParams contentContainerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, titleAreaHeight + 3);
        contentContainerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.contentLayout.setLayoutParams(contentContainerLp);
        if (titleAreaHeight == 0) {
            holder.contentLayout.setVisibility(View.GONE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(title)) {
            holder.titleText.setText(null);
            holder.subText.setVisibility(View.GONE);
            return;
        }
        titleAreaHeight = ((int) this.activity.getResources().getDimension(R.dimen.gridcell_twoxgrid_extra_height_title)) + titleAreaHeight;
        holder.titleText.setText(title);
        if (!FeatureUtils.isUrlInContentsViewEnabled(this.activity) || TextUtils.isEmpty(data.cropText3)) {
            holder.subText.setVisibility(View.GONE);
            return;
        }
        int urlAreaHeight = ((int) this.activity.getResources().getDimension(R.dimen.gridcell_twoxgrid_extra_height_url)) + titleAreaHeight;
        // Only the host part of the URL is shown, as extracted by CardTextHelper.
        String host = CardTextHelper.extractHost(data.cropText3);
        holder.subText.setText(host);
        holder.subText.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the image focus at the centre of the stored focus rect, scaled from the original crop
     * width to the decoded width; both coordinates use that width ratio. Example: a rect from
     * 100,50 to 300,250 has its centre at 200,150; with a crop width of 1000 and a decoded width
     * of 500 the factor is 0.5, giving a focus point of 100,75. A rect that does not parse leaves
     * the view as it was.
     */
    private void applyImageFocus(FocusableImageView imageView, CellData cellData, int decodedWidth, int decodedHeight) {
        String focusData = cellData.focusRect;
        int originalCropImageWidth = cellData.cropImageWidth;
        Rect focusRect = CardTextHelper.parseRect(focusData);
        if (focusRect != null) {
            float focusCenterX = ((float) (focusRect.right + focusRect.left)) / 2.0f;
            float focusCenterY = ((float) (focusRect.bottom + focusRect.top)) / 2.0f;
            float scaleFactor = ((float) decodedWidth) / ((float) originalCropImageWidth);
            imageView.setEnableFocus(false);
            imageView.setFocusPoint(focusCenterX * scaleFactor, focusCenterY * scaleFactor);
        }
    }

    /**
     * Binds the accessibility text and the cell's image. The description uses cropText1, then
     * cropText2, and otherwise null. The image comes from the shared bitmap cache when present;
     * otherwise it is cleared and loaded on ImageLoadTask's thread pool at a square size equal to
     * the grid width.
     */
    public void bindImage(View convertView, CellData data, CellViewState holder) {
        String contentDescription;
        CellViewHolder viewHolder = (CellViewHolder) holder;
        int titleAreaHeight = this.activity.layoutTemplate.getStartOffset();
        int urlAreaHeight = this.activity.layoutTemplate.getEndOffset();
        boolean isTitleEmpty = TextUtils.isEmpty(data.cropText1);
        boolean isCropText2Empty = TextUtils.isEmpty(data.cropText2);
        boolean isUrlEmpty = TextUtils.isEmpty(data.cropText3);
        if (!isTitleEmpty) {
            contentDescription = data.cropText1;
        } else if (!isCropText2Empty) {
            contentDescription = data.cropText2;
        } else {
            contentDescription = null;
        }
        int extraHeight = 0;
        // Recomputes getItem's extraHeight rule and overwrites the value set there.
        if (isTitleEmpty && !data.type.equals("text")) {
            extraHeight = 0 + titleAreaHeight;
            if (isUrlEmpty) {
                extraHeight += urlAreaHeight;
            }
        }
        data.extraHeight = extraHeight;
        convertView.setContentDescription(contentDescription);
        if (!TextUtils.isEmpty(data.cropImagePath)) {
            viewHolder.imageView = (FocusableImageView) convertView.findViewById(R.id.image);
            viewHolder.imageView.setTag(convertView);
            viewHolder.imageView.setEnableFocus(false);
            viewHolder.imageView.setCornerRadius(0.0f);
            int reqWidth = this.activity.layoutTemplate.getGridWidth();
            int reqHeight = this.activity.layoutTemplate.getGridWidth();
            // Any load still running for this holder is cancelled, so a result for the row it
            // showed earlier cannot land in the recycled image view.
            if (!(viewHolder.imageLoadTask == null || viewHolder.imageLoadTask.isCancelled())) {
                viewHolder.imageLoadTask.cancel(true);
            }
            // Supported crop shapes get rounded corners; other shapes keep the radius of 0 set
            // just above.
            if (CardTextHelper.isSupportedType(data.cropShape)) {
                viewHolder.imageView.setCornerRadius(this.context.getResources().getDimension(R.dimen.grid_cell_radius));
            }
            BitmapDrawable bmpDrawable = BitmapCache2.getInstance().getBitmap(data.cropImagePath);
            if (bmpDrawable != null) {
                // Focus is applied only for supported shapes that have a focus rect and a non-null
                // bitmap.
                if (CardTextHelper.isSupportedType(data.cropShape) && data.focusRect != null && bmpDrawable.getBitmap() != null) {
                    applyImageFocus(viewHolder.imageView, data, bmpDrawable.getBitmap().getWidth(), bmpDrawable.getBitmap().getHeight());
                }
                viewHolder.imageView.setImageDrawable(bmpDrawable);
                return;
            }
            // The image is cleared first, so the recycled view shows nothing until the background
            // load finishes.
            viewHolder.imageView.setImageDrawable(null);
            viewHolder.imageLoadTask = new ImageLoadTask(this.context, reqWidth, reqHeight, false);
            // The request carries the clip's source type, image path, stored crop size, focus rect
            // and shape, with groupId and orderInGroup passed as label and timestamp.
            ImageRequest request = new ImageRequest();
            request.sourceType = data.sourceType;
            request.image = viewHolder.imageView;
            request.cropData = data.focusRect;
            request.scaleType = data.cropShape;
            request.imagePath = data.cropImagePath;
            request.width = data.cropImageWidth;
            request.height = data.cropImageHeight;
            request.label = data.groupId;
            request.timestamp = data.orderInGroup;
            viewHolder.imageLoadTask.executeOnExecutor(ImageLoadTask.THREAD_POOL, new ImageRequest[]{request});
        } else {
            // Rows without an image path have their image cleared, so recycled views drop the old
            // picture.
            viewHolder.imageView = (FocusableImageView) convertView.findViewById(R.id.image);
            if (viewHolder.imageView != null) {
                viewHolder.imageView.setImageDrawable(null);
            }
        }
    }

    @Override
    public boolean canDrag(int position) {
        // Every row may be dragged and dropped at any position.
        return true;
    }

    @Override
    public boolean canDrop(int position, int destPosition) {
        return true;
    }

    @Override
    public void dropDone(int dropPosition, int dropDestPosition) {
        // The move runs only when the destination index exists in childIds. The id and its
        // CheckableItem are moved the same way in both lists, so the checked state follows the
        // row. Example: for ids a,b,c and a drop from 0 to 2, removing a gives b,c and inserting
        // at 2 gives b,c,a.
        if (this.activity.childIds.size() > dropDestPosition) {
            long itemId = this.activity.childIds.get(dropPosition);
            // Boxing selects remove(Object), so the id is removed by value, and the first equal id
            // is the one removed.
            this.activity.childIds.remove(Long.valueOf(itemId));
            this.activity.childIds.add(dropDestPosition, Long.valueOf(itemId));
            CheckableItem movedItem = this.activity.items.get(dropPosition);
            this.activity.items.remove(movedItem);
            this.activity.items.add(dropDestPosition, movedItem);
        }
        // The list is refreshed even when the move was skipped.
        this.activity.adapter.notifyDataSetChanged();
    }
}
