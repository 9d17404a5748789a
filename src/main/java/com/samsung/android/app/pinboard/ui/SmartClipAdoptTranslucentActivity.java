/*
 * Translucent activity that files a clip described by its launch intent into a category. It asks
 * for storage permission if needed, then opens the category picker. On the picker's result it
 * checks the category's remaining capacity, then starts either the save service or, when
 * FeatureUtils.isChina holds and the notice is not suppressed, a data confirmation dialog. Every
 * result for request code 7000 is sent back as a permission-restricted gateway broadcast with 1, 0
 * or -1 and the caller extra, and finish schedules an exit runnable.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.service.DataConfirmDialogActivity;
import com.samsung.android.app.pinboard.service.ScrapSaveService;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.PermissionUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

public class SmartClipAdoptTranslucentActivity extends Activity
{
  /**
   * Recorded once in onCreate, so all later callbacks read the same intent.
   */
  private Intent launchIntent;
  /**
   * Kept so that a new limit toast cancels the one still showing.
   */
  private Toast toast = null;
  private AlertDialog permissionDialog;
  private boolean shouldShowRationaleOnCreate;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // On recreation the launch intent is dropped so the same clip is not saved twice;
      // launchIntent is then null and the result reports -1 or 0.
      setIntent(null);
    }
    launchIntent = getIntent();
    // Read before requestStoragePermission so that a denial can be compared with the value after
    // the request.
    shouldShowRationaleOnCreate = PermissionUtils.shouldShowStoragePermissionRationale(this);
    if (!PermissionUtils.hasStoragePermission(this)) {
      PermissionUtils.requestStoragePermission(this, 100);
    } else {
      startCategorySelection();
    }
  }
  
  protected void onResume()
  {
    SemLogger.info("VerificationLog", "onResume");
    super.onResume();
  }
  
  public void finish()
  {
    super.finish();
    // The exit runnable is posted 500 ms after finishing, on the calling thread's looper.
    new Handler().postDelayed(new SmartClipExitRunnable(this), 500L);
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    if (requestCode == 100) {
      if (PermissionUtils.isStoragePermissionResultGranted(permissions, grantResults))
      {
        startCategorySelection();
      }
      else if ((!shouldShowRationaleOnCreate) && (!PermissionUtils.shouldShowStoragePermissionRationale(this)))
      {
        // Reached only when rationale was false both before and after the request. Any popup
        // already showing is dismissed before a new one is built.
        if ((permissionDialog != null) && (permissionDialog.isShowing())) {
          permissionDialog.dismiss();
        }
        permissionDialog = PermissionUtils.showPermissionPopup(this, new SmartClipFinishCallback(this), new SmartClipFinishListener(this));
      }
      else
      {
        finish();
      }
    }
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    SemLogger.debug("SmartClipAdoptTranslucentActivity", "requestCode = " + requestCode + ", resultCode = " + resultCode);
    if (requestCode == 7000)
    {
      // Stays 0 when the picker is cancelled or the capacity check fails. It becomes 1 when a save
      // or dialog is started, and -1 when the picker succeeded but there are no launch extras.
      int result = 0;
      if (resultCode == RESULT_OK) {
        if ((launchIntent != null) && (launchIntent.getExtras() != null))
        {
          int category = data.getIntExtra("category_id", 1);
          int remain = ContentManager.remainingCapacity(this, category);
          // Example: 3 free slots and extras with a "repository" plus a list of 3 "repositories"
          // give 4 > 3, so only the limit toast is shown and nothing is saved.
          if (remain < countRepositories(launchIntent))
          {
            // The message is formatted with the fixed limit of 1000, not with the remaining count.
            String message = getResources().getString(R.string.toast_item_in_category_limit, 1000);
            if (toast != null) {
              toast.cancel();
            }
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
          }
          else
          {
            if ((FeatureUtils.isChina()) && (!PinboardPreferences.isNotShowAgain(this)))
            {
              Intent dialogIntent = new Intent(this, DataConfirmDialogActivity.class);
              dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
              // The dialog gets the same extras and category id that the save service would have
              // received.
              dialogIntent.putExtras(launchIntent.getExtras());
              dialogIntent.putExtra("categoryId", category);
              startActivity(dialogIntent);
            }
            else
            {
              Intent intent = new Intent(this, ScrapSaveService.class);
              intent.putExtras(launchIntent.getExtras());
              intent.putExtra("categoryId", category);
              startService(intent);
            }
            result = 1;
          }
        }
        else
        {
          result = -1;
        }
      }
      Intent intent = new Intent();
      intent.setAction("com.samsung.android.app.pinboard.SCRAP_GATEWAY_RESULT");
      intent.putExtra("action", result);
      if ((launchIntent != null) && (launchIntent.getStringExtra("caller") != null)) {
        intent.putExtra("caller", launchIntent.getStringExtra("caller"));
      }
      sendBroadcast(intent, "com.samsung.android.app.pinboard.SCRAP_GATEWAY_PERMISSION");
      finish();
    }
  }
  
  /**
   * Counts 1 for a single "repository" extra plus the size of the "repositories" list. Returns 0
   * for a null intent, null extras or neither key.
   */
  int countRepositories(Intent intent)
  {
    int count = 0;
    if (intent != null)
    {
      Bundle bundle = intent.getExtras();
      if (bundle != null)
      {
        if (bundle.containsKey("repository")) {
          count++;
        }
        if (bundle.containsKey("repositories"))
        {
          ArrayList<Parcelable> repositories = bundle.getParcelableArrayList("repositories");
          if (repositories != null) {
            count += repositories.size();
          }
        }
      }
    }
    return count;
  }
  
  private void startCategorySelection()
  {
    Intent requestCategoryIntent = new Intent(this, CategorySelectionActivity.class);
    requestCategoryIntent.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_CLIP");
    if (launchIntent != null) {
      // May put a null caller when the launch intent has none.
      requestCategoryIntent.putExtra("caller", launchIntent.getStringExtra("caller"));
    }
    requestCategoryIntent.putExtra("skip_type", true);
    // Both flags are sent as true; the picker receives them alongside the clip action.
    requestCategoryIntent.putExtra("finish_type", true);
    startActivityForResult(requestCategoryIntent, 7000);
  }
}
