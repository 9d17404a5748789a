// Stand-in for the pen SDK's plugin manager: lists the preloaded pens and loads a pen that draws round strokes.
package com.samsung.android.sdk.pen.plugin.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;
import com.samsung.android.sdk.pen.plugin.interfaces.SpenPenInterface;

import java.util.ArrayList;
import java.util.List;

public class SpenPluginManager {

    private final Context mContext;

    private SpenPluginManager(Context context) {
        mContext = context;
    }

    public static SpenPluginManager getInstance(Context context) {
        return new SpenPluginManager(context);
    }

    public List<SpenPluginInfo> getPenPluginList() {
        List<SpenPluginInfo> list = new ArrayList<SpenPluginInfo>();
        for (SpenPenInfo pen : new SpenPenManager(mContext).getPenInfoList()) {
            list.add(new SpenPluginInfo(pen.className));
        }
        return list;
    }

    public SpenPenInterface loadPenPlugin(String className) {
        return new Pen(className);
    }

    /** The pens here hold nothing that needs releasing. */
    public void unloadPlugin(Object plugin) {
    }

    static class Pen implements SpenPenInterface {
        private final String mName;
        private float mSize = 10.0f;
        private int mColor = 0xFF000000;
        private String mAdvancedSetting = "";
        private Bitmap mBitmap;
        private float mLastX;
        private float mLastY;

        Pen(String name) {
            mName = name;
        }

        public float getSize() {
            return mSize;
        }

        public void setSize(float size) {
            mSize = size;
        }

        public int getColor() {
            return mColor;
        }

        public void setColor(int color) {
            mColor = color;
        }

        public boolean getPenAttribute(int attribute) {
            return attribute == 1 && mName.endsWith(".Marker");
        }

        public String getAdvancedSetting() {
            return mAdvancedSetting;
        }

        public void setAdvancedSetting(String advancedSetting) {
            mAdvancedSetting = advancedSetting;
        }

        public float getMinSettingValue() {
            return 1.0f;
        }

        public float getMaxSettingValue() {
            return mName.endsWith(".Marker") ? 40.0f : 20.0f;
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public void draw(MotionEvent event, RectF rect) {
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mLastX = x;
                mLastY = y;
            }
            if (mBitmap != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(mColor);
                paint.setStrokeWidth(mSize);
                paint.setStrokeCap(Paint.Cap.ROUND);
                new Canvas(mBitmap).drawLine(mLastX, mLastY, x, y, paint);
                rect.union(Math.min(mLastX, x) - mSize / 2, Math.min(mLastY, y) - mSize / 2,
                        Math.max(mLastX, x) + mSize / 2, Math.max(mLastY, y) + mSize / 2);
            }
            mLastX = x;
            mLastY = y;
        }
    }
}
