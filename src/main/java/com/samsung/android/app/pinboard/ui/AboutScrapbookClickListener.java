/*
 * Passes the held activity to the update checker's jumpToSamsungApps method on every click,
 * whatever view was clicked; both references are fixed at construction.
 */
package com.samsung.android.app.pinboard.ui;

import android.view.View;

import com.samsung.android.app.pinboard.update.UpdateChecker;

class AboutScrapbookClickListener
  implements View.OnClickListener
{
  final AboutScrapbookActivity activity;
  final UpdateChecker controller;
  
  AboutScrapbookClickListener(AboutScrapbookActivity activity, UpdateChecker controller)
  {
    this.activity = activity;
    this.controller = controller;
  }
  
  public void onClick(View v)
  {
    controller.jumpToSamsungApps(activity);
  }
}
