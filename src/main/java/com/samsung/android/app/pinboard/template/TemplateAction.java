/*
 * Base for actions attached to a cell's state. It holds the context and view and leaves position
 * and argument binding to subclasses.
 */
package com.samsung.android.app.pinboard.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public abstract class TemplateAction {
  Context context;
  View view;

  public TemplateAction(Context context, View view) {
    this.context = context;
    this.view = view;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Requires the context to be an Activity; otherwise the cast throws ClassCastException before
   * any result is set.
   */
  public void finishWithResult(Intent data) {
    ((Activity) context).setResult(Activity.RESULT_OK, data);
    ((Activity) context).finish();
  }

  abstract public void bindPosition(View view, int position);

  abstract public void bindArguments(View view, Bundle data);
}
