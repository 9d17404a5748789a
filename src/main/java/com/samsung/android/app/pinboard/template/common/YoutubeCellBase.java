/*
 * Binds a YouTube cell and applies titles fetched later. bindView derives a video id from the
 * cell's url, keeps it on the holder, shows a watch link as subtitle, sets the display title and
 * calls customizeTemplateView. mHandler takes message 0, which carries a YoutubeTitleData and a
 * "title" string; it writes the title into the container's text view, prepends it to the cached
 * title metadata and inserts a title row at META_URI.
 */
package com.samsung.android.app.pinboard.template.common;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.datamanger.MetaValueItem;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.TemplateCell;
import com.samsung.android.app.pinboard.youtube.YoutubeTitleDownloader;
import com.samsung.android.app.pinboard.youtube.YtbUtility;

import java.util.ArrayList;

public abstract class YoutubeCellBase extends TemplateCell
{

    public YoutubeCellBase(Context context, Template mTemplate)
    {
        super(context, mTemplate);
    }

    @Override
    public void bindView(View bindView, CellData data, boolean largeCell) {
        super.bindView(bindView, data,largeCell);
        CellHolder holder = (CellHolder) bindView.getTag();
        String thumbnailPath = data.imagePath;
        holder.imageContainer.setVisibility(View.VISIBLE);

        // An empty or null url leaves playId and the subtitle as they were on the holder.
        if (!TextUtils.isEmpty(data.url))
        {
            String url = data.url;
            if(url == null)
                return;
            String playId = YtbUtility.getVideoIdFromUrl(url);
            holder.playId = playId;
            String subtitle = "http://www.youtube.com/watch?v=" + playId;

            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(subtitle);
        }

        // Without a thumbnail only the image view's background is cleared; any image already set
        // stays.
        if (TextUtils.isEmpty(thumbnailPath))
        {
            holder.imageView.setBackground(null);
        }

        String title = TemplateUtils.getDisplayText(data);
        // Unlike the music cell, a missing title leaves titleView's visibility and text unchanged.
        if(title!=null && !title.isEmpty()) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(title);
        }
        holder.playView.setVisibility(View.VISIBLE);
        customizeTemplateView(data, holder);
        bindView.setTag(holder);
    }

    @Override
    public CellHolder createCellHolder() {
        return new CellHolder();
    }


    protected int getWidth(Context context) {
        // The dimension is truncated to int before doubling, so a cell_width of 150.7px gives 300,
        // not 301.
        return ((int) context.getResources().getDimension(R.dimen.cell_width)) * 2;
    }

    protected int getHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.cell_height);
    }
    public abstract void customizeTemplateView(CellData data,CellHolder holder);

    /**
     * Built with the no-argument Handler constructor when the cell is created, so messages run on
     * the looper of the creating thread, which must have one.
     */
    protected Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                {
                    YoutubeTitleDownloader.YoutubeTitleData data = (YoutubeTitleDownloader.YoutubeTitleData) msg.obj;
                    ViewGroup container = data.getContainer();
                    MetaManager.MetaData metaData = data.getMetaData();
                    CellHolder holder = data.getHolder();
                    final String title = msg.getData().getString("title");
                    // titleView is repointed to the R.id.text view of the container carried in the
                    // message, so the title lands there.
                    holder.titleView = (TextView) container.findViewById(R.id.text);
                    holder.titleView.setText(title);
                    // Both branches leave the new item at index 0 of the cached list; a null
                    // metaData skips the cache but the row below is still inserted.
                    if(metaData !=null) {
                        ArrayList<MetaValueItem> titleList = metaData.getMetaData("title");
                        MetaValueItem item = new MetaValueItem(-1, title);
                        if (titleList.size() > 0) {
                            titleList.add(0, item);
                        } else {
                            titleList.add(item);
                        }
                    }

                    // Update Meta Data
                    CellHolder tagHolder = (CellHolder) container.getTag();
                    // The row's clipdata_id is the mId of the container's current tag holder,
                    // which need not be the holder carried in the message.
                    ContentValues value = new ContentValues();
                    value.put("meta_key", "title");
                    value.put("meta_value", title);
                    value.put("clipdata_id", Integer.valueOf(tagHolder.mId));
                    getContext().getContentResolver().insert(Constants.META_URI, value);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
