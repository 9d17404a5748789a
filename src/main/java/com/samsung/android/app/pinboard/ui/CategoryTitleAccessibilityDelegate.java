/*
 * Accessibility delegate for a category title view: when the host gains accessibility focus, it
 * sets the host's content description to the title's current text, then a comma and space, then
 * the activity's header string. Every action is then passed to the default handling.
 */
package com.samsung.android.app.pinboard.ui;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

class CategoryTitleAccessibilityDelegate
  extends View.AccessibilityDelegate
{
  final CreateCategoryActivity activity;
  final TextView titleView;
  
  CategoryTitleAccessibilityDelegate(CreateCategoryActivity activity, TextView titleView)
  {
    this.activity = activity;
    this.titleView = titleView;
  }
  
  public boolean performAccessibilityAction(View host, int action, Bundle args)
  {
    // The description is refreshed each time from the current title text.
    if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS)
    {
      StringBuffer buffer = new StringBuffer();
      // For example, a title reading "Recipes" gives "Recipes, " followed by the header string.
      buffer.append(titleView.getText().toString()).append(',').append(' ').append(activity.getString(R.string.header));
      host.setContentDescription(buffer.toString());
    }
    return super.performAccessibilityAction(host, action, args);
  }
}
