// Stand-in for the TouchWiz check box of the vendor's widget library (not served by a registry): a plain CheckBox.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class TwCheckBox extends CheckBox {
    public TwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
