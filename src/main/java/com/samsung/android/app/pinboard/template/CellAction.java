/*
 * Base for per-cell behaviour: subclasses handle selection and clicks on a view, and can return a
 * result to the hosting activity, then finish it.
 */
package com.samsung.android.app.pinboard.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class CellAction {
    Context mContext;
    View mView;

    public abstract void actionSelect(View v);

    public abstract void actionClick(View v, Bundle param);

    public CellAction(Context context, View view) {
        mContext = context;
        mView = view;
    }

    public Context getContext() {
        return mContext;
    }

    public void setIntentAndFinish(Intent intent) {
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }
}
