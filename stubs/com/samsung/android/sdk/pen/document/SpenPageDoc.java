// Stand-in for the pen SDK's page: keeps strokes, a background and an undo/redo history.
package com.samsung.android.sdk.pen.document;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SpenPageDoc {

    public interface HistoryListener {
        void onCommit(SpenPageDoc doc);

        void onUndoable(SpenPageDoc doc, boolean undoable);

        void onRedoable(SpenPageDoc doc, boolean redoable);
    }

    /** One history step: the strokes it added and the strokes it removed. */
    public static class HistoryUpdateInfo {
        final List<Stroke> added = new ArrayList<Stroke>();
        final List<Stroke> removed = new ArrayList<Stroke>();
    }

    /** A stroke in page coordinates. */
    public static class Stroke extends SpenObjectBase {
        public final int color;
        public final float size;
        public final List<float[]> points = new ArrayList<float[]>();

        public Stroke(int color, float size) {
            this.color = color;
            this.size = size;
        }

        public RectF getRect() {
            RectF r = null;
            for (float[] p : points) {
                if (r == null) {
                    r = new RectF(p[0], p[1], p[0], p[1]);
                } else {
                    r.union(p[0], p[1]);
                }
            }
            if (r != null) {
                r.inset(-size / 2, -size / 2);
            }
            return r;
        }

        void draw(Canvas canvas, float scale) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(size * scale);
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float[] p = points.get(i);
                if (i == 0) {
                    path.moveTo(p[0] * scale, p[1] * scale);
                    path.lineTo(p[0] * scale, p[1] * scale);
                } else {
                    path.lineTo(p[0] * scale, p[1] * scale);
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    private final int width;
    private final int height;
    final List<Stroke> strokes = new ArrayList<Stroke>();
    private final List<HistoryUpdateInfo> undoStack = new ArrayList<HistoryUpdateInfo>();
    private final List<HistoryUpdateInfo> redoStack = new ArrayList<HistoryUpdateInfo>();
    private HistoryListener historyListener;
    private Bitmap background;
    private int backgroundColor = Color.WHITE;
    private boolean recording = true;
    private int undoLimit = Integer.MAX_VALUE;
    private int historyTag = -1;
    boolean valid = true;

    SpenPageDoc(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isValid() {
        return valid;
    }

    public void setBackgroundImage(String path) {
        background = path == null ? null : BitmapFactory.decodeFile(path);
    }

    public void setVolatileBackgroundImage(Bitmap bitmap) {
        background = bitmap;
    }

    /**
     * The mode is ignored here: render always stretches the background image over the whole page,
     * whereas the SDK places the image by the given mode.
     */
    public void setBackgroundImageMode(int mode) {
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setHistoryListener(HistoryListener listener) {
        historyListener = listener;
    }

    public void stopRecord() {
        recording = false;
    }

    public int getObjectCount(boolean includeInvisible) {
        return strokes.size();
    }

    /** The page's objects of a type; strokes are type 1. */
    public ArrayList<SpenObjectBase> getObjectList(int type) {
        ArrayList<SpenObjectBase> list = new ArrayList<SpenObjectBase>();
        if (type == 1) {
            list.addAll(strokes);
        }
        return list;
    }

    /** Removes one object as a history step. */
    public void removeObject(SpenObjectBase object) {
        HistoryUpdateInfo step = new HistoryUpdateInfo();
        if (strokes.remove(object)) {
            step.removed.add((Stroke) object);
            commit(step);
        }
    }

    public RectF getDrawnRectOfAllObject() {
        RectF all = null;
        for (Stroke s : strokes) {
            RectF r = s.getRect();
            if (r == null) {
                continue;
            }
            if (all == null) {
                all = new RectF(r);
            } else {
                all.union(r);
            }
        }
        return all;
    }

    /** Adds a finished stroke as one history step. */
    public void appendStroke(Stroke stroke) {
        HistoryUpdateInfo step = new HistoryUpdateInfo();
        step.added.add(stroke);
        strokes.add(stroke);
        commit(step);
    }

    /** Removes the strokes that pass within radius of the point, as one history step. */
    public boolean eraseAt(float x, float y, float radius) {
        HistoryUpdateInfo step = new HistoryUpdateInfo();
        for (Stroke s : strokes) {
            RectF r = s.getRect();
            if (r != null && RectF.intersects(r, new RectF(x - radius, y - radius, x + radius, y + radius))) {
                step.removed.add(s);
            }
        }
        if (step.removed.isEmpty()) {
            return false;
        }
        strokes.removeAll(step.removed);
        commit(step);
        return true;
    }

    public void removeAllObject() {
        HistoryUpdateInfo step = new HistoryUpdateInfo();
        step.removed.addAll(strokes);
        strokes.clear();
        commit(step);
    }

    private void commit(HistoryUpdateInfo step) {
        if (!recording) {
            return;
        }
        undoStack.add(step);
        if (undoStack.size() > undoLimit) {
            undoStack.remove(0);
            historyTag--;
        }
        redoStack.clear();
        if (historyListener != null) {
            historyListener.onCommit(this);
            historyListener.onUndoable(this, true);
            historyListener.onRedoable(this, false);
        }
    }

    public boolean isUndoable() {
        return !undoStack.isEmpty();
    }

    public boolean isRedoable() {
        return !redoStack.isEmpty();
    }

    public HistoryUpdateInfo[] undo() {
        if (undoStack.isEmpty()) {
            return new HistoryUpdateInfo[0];
        }
        HistoryUpdateInfo step = undoStack.remove(undoStack.size() - 1);
        strokes.removeAll(step.added);
        strokes.addAll(step.removed);
        redoStack.add(step);
        notifyState();
        return new HistoryUpdateInfo[] {step};
    }

    public HistoryUpdateInfo[] redo() {
        if (redoStack.isEmpty()) {
            return new HistoryUpdateInfo[0];
        }
        HistoryUpdateInfo step = redoStack.remove(redoStack.size() - 1);
        strokes.removeAll(step.removed);
        strokes.addAll(step.added);
        undoStack.add(step);
        notifyState();
        return new HistoryUpdateInfo[] {step};
    }

    public void setUndoLimit(int limit) {
        undoLimit = limit;
    }

    /** Marks the present history step; undoToTag rolls back to it. */
    public void setHistoryTag() {
        historyTag = undoStack.size();
    }

    public void clearHistoryTag() {
        historyTag = -1;
    }

    public HistoryUpdateInfo[] undoToTag() {
        List<HistoryUpdateInfo> steps = new ArrayList<HistoryUpdateInfo>();
        while (undoStack.size() > Math.max(historyTag, 0)) {
            steps.add(undo()[0]);
        }
        return steps.toArray(new HistoryUpdateInfo[0]);
    }

    /** Drops the steps kept for redo. */
    public void clearRecordedObject() {
        redoStack.clear();
        notifyState();
    }

    public void clearHistory() {
        undoStack.clear();
        redoStack.clear();
        notifyState();
    }

    private void notifyState() {
        if (historyListener != null) {
            historyListener.onUndoable(this, isUndoable());
            historyListener.onRedoable(this, isRedoable());
        }
    }

    /** Draws background colour, background image and strokes at the given scale. */
    public void render(Canvas canvas, float scale) {
        canvas.drawColor(backgroundColor);
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, null,
                    new Rect(0, 0, Math.round(width * scale), Math.round(height * scale)), null);
        }
        for (Stroke s : strokes) {
            s.draw(canvas, scale);
        }
    }
}
