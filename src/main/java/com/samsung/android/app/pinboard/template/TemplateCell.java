/*
 * Base for one kind of grid cell: it keeps the context, the owning template, and a width and
 * height that subclasses set, and it binds a recycled cell view. Subclasses give the layout
 * resource, the size type and the holder, and a subclass bindView such as the four-grid image
 * cell's calls this one first and then adjusts the views it looked up.
 */
package com.samsung.android.app.pinboard.template;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.customview.FocusableImageView;
import com.samsung.android.app.pinboard.util.FontUtil;

public abstract class TemplateCell {
    private Context mContext;
    /**
     * Zero until a subclass calls one of the protected setters below.
     */
    private int mCellHeight;
    private int mCellWidth;
    private Template mTemplate;

    public abstract CellHolder createCellHolder();

    public abstract int getCellSizeType(CellData cellData, boolean isUsedSDcard);

    public abstract int getLayoutResourceId();

    public TemplateCell(Context context, Template tempate) {
        this.mContext = context;
        this.mTemplate = tempate;
    }

    public Context getContext() {
        return this.mContext;
    }

    public Template getTemplate() {
        return this.mTemplate;
    }

    protected void setCellWidth(int cellWidth) {
        this.mCellWidth = cellWidth;
    }

    protected void setCellHeight(int cellHeight) {
        this.mCellHeight = cellHeight;
    }

    protected void setCellSize(int cellWidth, int cellHeight) {
        this.mCellWidth = cellWidth;
        this.mCellHeight = cellHeight;
    }

    public int getCellWidth() {
        return this.mCellWidth;
    }

    public int getCellHeight() {
        return this.mCellHeight;
    }

    /**
     * The view's tag must already be a CellHolder, or the casts throw, and the layout must contain
     * the title and subtitle views, which are used with no null check. Child views are looked up
     * again on every call and then reset: both text views get software layers (layer type 1), one
     * line and null text, and the text container gets the spline background with gravity 19, left
     * and vertically centred, so a recycled view keeps nothing from its earlier card.
     */
    public void bindView(View view, CellData cellData, boolean isUsedSDcard) {
        ((CellHolder) view.getTag()).imageView = (FocusableImageView) view.findViewById(R.id.image);
        ((CellHolder) view.getTag()).titleView = (TextView) view.findViewById(R.id.text);
        ((CellHolder) view.getTag()).subtitleView = (TextView) view.findViewById(R.id.url);
        ((CellHolder) view.getTag()).imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
        ((CellHolder) view.getTag()).textContainer = (RelativeLayout) view.findViewById(R.id.text_container);
        ((CellHolder) view.getTag()).titleView.setLayerType(1, null);
        ((CellHolder) view.getTag()).subtitleView.setLayerType(1, null);
        ((CellHolder) view.getTag()).titleView.setTypeface(FontUtil.SamsungSansMedium);
        ((CellHolder) view.getTag()).subtitleView.setTypeface(FontUtil.SamsungSansReqular);
        ((CellHolder) view.getTag()).playView = (ImageView) view.findViewById(R.id.play_thumbnail);
        ((CellHolder) view.getTag()).titleView.setMaxLines(1);
        ((CellHolder) view.getTag()).subtitleView.setMaxLines(1);
        ((CellHolder) view.getTag()).titleView.setText(null);
        ((CellHolder) view.getTag()).subtitleView.setText(null);
        ((CellHolder) view.getTag()).textContainer.setBackground(null);
        ((CellHolder) view.getTag()).textContainer.setBackground(getContext().getResources().getDrawable(R.drawable.spline));
        ((CellHolder) view.getTag()).textContainer.setGravity(19);
    }
}
