/*
 * Binds a text-only cell: joins the title and plain text into one string, hides the play icon and
 * image area, gives the text container its text-only background, then passes the joined string and
 * the holder to the subclass's customizeTextView to display.
 */
package com.samsung.android.app.pinboard.template.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.template.CellHolder;
import com.samsung.android.app.pinboard.template.Template;
import com.samsung.android.app.pinboard.template.TemplateCell;

public abstract class TextCellBase extends TemplateCell {

    public TextCellBase(Context context, Template mTemplate) {
        super(context, mTemplate);
    }

    @Override
    public void bindView(View bindView, CellData data, boolean bLarge) {
        super.bindView(bindView, data, bLarge);
        CellHolder holder = (CellHolder) bindView.getTag();
        StringBuilder sbString = new StringBuilder();
        // A blank line separates title from body; with only a title the string ends in "\n\n", and
        // with neither it is empty.
        if (!TextUtils.isEmpty(data.title)) {
            sbString.append(data.title).append("\n\n");
        }
        if (!TextUtils.isEmpty(data.plainText)) {
            sbString.append(data.plainText);
        }
        // titleView is repointed at this layout's R.id.text view before the hook runs, so the
        // subclass writes into that view.
        holder.titleView = (TextView) bindView.findViewById(R.id.text);
        holder.playView.setVisibility(View.GONE);
        holder.imageContainer.setVisibility(View.GONE);
        holder.textContainer.setBackgroundResource(R.drawable.textonly_bg);
        holder.textContainer.setVisibility(View.VISIBLE);
        customizeTextView(sbString.toString(), holder);
    }

    @Override
    public CellHolder createCellHolder() {
        return new CellHolder();
    }

    public abstract void customizeTextView(String text, CellHolder holder);
}
