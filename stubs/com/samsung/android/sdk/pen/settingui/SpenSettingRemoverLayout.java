// Stand-in for the pen SDK's remover settings panel: a clear-all button that reports to its listener.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

public class SpenSettingRemoverLayout extends LinearLayout {

    public interface EventListener {
        void onClearAll();
    }

    private SpenSettingViewInterface canvasView;
    private SpenSettingRemoverInfo info;
    private EventListener listener;
    private int viewMode;

    public SpenSettingRemoverLayout(Context context, String path, RelativeLayout parentLayout, float scale) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
        setVisibility(GONE);
        Button clearAll = new Button(context);
        clearAll.setText("Clear all");
        clearAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClearAll();
                }
            }
        });
        addView(clearAll);
    }

    public void setRemoverInfoList(SpenSettingRemoverInfo[] list) {
    }

    public void setInfo(SpenSettingRemoverInfo info) {
        this.info = info;
        if (canvasView != null && info != null) {
            canvasView.setRemoverSettingInfo(info);
        }
    }

    public SpenSettingRemoverInfo getInfo() {
        return info;
    }

    public void setCanvasView(SpenSettingViewInterface view) {
        canvasView = view;
    }

    public void setRemoverListener(EventListener listener) {
        this.listener = listener;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setIndicatorPosition(int x) {
    }

    public void close() {
        canvasView = null;
        listener = null;
    }
}
