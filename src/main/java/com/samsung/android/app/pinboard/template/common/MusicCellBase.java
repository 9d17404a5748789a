/*
 * Binds a music cell: after the parent binding it shows the image area and play overlay, clears
 * the text background, sets the display text as title and a formatted date as subtitle, then hands
 * the image view and holder to the subclass hooks. Subclasses supply only customizeImage and
 * customizeTextView, which run last, so they can override anything set here.
 */
package com.samsung.android.app.pinboard.template.common;

import android.content.Context;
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

public abstract class MusicCellBase extends TemplateCell {

    public MusicCellBase(Context context, Template mTemplate) {
        super(context, mTemplate);
    }

    @Override
    public void bindView(View bindView, CellData data, boolean bLarge) {
        super.bindView(bindView, data,bLarge);
        String cropTime = Long.toString(data.cropTime);           // used to get date
        // Relies on the view's tag already holding a CellHolder; this method reads it but never
        // sets it.
        CellHolder holder = (CellHolder) bindView.getTag();
        String text = TemplateUtils.getDisplayText(data);
        holder.imageContainer.setVisibility(View.VISIBLE);
        holder.textContainer.setBackground(null);
        holder.playView.setVisibility(View.VISIBLE);
        // The text is the title, else plainText; when both are empty the view is hidden rather
        // than left visible with whatever text it held.
        if(text !=null && !text.isEmpty()){
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(text);
        }
        else
            holder.titleView.setVisibility(View.GONE);
        holder.subtitleView.setText(convertTimestampToDate(cropTime));
        // The hooks run after every base setting, so a subclass can replace the visibility, text
        // or image chosen above.
        customizeImage(holder.imageView, data);
        customizeTextView(data,holder);
    }

    @Override
    public CellHolder createCellHolder() {
        return new CellHolder();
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

    public abstract void customizeImage(ImageView imageView, CellData data);

    public abstract void customizeTextView(CellData data, CellHolder holder);

}
