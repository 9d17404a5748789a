/*
 * Renders a short horizontal stroke of a named pen into a new bitmap and returns it. The
 * constructor gets the shared plugin manager and builds the pen plugin list. getPresetPreview
 * scales the size by display density, finds the pen plugin and loads it if needed, then feeds it a
 * synthetic down, move and up touch sequence so the plugin draws into the bitmap. It returns null
 * when the pen name is unknown or its plugin cannot be loaded. The plugin keeps the size and color
 * set here after the call.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.samsung.android.sdk.pen.plugin.framework.SpenPluginManager;
import com.samsung.android.sdk.pen.util.SPenUtilImage;

import java.util.ArrayList;

public class SpenPenPresetPreviewManager {
    protected ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
    private final SPenUtilImage mDrawableImg;
    private final RectF mRect;

    private static final float SCALE = 1.0f;
    /**
     * Bitmap width in density-independent units, converted to pixels by getIntValueAppliedDensity.
     */
    private static final float DENSITY = 44.0f;

    private Context mContext;
    private final Paint mBitmapPaint;
    private final SpenPluginManager mPluginManager;
    private SpenPenPluginManager mPenPluginManager;
    private DisplayMetrics mLocalDisplayMetrics;

    public SpenPenPresetPreviewManager(Context context) {
        mContext = context;
        mDrawableImg = new SPenUtilImage(mContext, "", SCALE);

        mPluginManager = SpenPluginManager.getInstance(mContext);
        if (null != mPluginManager) {
            initPenPlugin(mContext);
        }

        // The manager and list are built again here whether or not the plugin manager was found,
        // so both fields are always set when construction ends.
        mPenPluginManager = new SpenPenPluginManager(mPluginManager);
        mPenPluginInfoList = mPenPluginManager.getPenPluginInfoList();

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mRect = new RectF();

        mLocalDisplayMetrics =  mContext.getResources().getDisplayMetrics();
    }

    private void initPenPlugin(Context context) {
        mPenPluginManager = new SpenPenPluginManager(mPluginManager);
        mPenPluginInfoList = mPenPluginManager.getPenPluginInfoList();
    }

    public Bitmap getPresetPreview(String name, int color, float size,
            String advancedSetting) {
        Bitmap returnBitmap;

        float sizeCoefficient = 1.0f;

        // Only an exact density of 1.0 or 2.0 shrinks the size, to half or to 60 percent; for
        // example, size 20 at density 2.0 becomes 12.
        if (mLocalDisplayMetrics.density == 1.0f) {
            sizeCoefficient = 0.5f;
        }
        else if (mLocalDisplayMetrics.density == 2.0f) {
            sizeCoefficient = 0.6f;
        }
        size *= sizeCoefficient;

        // The height is the scaled size rounded up, so 12.4 gives 13 rows; createBitmap rejects a
        // height of 0, so the scaled size must be above 0.
        Bitmap bitmap = Bitmap.createBitmap(mDrawableImg.getIntValueAppliedDensity(DENSITY),
                (int) Math.ceil(size), Bitmap.Config.ARGB_8888);

        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);
        int penPluginIndex = mPenPluginManager.getPenPluginIndexByPenName(name);
        // -1 is how an unknown pen name shows up.
        if (penPluginIndex == -1) {
            returnBitmap = null;
        } else {

            if (mPenPluginInfoList.get(penPluginIndex).getPenPluginObject() == null) {
                mPenPluginManager.loadPenPlugin(mContext, name);
                if(mPenPluginInfoList.get(penPluginIndex).getPenPluginObject() == null)
                    return null;
            }

            // The plugin draws into this bitmap, so the touch events below paint it directly.
            mPenPluginInfoList.get(penPluginIndex).getPenPluginObject().setBitmap(bitmap);
            // The plugin's current advanced setting is saved so it can be put back after drawing.
            String optionString = mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
                    .getAdvancedSetting();

            mPenPluginInfoList.get(penPluginIndex).getPenPluginObject().setSize(size);
            mPenPluginInfoList.get(penPluginIndex).getPenPluginObject().setColor(color);

            float basey = bitmap.getHeight() / 2.0f;
            // Only the Beautify pen takes the caller's advancedSetting, and the restore after
            // drawing leaves the plugin as it was.
            if (name.equals("com.samsung.android.sdk.pen.pen.preload.Beautify")) {
                mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
                        .setAdvancedSetting(advancedSetting);
                basey = bitmap.getHeight() / 2.0f;
            }

            bitmap.eraseColor(Color.TRANSPARENT);

            // Inset by half the stroke width so the stroke's ends stay inside the bitmap: with
            // width 88 and size 12 the points fall at x = 6, 41 and 82.
            float halfSize = size / 2;
            float endX = bitmap.getWidth() - halfSize;
            // Marker strokes start at the left edge
            float x = name.contains("Marker") ? 0.0f : halfSize;
            // The down, move and up events share one down time and are 5 ms apart, each with
            // pressure 0.5 and the scaled size.
            long downTime = System.currentTimeMillis();
            MotionEvent event = MotionEvent.obtain(downTime, downTime,
                    MotionEvent.ACTION_DOWN, x, basey, 0.5f, size, 0, 0,
                    0, 0, 0);
            mPenPluginInfoList.get(penPluginIndex).getPenPluginObject().draw(event, mRect);
            event.recycle();

            x = endX / 2;
            long moveTime = downTime + 5;
            event = MotionEvent.obtain(downTime, moveTime,
                    MotionEvent.ACTION_MOVE, x, basey, 0.5f, size, 0, 0,
                    0, 0, 0);
            mPenPluginInfoList.get(penPluginIndex).getPenPluginObject().draw(event, mRect);
            event.recycle();

            long upTime = moveTime + 5;
            x = endX;
            event = MotionEvent.obtain(downTime, upTime,
                    MotionEvent.ACTION_UP, x, basey, 0.5f, size, 0, 0, 0, 0,
                    0);
            mPenPluginInfoList.get(penPluginIndex).getPenPluginObject().draw(event, mRect);
            event.recycle();

            canvas.drawBitmap(bitmap, 0, 0, mBitmapPaint);

            if (name.equals("com.samsung.android.sdk.pen.pen.preload.Beautify")) {
                mPenPluginInfoList.get(penPluginIndex).getPenPluginObject()
                        .setAdvancedSetting(optionString);
            }

            returnBitmap = bitmap;
        }
        return returnBitmap;
    }
}
