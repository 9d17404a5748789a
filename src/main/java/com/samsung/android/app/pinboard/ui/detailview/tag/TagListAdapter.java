/*
 * Adapter over a list of tag strings that inflates one of two item layouts. In normal mode a row
 * shows the text plus a divider on every row except the last. In edit mode a row gets a delete
 * button with a hover popup and spoken descriptions. If the last updateItems call passed
 * hideItemsOnly, the row's text, button and background are made invisible instead. The layout is
 * chosen only when a row is inflated, so a recycled view keeps the mode, divider and visibility it
 * was built with; only its text is refreshed.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

import java.util.ArrayList;

public class TagListAdapter extends BaseAdapter {
    /**
     * Static, so setViewMode on any instance switches every TagListAdapter. 0 selects the normal
     * layout and any other value the edit layout.
     */
    private static int viewMode = 0;//normal
    private ArrayList<String> tags = null;
    private Context context = null;
    private boolean hideItems = false;

    public TagListAdapter(Context context) {
        this.tags = new ArrayList<String>();
        this.context = context;
    }

    /**
     * Refills the same list object rather than replacing it. It does not notify observers, and the
     * hide flag only affects rows inflated after this call. A null items list throws in addAll.
     */
    public void updateItems(ArrayList<String> items, boolean hideItemsOnly) {
        this.hideItems = hideItemsOnly;
        if (tags != null) {
            tags.clear();
            tags.addAll(items);
        }
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions at or past the end return null instead of throwing, but a negative index still
        // throws, because size() > -1 holds.
        return (tags.size() > i) ? tags.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String text = (String) getItem(position);
        if (convertView == null) {
            if (viewMode == 0) {
                // Normal View
                convertView = LayoutInflater.from(context).inflate(R.layout.tag_item_normal_layout, parent, false);

                // The divider goes on every row but the last; for example, with 3 tags, rows 0 and
                // 1 show it.
                if (viewMode == 0 && position < getCount() - 1) {
                    TextView itemDivider = (TextView) convertView.findViewById(R.id.tag_item_text_divider_view);
                    itemDivider.setVisibility(View.VISIBLE);
                }
            } else {
                // Edit mode
                convertView = LayoutInflater.from(context).inflate(R.layout.tag_item_edit_layout, parent, false);

                String buttonString = context.getResources().getString(R.string.button);
                String doubleTapToDeleteString = context.getResources()
                        .getString(R.string.double_tap_to_delete_tag);
                String contentDescription = buttonString + ", " + doubleTapToDeleteString;

                TextView itemTextView = (TextView) convertView.findViewById(R.id.tag_item_text_view);
                ImageView deleteButton = (ImageView) convertView.findViewById(R.id.tag_item_delete_button);
                View bg = convertView.findViewById(R.id.background);

                // INVISIBLE rather than GONE keeps each hidden part's space, so the row keeps its
                // size while nothing is drawn.
                if (hideItems) {
                    itemTextView.setVisibility(View.INVISIBLE);
                    deleteButton.setVisibility(View.INVISIBLE);
                    bg.setVisibility(View.INVISIBLE);
                } else {
                    itemTextView.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    HoverPopupWrapper2.create(context, deleteButton).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
                    deleteButton.setContentDescription(context.getResources().getString(R.string.menu_delete));
                    convertView.setBackgroundResource(R.drawable.selector_tag_item);
                }

                // Built only when the row is inflated, so the description carries the text of the
                // position that created the view.
                convertView.setContentDescription(text + ", " + contentDescription);
            }
        }

        // Runs for new and recycled views alike, which keeps the text matched to the current
        // position. Both layouts must contain tag_item_text_view.
        TextView itemTextView = (TextView) convertView.findViewById(R.id.tag_item_text_view);
        itemTextView.setText(text);

        return convertView;
    }
}
