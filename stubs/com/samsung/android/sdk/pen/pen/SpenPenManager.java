// Stand-in for the pen SDK's pen manager: lists the preloaded pens.
package com.samsung.android.sdk.pen.pen;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpenPenManager {
    static final String[] PRELOAD = {"FountainPen", "ObliquePen", "InkPen", "Pencil", "Marker",
            "ChineseBrush", "MagicPen", "MontblancFountainPen", "MontblancCalligraphyPen"};

    public SpenPenManager(Context context) {
    }

    public List<SpenPenInfo> getPenInfoList() {
        List<SpenPenInfo> list = new ArrayList<SpenPenInfo>();
        for (String name : PRELOAD) {
            list.add(new SpenPenInfo("com.samsung.android.sdk.pen.pen.preload." + name));
        }
        return list;
    }
}
