/*
 * A plain View that draws the bitmap given to setImageBitmap at its natural size from the top-left
 * corner. AnimationHelper reads the same bitmap to size its zoom animations.
 */
package com.samsung.android.app.pinboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class ThumbnailView extends View {
    private Bitmap imageBitmap = null;

    public ThumbnailView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The source and destination rects are identical, so nothing is scaled. A bitmap must be
        // set before the view is first drawn.
        Rect rect = new Rect(0, 0, this.imageBitmap.getWidth(), this.imageBitmap.getHeight());
        canvas.drawBitmap(this.imageBitmap, rect, rect, null);
        super.onDraw(canvas);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
    }

    public Bitmap getImageBitmap() {
        return this.imageBitmap;
    }
}
