/*
 * Shared constant state behind StateDrawable: it keeps the NinePatchSpec being drawn, tint, tiling
 * and padding settings, and a lazily built NinePatch. createNinePatch loads the spec if needed,
 * renders it into an ARGB_8888 bitmap at a size derived from display density, and attaches a chunk
 * of stretchable ranges taken either from the spec's four edge insets or from a PatchSegments
 * attribute. The copy constructor shares spec, bitmap and NinePatch with its source but gets its
 * own Paint. Both newDrawable overloads wrap this same state in a new StateDrawable.
 */
package com.samsung.android.spr.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.samsung.android.spr.drawable.cache.DrawableCacheKey;
import com.samsung.android.spr.drawable.document.NinePatchSpec;
import com.samsung.android.spr.drawable.document.attribute.PatchSegments;
import com.samsung.android.spr.drawable.document.util.DrawableDebug;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class DrawableState extends Drawable.ConstantState {
    /**
     * Non-null insets make canApplyTheme report true.
     */
    int[] insets = null;
    /**
     * True when the spec has any non-zero edge inset or a PatchSegments attribute of type 1; the
     * copy constructor uses it to decide whether to build the source's NinePatch first.
     */
    boolean hasPadding = false;
    /**
     * Segments from the spec's first type-1 PatchSegments attribute; when null with padding on,
     * createNinePatch uses the edge insets instead.
     */
    private PatchSegments patchData = null;
    /**
     * Display density in dpi that getScale divides by 160.
     */
    int density = 0;
    int changingConfigurations;
    /**
     * Built from the spec's name and hash, and replaced each time setConfig accepts a spec.
     */
    DrawableCacheKey cacheKey = null;
    NinePatch ninePatch = null;
    Bitmap bitmap = null;
    ColorStateList tint = null;
    PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
    boolean mutated = false;
    int gravity = 119;
    boolean dither = false;
    Shader.TileMode tileModeX = null;
    Shader.TileMode tileModeY = null;
    NinePatchSpec config = null;
    /**
     * Bitmap filtering is on; each copy gets its own Paint, so changing one state's paint leaves
     * the others alone.
     */
    final Paint paint;

    DrawableState(NinePatchSpec spec) {
        // setConfig runs before paint is assigned, so it must not touch paint.
        setConfig(spec);
        this.paint = new Paint();
        this.paint.setFilterBitmap(true);
    }

    DrawableState(DrawableState d) {
        this.config = d.config;
        this.insets = d.insets;
        this.hasPadding = d.hasPadding;
        this.paint = new Paint(d.paint);
        // Building the source's NinePatch before copying lets both states share one rendered
        // bitmap and NinePatch instead of each rendering later.
        if (d.hasPadding && d.ninePatch == null) {
            d.createNinePatch();
        }
        this.cacheKey = d.cacheKey;
        this.bitmap = d.bitmap;
        this.ninePatch = d.ninePatch;
        this.patchData = d.patchData;
        this.tint = d.tint;
        this.tintMode = d.tintMode;
        this.mutated = d.mutated;
        this.gravity = d.gravity;
        this.changingConfigurations = d.changingConfigurations;
        this.dither = d.dither;
        this.tileModeX = d.tileModeX;
        this.tileModeY = d.tileModeY;
        this.density = d.density;
    }

    /**
     * Accepts a spec only when none is set, or when the current spec has a non-null name that
     * differs from the new one; a null spec, the same name or a nameless current spec leaves
     * everything as it is.
     */
    public void setConfig(NinePatchSpec c) {
        if (c != null) {
            if (this.config == null || (this.config.name != null && !this.config.name.equals(c.name))) {
                this.config = c;
                // Padding starts from the four edge insets, e.g. all 0 gives false while a left
                // inset of 4 gives true.
                this.hasPadding = (c.ninePatchLeft == 0.0f && c.ninePatchTop == 0.0f && c.ninePatchRight == 0.0f && c.ninePatchBottom == 0.0f) ? false : true;
                // The first attribute of type 1 forces padding on and supplies the segments; any
                // later ones are ignored.
                for (int i = 0; i < c.getAttributeCount(); i++) {
                    PatchSegments patchSegments = (PatchSegments) c.getAttribute(i);
                    if (patchSegments != null && patchSegments.type == 1) {
                        this.hasPadding = true;
                        this.patchData = patchSegments;
                        break;
                    }
                }
                // Density is re-resolved each time a spec is accepted, so the scale follows the
                // display current at that moment.
                this.density = StateDrawable.resolveDensity(null);
                // Any previous key is dropped, after a dump and stack trace when
                // DrawableDebug.DEBUG is set, and a key for the new spec replaces it.
                if (this.cacheKey != null) {
                    if (DrawableDebug.DEBUG) {
                        this.cacheKey.dump();
                        new Exception().printStackTrace();
                    }
                    this.cacheKey = null;
                }
                this.cacheKey = new DrawableCacheKey(this.config.name, this.config.hashCode());
            }
        }
    }

    /**
     * Does nothing when a NinePatch already exists or no spec is set; the rendered bitmap stays in
     * this state and is shared with any copy made later.
     */
    final void createNinePatch() {
        if (this.ninePatch == null && this.config != null) {
            // The spec is loaded on first use, before it is measured and drawn.
            if (!this.config.isLoaded()) {
                this.config.load(0);
            }
            int width = getWidth();
            int height = getHeight();
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (this.bitmap != null) {
                Canvas canvas = new Canvas(this.bitmap);
                this.config.draw(canvas, width, height, 0);
            }
            ByteBuffer buffer;
            if (this.hasPadding && this.patchData == null) {
                // Insets are scaled to pixels, with right and bottom measured in from the far
                // edge, e.g. width 90, scale 1.5 and right inset 10 give paddingRight 90 - 15 =
                // 75.
                float density = getScale();
                int paddingLeft = Math.round(this.config.ninePatchLeft * density);
                int paddingTop = Math.round(this.config.ninePatchTop * density);
                int paddingRight = width - Math.round(this.config.ninePatchRight * density);
                int paddingBottom = height - Math.round(this.config.ninePatchBottom * density);
                // Each stretch range keeps at least one pixel, e.g. left 40 with right 30 becomes
                // right 41.
                if (paddingRight <= paddingLeft) {
                    paddingRight = paddingLeft + 1;
                }
                if (paddingBottom <= paddingTop) {
                    paddingBottom = paddingTop + 1;
                }
                buffer = buildSimplePatch(paddingLeft, paddingTop, paddingRight, paddingBottom);
                // Returning here skips the segment path below.
                this.ninePatch = new NinePatch(this.bitmap, buffer.array());
                return;
            }
            // With PatchSegments present, the stretch ranges come from the segments instead of the
            // insets.
            buffer = buildPatch(this.patchData);
            this.ninePatch = new NinePatch(this.bitmap, buffer.array());
        }
    }

    /**
     * Pixel width is the difference of the rounded, scaled right and left bounds, e.g. left 0,
     * right 30 and scale 1.5 give 45; without a spec it is 0.
     */
    public int getWidth() {
        float scale = getScale();
        return this.config != null ? Math.round(this.config.right * scale) - Math.round(this.config.left * scale) : 0;
    }

    public int getHeight() {
        float scale = getScale();
        return this.config != null ? Math.round(this.config.bottom * scale) - Math.round(this.config.top * scale) : 0;
    }

    /**
     * Scale is density over 160 divided by the spec's own density, or by 3 without a spec, e.g.
     * 480 dpi and spec density 3 give 480 / 160 / 3 = 1.0.
     */
    public float getScale() {
        return this.config == null ? (((float) this.density) / 160.0f) / 3.0f : (((float) this.density) / 160.0f) / this.config.density;
    }

    /**
     * Writes a fixed 84-byte chunk in native byte order: four single bytes, seven ints, one
     * stretch range per axis taken from the padding edges, then nine ints.
     */
    private ByteBuffer buildSimplePatch(int pLeft, int pTop, int pRight, int pBottom) {
        ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) 2);
        buffer.put((byte) 2);
        buffer.put((byte) 9);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(pLeft);
        buffer.putInt(pRight);
        buffer.putInt(pTop);
        buffer.putInt(pBottom);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        buffer.putInt(1);
        return buffer;
    }

    /**
     * Scales each segment's start and end to pixels, merges ranges that touch or overlap, and
     * writes the merged ranges into a chunk sized from the merged counts.
     */
    private ByteBuffer buildPatch(PatchSegments patch) {
        float scale = getScale();
        int[] xDivs = new int[patch.xDivCount];
        int[] xDivEnds = new int[patch.xDivCount];
        int[] yDivs = new int[patch.yDivCount];
        int[] yDivEnds = new int[patch.yDivCount];
        int xDivsLength = 0;
        // xCur holds the previous range's end and xCurEnd counts merged ranges; starting xCur at
        // -1 lets a first range at 0 open a new entry.
        int xCur = -1;
        int xCurEnd = 0;
        // overlapping segments are merged into the previous one
        while (xDivsLength < patch.xDivCount) {
            int xStart = Math.round(patch.xStarts[xDivsLength] * scale);
            int xEnd = Math.round(patch.xEnds[xDivsLength] * scale);
            // A range that rounds to zero or negative width widens to one pixel.
            if (xEnd <= xStart) {
                xEnd = xStart + 1;
            }
            // Example: scaled ranges 2 to 5 and 5 to 8 merge into 2 to 8, because a start of 5 is
            // not past the previous end of 5.
            if (xStart <= xCur) {
                xDivEnds[xCurEnd - 1] = xEnd;
            } else {
                int xCurEnd2 = xCurEnd + 1;
                xDivs[xCurEnd] = xStart;
                xDivEnds[xCurEnd] = xEnd;
                xCurEnd = xCurEnd2;
            }
            xDivsLength++;
            xCur = xEnd;
        }
        xDivsLength = 0;
        int yCur = -1;
        int yDivsLength = 0;
        // The y pass reuses xDivsLength as its loop index and counts merged ranges in yDivsLength.
        while (xDivsLength < patch.yDivCount) {
            int yStart = Math.round(patch.yStarts[xDivsLength] * scale);
            int yEnd = Math.round(patch.yEnds[xDivsLength] * scale);
            if (yEnd <= yStart) {
                yEnd = yStart + 1;
            }
            if (yStart <= yCur) {
                yDivEnds[yDivsLength - 1] = yEnd;
            } else {
                int yDivsLength2 = yDivsLength + 1;
                yDivs[yDivsLength] = yStart;
                yDivEnds[yDivsLength] = yEnd;
                yDivsLength = yDivsLength2;
            }
            xDivsLength++;
            yCur = yEnd;
        }
        // One entry per cell of the grid the ranges split out, e.g. 1 x range and 2 y ranges give
        // (2 * 2 + 1) * (1 * 2 + 1) = 15.
        int colorCount = ((yDivsLength * 2) + 1) * ((xCurEnd * 2) + 1);
        // The size is 42 fixed bytes plus 8 per merged range on each axis plus 4 per color entry,
        // e.g. 42 + 8 + 16 + 60 = 126 for the example above.
        ByteBuffer buffer = ByteBuffer.allocate((xCurEnd * 8) + 42 + (yDivsLength * 8) + (colorCount * 4)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        // These header counts come from the merged segment counts, matching the ranges written
        // below.
        buffer.put((byte) (xCurEnd * 2));
        buffer.put((byte) (yDivsLength * 2));
        buffer.put((byte) colorCount);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        for (int i = 0; i < xCurEnd; i++) {
            buffer.putInt(xDivs[i]);
            buffer.putInt(xDivEnds[i]);
        }
        for (int i = 0; i < yDivsLength; i++) {
            buffer.putInt(yDivs[i]);
            buffer.putInt(yDivEnds[i]);
        }
        for (int i = 0; i < colorCount; i++) {
            buffer.putInt(1);
        }
        return buffer;
    }

    @Override
    public int getChangingConfigurations() {
        // Below API 23 only this state's own flags are reported; from 23 on the tint's flags are
        // ORed in.
        if (Build.VERSION.SDK_INT < 23) {
            return this.changingConfigurations;
        }
        return (this.tint != null ? this.tint.getChangingConfigurations() : 0) | this.changingConfigurations;
    }

    @Override
    public boolean canApplyTheme() {
        // The tint's statefulness is read through StateDrawable.isStatefulMethod by reflection,
        // and any exception counts as not stateful.
        boolean isStateful = false;
        try {
            if (this.tint != null) {
                isStateful = ((Boolean) StateDrawable.isStatefulMethod.invoke(this.tint)).booleanValue();
            }
        } catch (Exception e) {
        }
        return this.insets != null || (this.tint != null && isStateful);
    }

    @Override
    public Drawable newDrawable() {
        return new StateDrawable(this);
    }

    /**
     * The Resources argument is ignored, so both overloads give the same kind of drawable over
     * this state.
     */
    @Override
    public Drawable newDrawable(Resources res) {
        return new StateDrawable(this);
    }
}
