// Stand-in for the pen SDK's drawing view: draws strokes on a page by touch, erases them, and captures the page to a bitmap.
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.SpenSettingViewEraserInterface;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;
import com.samsung.android.sdk.pen.SpenSettingViewPenInterface;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

public class SpenSimpleSurfaceView extends View
        implements SpenSettingViewInterface, SpenSettingViewPenInterface, SpenSettingViewEraserInterface {

    public static final int ACTION_STROKE = 2;
    public static final int ACTION_ERASER = 4;
    public static final int ACTION_COLOR_PICKER = 5;

    SpenPageDoc pageDoc;
    private final SparseIntArray toolActions = new SparseIntArray();
    private SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
    private SpenSettingRemoverInfo removerInfo = new SpenSettingRemoverInfo();
    private SpenTouchListener preTouchListener;
    private SpenPenChangeListener penChangeListener;
    private SpenColorPickerListener colorPickerListener;
    private SpenPageDoc.Stroke currentStroke;
    float zoom = 1.0f;
    private int blankColor;
    private BackgroundColorChangeListener backgroundColorChangeListener;

    public SpenSimpleSurfaceView(Context context) {
        super(context);
    }

    public void setPageDoc(SpenPageDoc pageDoc, boolean update) {
        this.pageDoc = pageDoc;
        if (update) {
            invalidate();
        }
    }

    @Override
    public void setToolTypeAction(int toolType, int action) {
        toolActions.put(toolType, action);
    }

    @Override
    public int getToolTypeAction(int toolType) {
        return toolActions.get(toolType, 0);
    }

    @Override
    public SpenSettingPenInfo getPenSettingInfo() {
        return penInfo;
    }

    @Override
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        if (info == null) {
            return;
        }
        penInfo = info;
        if (penChangeListener != null) {
            penChangeListener.onChanged(info);
        }
    }

    @Override
    public SpenSettingRemoverInfo getRemoverSettingInfo() {
        return removerInfo;
    }

    @Override
    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
        if (info != null) {
            removerInfo = info;
        }
    }

    public void setPreTouchListener(SpenTouchListener listener) {
        preTouchListener = listener;
    }

    public void setPenChangeListener(SpenPenChangeListener listener) {
        penChangeListener = listener;
    }

    public void setColorPickerListener(SpenColorPickerListener listener) {
        colorPickerListener = listener;
    }

    /**
     * The centre point is ignored: drawPage scales from the view's top-left corner and
     * onTouchEvent divides by zoom, whereas the SDK zooms around the given centre.
     */
    public void setZoom(float centerX, float centerY, float ratio) {
        if (ratio > 0) {
            zoom = ratio;
        }
    }

    public void setBlankColor(int color) {
        blankColor = color;
    }

    /**
     * Neither argument changes what is drawn here; the call only tells the listener, whereas the
     * SDK actually shows the page's background as transparent or in the given colour.
     */
    public void setTransparentBackgroundColor(boolean enable, int color) {
        if (backgroundColorChangeListener != null) {
            backgroundColorChangeListener.onChanged(enable);
        }
    }

    @Override
    public void setBackgroundColorChangeListener(Object owner, BackgroundColorChangeListener listener) {
        backgroundColorChangeListener = listener;
    }

    /**
     * Does nothing here, so no tooltip is ever shown whatever the flag, unlike the SDK.
     */
    public void setToolTipEnabled(boolean enable) {
    }

    public void setScrollBarEnabled(boolean enable) {
    }

    public void closeControl() {
    }

    public void cancelStroke() {
        currentStroke = null;
        invalidate();
    }

    public void update() {
        invalidate();
    }

    public void updateUndo(SpenPageDoc.HistoryUpdateInfo[] info) {
        invalidate();
    }

    public void updateRedo(SpenPageDoc.HistoryUpdateInfo[] info) {
        invalidate();
    }

    public Bitmap capturePage(float ratio) {
        return capturePage(ratio, 0);
    }

    /** Renders the page (background and strokes) at ratio of its size. */
    public Bitmap capturePage(float ratio, int option) {
        // The option argument is ignored, so the capture always holds the background colour, the
        // background image and every stroke, unlike the SDK, where the option chooses what the
        // capture includes.
        if (pageDoc == null || pageDoc.getWidth() <= 0 || pageDoc.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.round(pageDoc.getWidth() * ratio),
                Math.round(pageDoc.getHeight() * ratio), Bitmap.Config.ARGB_8888);
        pageDoc.render(new Canvas(bitmap), ratio);
        return bitmap;
    }

    public void close() {
        pageDoc = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (preTouchListener != null && preTouchListener.onTouch(this, event)) {
            return true;
        }
        if (pageDoc == null) {
            return false;
        }
        float x = event.getX() / zoom;
        float y = event.getY() / zoom;
        int action = getToolTypeAction(event.getToolType(0));
        if (action == ACTION_STROKE) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The stroke in progress is not drawn until ACTION_UP appends it to the page,
                    // since drawPage renders only the page's strokes, whereas the SDK shows the
                    // stroke while the pen moves.
                    currentStroke = new SpenPageDoc.Stroke(penInfo.color, penInfo.size);
                    currentStroke.points.add(new float[] {x, y});
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (currentStroke != null) {
                        currentStroke.points.add(new float[] {x, y});
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (currentStroke != null) {
                        currentStroke.points.add(new float[] {x, y});
                        pageDoc.appendStroke(currentStroke);
                        currentStroke = null;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    currentStroke = null;
                    break;
                default:
                    break;
            }
        } else if (action == ACTION_ERASER) {
            pageDoc.eraseAt(x, y, removerInfo.size / 2);
        } else if (action == ACTION_COLOR_PICKER && event.getActionMasked() == MotionEvent.ACTION_UP) {
            Bitmap page = capturePage(1.0f);
            if (page != null && colorPickerListener != null && x >= 0 && y >= 0
                    && x < page.getWidth() && y < page.getHeight()) {
                colorPickerListener.onChanged(page.getPixel((int) x, (int) y), (int) event.getX(),
                        (int) event.getY());
            }
        } else {
            return false;
        }
        invalidate();
        return true;
    }

    void drawPage(Canvas canvas) {
        canvas.drawColor(blankColor);
        if (pageDoc != null) {
            canvas.save();
            canvas.scale(zoom, zoom);
            pageDoc.render(canvas, 1.0f);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPage(canvas);
    }
}
