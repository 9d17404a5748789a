/*
 * Binds a video cell: shows the image area and play overlay, loads the thumbnail from imagePath,
 * picks a scale type by crop shape, shows the title's bare file name and a date subtitle, then
 * calls the subclass hooks for image and text. The hooks run last, so they can override any of
 * these settings.
 */
package com.samsung.android.app.pinboard.template.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.TemplateCell;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public abstract class VideoCellBase extends TemplateCell {

    public VideoCellBase(Context context, Template mTemplate) {
        super(context, mTemplate);
    }

    @Override
    public void bindView(View bindView, CellData data, boolean bLarge) {
        super.bindView(bindView, data,bLarge);
        int cropShape = data.cropShape;
        String cropTime = Long.toString(data.cropTime);           // used to get date
        CellHolder holder = (CellHolder) bindView.getTag();
        holder.imageContainer.setVisibility(View.VISIBLE);
        holder.textContainer.setBackground(null);
        holder.playView.setVisibility(View.VISIBLE);
        holder.imageView.setImageURI(Uri.parse(data.imagePath));
        // Shape 1 fills the frame and crops the overflow; every other shape fits the whole image
        // inside it.
        if (cropShape == 1) {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        String text = "";
        if(!TextUtils.isEmpty(data.title)){
            text = data.title;
            // file name without directory and extension
            int start = text.lastIndexOf("/")+1;
            int end = text.lastIndexOf(".");
            // With no dot after the last slash, lastIndexOf gives -1 or an index inside a
            // directory, so the name runs to the end: a/b.c/clip gives clip, a/b/clip.v2.mp4 gives
            // clip.v2, and a/.mp4 gives an empty string.
            if (end < start) {
                end = text.length();
            }
            text = text.substring(start, end);
        }
        // The title view is always shown, even when the title is empty and the text is "".
        holder.titleView.setText(text);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.subtitleView.setText(convertTimestampToDate(cropTime));
        customizeImage(holder.imageView, data);
        customizeTextView(data,holder);
    }

    private String convertTimestampToDate(String stData) {
        DateFormat objFormatter = new SimpleDateFormat("dd/MM/yyyy");
        objFormatter.setTimeZone(TimeZone.getDefault());
        Calendar objCalendar = Calendar.getInstance(TimeZone.getDefault());
        objCalendar.setTimeInMillis(Long.parseLong(stData));
        String stDate = objFormatter.format(objCalendar.getTime());
        objCalendar.clear();
        return stDate;
    }

    @Override
    public CellHolder createCellHolder() {
        return new CellHolder();
    }

    public abstract void customizeImage(ImageView imageView, CellData data);

    public abstract void customizeTextView(CellData data, CellHolder holder);

}
