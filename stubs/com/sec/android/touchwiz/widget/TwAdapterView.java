// Stand-in for the TouchWiz widget library's adapter view (a vendor device library): the base of its
// lists, with item click, long click and selection listeners of its own. Built on Android's ListView.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class TwAdapterView extends ListView {
    public interface OnItemClickListener {
        void onItemClick(TwAdapterView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(TwAdapterView parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(TwAdapterView parent, View view, int position, long id);

        void onNothingSelected(TwAdapterView parent);
    }

    public TwAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(this, view, position, id));
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        super.setOnItemLongClickListener((parent, view, position, id) -> listener.onItemLongClick(this, view, position, id));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(TwAdapterView.this, view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(TwAdapterView.this);
            }
        });
    }
}
