// Stand-in for the pen SDK's pen settings panel (package ...settingui; kept in its own folder because the partial decompiled copy in src/main/java, held out, has the same name): a list of pens; tapping one sets it on the drawing view.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;

import java.util.ArrayList;
import java.util.List;

public class SpenSettingPenLayout extends LinearLayout {

    private SpenSettingViewInterface canvasView;
    private ArrayList<String> penList = new ArrayList<String>();
    private final List<SpenSettingPenInfo> penInfoList = new ArrayList<SpenSettingPenInfo>();
    private SpenSettingPenInfo info = new SpenSettingPenInfo();
    private int viewMode;

    public SpenSettingPenLayout(Context context, String path, RelativeLayout parentLayout, float scale) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        setVisibility(GONE);
        for (SpenPenInfo pen : new SpenPenManager(context).getPenInfoList()) {
            penList.add(pen.className);
        }
        buildPenViews();
    }

    private void buildPenViews() {
        removeAllViews();
        for (final String className : penList) {
            TextView item = new TextView(getContext());
            item.setText(className.substring(className.lastIndexOf('.') + 1));
            item.setPadding(16, 16, 16, 16);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPen(className);
                }
            });
            addView(item);
        }
    }

    void selectPen(String className) {
        SpenSettingPenInfo selected = null;
        for (SpenSettingPenInfo penInfo : penInfoList) {
            if (className.equals(penInfo.name)) {
                selected = penInfo;
            }
        }
        if (selected == null) {
            selected = new SpenSettingPenInfo();
            selected.name = className;
            selected.color = info.color;
            selected.size = info.size;
        }
        setInfo(selected);
        if (canvasView != null) {
            canvasView.setPenSettingInfo(selected);
        }
    }

    public ArrayList<String> getPenList() {
        return new ArrayList<String>(penList);
    }

    public void setPenList(ArrayList<String> penList) {
        this.penList = new ArrayList<String>(penList);
        buildPenViews();
    }

    public void setPenInfoList(List<SpenSettingPenInfo> list) {
        penInfoList.clear();
        if (list != null) {
            penInfoList.addAll(list);
        }
    }

    public SpenSettingPenInfo getInfo() {
        return info;
    }

    public void setInfo(SpenSettingPenInfo info) {
        if (info != null) {
            this.info = info;
        }
    }

    public void setCanvasView(SpenSettingViewInterface view) {
        canvasView = view;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setColorPickerPosition(int x, int y) {
    }

    public void setIndicatorPosition(int x) {
    }

    public void close() {
        canvasView = null;
    }
}
