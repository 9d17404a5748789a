/*
 * Hosts the pen settings panel and the remover settings panel as children of one FrameLayout, and
 * is the point through which the activity shows, hides and configures them. Both panels are built
 * once in the constructor with a shared scale ratio read from resources, and are attached to the
 * same canvas view through setCanvasView. Panel types are the integers 1 for pen and 2 for remover
 * in both isLayoutShown and showLayout, and showLayout keeps at most one panel visible.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SpenSettingContainer extends FrameLayout {

    private SpenSettingPenLayout penLayout;
    private SpenSettingRemoverLayout removerLayout;
    private SpenSettingEraserInfo[] eraserInfos;
    private SpenSettingRemoverInfo[] removerInfos;

    public SpenSettingContainer(Context context, RelativeLayout mainFrame) {
        super(context);
        // Both panels receive an empty string as their jar path.
        String jarFilePath = emptyString();
        HashMap<String, String> extraInfoList = newStringMap();
        initLayouts(context, mainFrame, jarFilePath, extraInfoList);
    }

    private static HashMap<String, String> newStringMap() {
        return new HashMap<String, String>();
    }

    private static String emptyString() {
        return new String();
    }

    private void initLayouts(Context context,
            RelativeLayout mainFrame,
            String jarFilePath,
            HashMap<String, String> extraInfoList) {

        // settinglayout scale value
        TypedValue typedValue = new TypedValue();
        // resolve is true, so a resource reference is followed to its final value. getFloat needs
        // that value to be stored as a float, and it becomes the scale passed to both panels.
        getResources().getValue(R.dimen.settinglayout_ratio, typedValue, true);
        float ratio = typedValue.getFloat();

        penLayout = new SpenSettingPenLayout(context, jarFilePath, mainFrame, ratio);
        removerLayout = new SpenSettingRemoverLayout(context, jarFilePath, mainFrame, ratio);

        eraserInfos = new SpenSettingEraserInfo[2];
        SpenSettingEraserInfo eraserInfo1 = new SpenSettingEraserInfo();
        SpenSettingEraserInfo eraserInfo2 = new SpenSettingEraserInfo();

        eraserInfo1.size = 10;
        eraserInfo1.type = 0;
        eraserInfo2.size = 10;
        eraserInfo2.type = 1;

        eraserInfos[0] = eraserInfo1;
        eraserInfos[1] = eraserInfo2;

        // Remover infos are stored at the index equal to their type, 0 and 1, both with size 20;
        // setEraserInfo depends on this when it replaces an entry.
        removerInfos = new SpenSettingRemoverInfo[2];
        SpenSettingRemoverInfo removerInfo1 = new SpenSettingRemoverInfo();
        SpenSettingRemoverInfo removerInfo2 = new SpenSettingRemoverInfo();

        removerInfo1.size = 20;
        removerInfo1.type = 0;
        removerInfo2.size = 20;
        removerInfo2.type = 1;

        removerInfos[0] = removerInfo1;
        removerInfos[1] = removerInfo2;

        removerLayout.setRemoverInfoList(removerInfos);

        // The colour picker is placed at x 0 and y equal to the toolbar height in pixels, with the
        // float dimension truncated by the int cast.
        penLayout.setColorPickerPosition(0, (int) this.getResources().getDimension(
            R.dimen.toolbar_height));

        // The remover panel is added second, so it draws above the pen panel where the two
        // overlap.
        this.addView(penLayout);
        this.addView(removerLayout);
    }

    /**
     * Returns false for any type other than 1 or 2.
     */
    public boolean isLayoutShown(int type) {
        boolean isshow = false;
        switch (type) {
            case 1: // Pen
                isshow = penLayout.isShown();
                break;
            case 2: // Remover
                isshow = removerLayout.isShown();
                break;
            default:
                break;
        }
        return isshow;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCanvasView(SpenSettingViewInterface view) {
        penLayout.setCanvasView(view);
        removerLayout.setCanvasView(view);
    }

    /**
     * Showing one panel always hides the other. An unknown type changes nothing, and mode is
     * passed to the panel's setViewMode unchanged.
     */
    public void showLayout(int type, int mode) {
        switch (type) {
            case 1: // Pen
                penLayout.setVisibility(View.VISIBLE);
                removerLayout.setVisibility(View.GONE);
                penLayout.setViewMode(mode);
                break;

            case 2: // Remover
                removerLayout.setVisibility(View.VISIBLE);
                penLayout.setVisibility(View.GONE);
                removerLayout.setViewMode(mode);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean isShown() {
        return (penLayout.isShown() || removerLayout.isShown());
    }

    public void hideLayouts() {
        penLayout.setVisibility(View.GONE);
        removerLayout.setVisibility(View.GONE);
    }

    public void setSpenPenInfo(SpenSettingPenInfo info) {
        penLayout.setInfo(info);
    }

    public void setEraserInfo(SpenSettingRemoverInfo info) {
        // info.type selects the slot, so it must be 0 or 1, or the array store throws
        // ArrayIndexOutOfBoundsException.
        removerInfos[info.type] = info;
        removerLayout.setInfo(info);

    }

    public void setSpenPenInfoList(ArrayList<SpenSettingPenInfo> list) {
        penLayout.setPenInfoList(list);
    }

    public SpenSettingPenLayout getSpenSettingPenLayout() {
        return penLayout;
    }

    public SpenSettingRemoverLayout getSpenSettingRemoverLayout() {
        return removerLayout;
    }

    public void setCutterListener(SpenSettingRemoverLayout.EventListener listener) {
        removerLayout.setRemoverListener(listener);
    }

    public void closeLayouts() {
        // Each panel is closed only if it was created.
        if (penLayout != null) {
            penLayout.close();
        }
        if (removerLayout != null) {
            removerLayout.close();
        }
    }
}
