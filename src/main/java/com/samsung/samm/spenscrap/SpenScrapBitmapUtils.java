package com.samsung.samm.spenscrap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.samsung.samm.spenscrap.effectlibrary.SmartClipEffectEngine;

/**
 * Static helpers that crop a scrap bitmap and build shadow bitmaps; every method returns null when
 * the source bitmap is null.
 */
public class SpenScrapBitmapUtils {

    /**
     * Create margin area bitmap in given rectangle bound, And return cropped bitmap. The default
     * color of margin area is transparent. To set another color for margin area, pass as a
     * parameter maginPaint.
     *
     * @param scrapBitmap
     * @param cropBound
     * @param cropMargin
     * @param marginPaint
     * @return the marginAreaBitmap
     */
    public static Bitmap cropWithMargin(Bitmap scrapBitmap, Rect cropBound, int cropMargin, Paint marginPaint) {
        if (scrapBitmap == null) {
            return null;
        }

        // A null cropBound throws here, since only the bitmap is null-checked.
        if (cropBound.isEmpty()) {
            return null;
        }

        // With no margin the result is a plain sub-bitmap, so cropBound must lie inside
        // scrapBitmap or createBitmap throws.
        if (cropMargin <= 0) {
            return Bitmap.createBitmap(scrapBitmap, cropBound.left, cropBound.top, cropBound.width(), cropBound.height());
        }

        RectF cropBoundMargin = new RectF(cropBound);
        int scrapWidth = scrapBitmap.getWidth();
        int scrapHeight = scrapBitmap.getHeight();
        // Works on a full-size copy so the caller's bitmap is never modified.
        Bitmap clippedScrapBitmap = Bitmap.createBitmap(scrapWidth, scrapHeight, Bitmap.Config.ARGB_8888);
        Canvas clippedScrapCanvas = new Canvas(clippedScrapBitmap);
        clippedScrapCanvas.drawBitmap(scrapBitmap, 0, 0, null);
        // Clearing everything outside cropBound leaves only the cropped content plus the margin
        // fill added below.
        clippedScrapCanvas.clipRect(cropBound, Region.Op.DIFFERENCE);
        clippedScrapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (cropMargin > 0) {
            // Each edge grows by cropMargin but is clamped to the bitmap, e.g. left 5 with margin
            // 10 becomes 0, not -5.
            cropBoundMargin.left = (cropBoundMargin.left - cropMargin) > 0.f ? (cropBoundMargin.left - cropMargin) : 0.f;
            cropBoundMargin.top = (cropBoundMargin.top - cropMargin) > 0.f ? (cropBoundMargin.top - cropMargin) : 0.f;
            cropBoundMargin.right = (cropBoundMargin.right + cropMargin) < scrapWidth ? (cropBoundMargin.right + cropMargin)
                    : scrapWidth;
            cropBoundMargin.bottom = (cropBoundMargin.bottom + cropMargin) < scrapHeight ? (cropBoundMargin.bottom
                    + cropMargin) : scrapHeight;

            // draw the original boundary
            clippedScrapCanvas.drawRect(cropBound, marginPaint);
            // draw the margin
            clippedScrapCanvas.clipRect(cropBoundMargin, Region.Op.INTERSECT);
            clippedScrapCanvas.drawRect(cropBoundMargin, marginPaint);
        }

        // Output size is the clamped margin rectangle, so near an edge the margin is thinner on
        // that side only.
        Bitmap cropMarginScrapBitmap = Bitmap.createBitmap((int) (cropBoundMargin.width()), (int) (cropBoundMargin.height()),
                Bitmap.Config.ARGB_8888);
        Canvas clippedMarginCanvas = new Canvas(cropMarginScrapBitmap);

        Rect source = new Rect((int) cropBoundMargin.left, (int) cropBoundMargin.top, (int) cropBoundMargin.right,
                (int) cropBoundMargin.bottom);
        Rect dst = new Rect(0, 0, (int) cropBoundMargin.width(), (int) cropBoundMargin.height());
        // Copies the margin rectangle one to one, since source and dst have the same size.
        clippedMarginCanvas.drawBitmap(clippedScrapBitmap, source, dst, null);

        return cropMarginScrapBitmap;
    }

    /**
     * Create shadow bitmap with a default shadow color.
     *
     * @param srcBitmap
     * @param targetBlurLevel
     *            a blur level, must be positive.
     * @param shadowPosX
     *            A position of x
     * @param shadowPosY
     *            A position of y
     * @return
     */
    public static Bitmap createDefaultShadowBitmap(Bitmap srcBitmap, int targetBlurLevel, int shadowPosX, int shadowPosY) {
        if (srcBitmap == null) {
            return null;
        }

        int origWidth = srcBitmap.getWidth();
        int origHeight = srcBitmap.getHeight();
        Rect orig = new Rect(0, 0, origWidth, origHeight);

        // The shadow area is the source shifted by the shadow offset and grown by the blur level
        // on every side.
        Rect shadowArea = new Rect(shadowPosX, shadowPosY, shadowPosX + origWidth, shadowPosY + origHeight);
        shadowArea.top -= targetBlurLevel;
        shadowArea.bottom += targetBlurLevel;
        shadowArea.left -= targetBlurLevel;
        shadowArea.right += targetBlurLevel;
        // The union keeps the source at the origin inside the result; e.g. a 100x100 source,
        // offset (5,5), blur 10 gives a rectangle from (-5,-5) to (115,115), which is 120x120.
        shadowArea.union(orig);

        Bitmap destBitmap = Bitmap.createBitmap(shadowArea.width(), shadowArea.height(), Bitmap.Config.ARGB_8888);

        // Default shadow color is the gray (100,100,100).
        int targetShadowColorR = 100;
        int targetShadowColorG = 100;
        int targetShadowColorB = 100;

        // The result of applyShadow is ignored, so on an unsupported device or a blur level of
        // zero or less an empty bitmap is returned.
        SmartClipEffectEngine.applyShadow(srcBitmap, destBitmap, targetBlurLevel, shadowPosX, shadowPosY,
                targetShadowColorR, targetShadowColorG, targetShadowColorB);

        return destBitmap;

    }

    /**
     * Create shadow Bitmap
     *
     * @param srcBitmap
     * @param targetBlurLevel
     *            a blur level, must be positive.
     * @param shadowPosX
     *            A position of x
     * @param shadowPosY
     *            A position of y
     * @param targetShadowColorR
     *            R value of shadow color, the maximum is 255.
     * @param targetShadowColorG
     *            G value of shadow color, the maximum is 255.
     * @param targetShadowColorB
     *            B value of shadow color, the maximum is 255.
     * @return desBitmap
     */
    public static Bitmap createShadowBitmap(Bitmap srcBitmap, int targetBlurLevel, int shadowPosX, int shadowPosY,
            int targetShadowColorR, int targetShadowColorG, int targetShadowColorB) {
        if (srcBitmap == null) {
            return null;
        }

        int origWidth = srcBitmap.getWidth();
        int origHeight = srcBitmap.getHeight();
        Rect orig = new Rect(0, 0, origWidth, origHeight);

        Rect shadowArea = new Rect(shadowPosX, shadowPosY, shadowPosX + origWidth, shadowPosY + origHeight);
        shadowArea.top -= targetBlurLevel;
        shadowArea.bottom += targetBlurLevel;
        shadowArea.left -= targetBlurLevel;
        shadowArea.right += targetBlurLevel;
        shadowArea.union(orig);

        // A blur level of zero or less makes applyShadow refuse, and this empty transparent bitmap
        // is returned.
        Bitmap destBitmap = Bitmap.createBitmap(shadowArea.width(), shadowArea.height(), Bitmap.Config.ARGB_8888);

        SmartClipEffectEngine.applyShadow(srcBitmap, destBitmap, targetBlurLevel, shadowPosX, shadowPosY,
                targetShadowColorR, targetShadowColorG, targetShadowColorB);

        return destBitmap;

    }

}
