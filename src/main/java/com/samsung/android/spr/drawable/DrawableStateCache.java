/*
 * Per-Resources cache used by DrawableLoader that maps resource ids to weakly held constant states
 * and hands out new drawables built from them. An entry whose state has been garbage collected
 * reads as a miss, and the Resources passed to the constructor is not kept.
 */
package com.samsung.android.spr.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Drawable.ConstantState;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

class DrawableStateCache {
    private SparseArray<WeakReference<ConstantState>> stateRefs;

    public DrawableStateCache(Resources res) {
        this.stateRefs = new SparseArray<>();
    }

    public void put(int resId, ConstantState constantState) {
        if (constantState != null) {
            synchronized (this) {
                this.stateRefs.put(resId, new WeakReference<>(constantState));
            }
        }
    }

    public ConstantState get(int resId) {
        ConstantState cs = null;
        synchronized (this) {
            WeakReference<ConstantState> wr = this.stateRefs.get(resId);
            if (wr != null) {
                // A cleared reference yields null, just like a missing entry; the stale entry
                // stays in the array until that id is put again.
                cs = wr.get();
            }
        }
        return cs;
    }

    public Drawable getDrawable(int resId) {
        ConstantState cs = get(resId);
        if (cs != null) {
            // Each hit builds a new drawable from the shared state.
            return cs.newDrawable();
        }
        return null;
    }
}
