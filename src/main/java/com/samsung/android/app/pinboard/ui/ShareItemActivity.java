/*
 * Entry activity for incoming share and add-to-scrapbook intents. onCreate parses the intent into
 * SharedData items and asks for storage permission if it is missing. startCategorySelection copies
 * content URIs to local files and opens the category picker for a result. onActivityResult then
 * starts either the save service, for a single item with a repository bundle, or the share
 * service, for the whole list, with the chosen category. finish broadcasts a gateway result for
 * add-to-scrapbook launches and schedules an exit runnable; resultAction and the static finished
 * flag carry state between these callbacks.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.addcontents.ImageFileSaver;
import com.samsung.android.app.pinboard.addcontents.AudioThumbnailResolver;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.addcontents.VideoThumbnailHelper;
import com.samsung.android.app.pinboard.service.ScrapSaveService;
import com.samsung.android.app.pinboard.service.ScrapShareService;
import com.samsung.android.app.pinboard.service.worker.ImageWorker;
import com.samsung.android.app.pinboard.service.worker.MusicWorker;
import com.samsung.android.app.pinboard.service.worker.PlainTextWorker;
import com.samsung.android.app.pinboard.service.worker.SccFileWorker;
import com.samsung.android.app.pinboard.service.worker.ShareScreenCaptureWorker;
import com.samsung.android.app.pinboard.service.worker.ShareWorker;
import com.samsung.android.app.pinboard.service.worker.TextShareHandler;
import com.samsung.android.app.pinboard.service.worker.UrlShareWorker;
import com.samsung.android.app.pinboard.service.worker.VideoWorker;
import com.samsung.android.app.pinboard.service.worker.YoutubeWorker;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.PermissionUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ShareItemActivity
  extends Activity
{
  /**
   * Request code for the picker, matched again in onActivityResult.
   */
  private static final int VIEW_CATEGORY_SELECTION = 7001;
  /**
   * Static, so it is shared by all instances: onCreate clears it and finish sets it after
   * super.finish().
   */
  static boolean finished = false;
  /**
   * Items waiting for the picker. startCategorySelection sets this to null after launching, so a
   * later granted permission result with no items cancels instead of opening the picker again.
   */
  private ArrayList<SharedData> sharedDatas;
  
  private AlertDialog permissionDialog;
  /**
   * Recorded before the permission request. If rationale is false both before and after a denial,
   * the user will not be asked again, and a popup is shown instead of closing.
   */
  private boolean shouldShowRationaleOnCreate;
  
  /**
   * Value broadcast by finish: 1 after the save service is started, 0 (RESULT_CANCELED) on cancel
   * or denial, and -1 otherwise, including the share-service path.
   */
  int resultAction = -1;
  
  // Copies non-file URIs to local files using the first worker that can handle the data
  private ArrayList<SharedData> resolveSharedFiles(ArrayList<SharedData> sharedDatas)
  {
    final Context context = this;
    // Order sets priority: the loop stops at the first worker whose canHandle accepts the item.
    // Only the image, music, video and scc branches produce a path, so if any other worker accepts
    // the item first, no copy is made.
    ArrayList<ShareWorker> workers = new ArrayList();
    workers.add(new ShareScreenCaptureWorker(context));
    workers.add(new ImageWorker(context));
    workers.add(new VideoWorker(context));
    workers.add(new MusicWorker(context));
    workers.add(new YoutubeWorker(context, null));
    workers.add(new UrlShareWorker(context, null));
    workers.add(new PlainTextWorker(context));
    workers.add(new SccFileWorker(context));
    workers.add(new TextShareHandler(context));
    ArrayList<SharedData> resolved = new ArrayList();
    Iterator<SharedData> iterator = sharedDatas.iterator();
    while (iterator.hasNext())
    {
      SharedData sharedData = iterator.next();
      Uri uri = sharedData.getUri();
      String sourcePath = null;
      Uri dataContentUri = null;
      if (uri != null) {
        String scheme = uri.getScheme();
        // file: URIs already point to a local file and are kept as they are; items with a null URI
        // also keep their original data.
        if (!"file".equals(scheme))
        {
          Iterator<ShareWorker> workerIterator = workers.iterator();
          while (workerIterator.hasNext())
          {
            ShareWorker shareWorker = workerIterator.next();
            if (shareWorker.canHandle(sharedData))
            {
              if ((shareWorker instanceof ImageWorker)) {
                sourcePath = ImageFileSaver.saveImage(context, sharedData.getUri());
              } else if ((shareWorker instanceof MusicWorker)) {
                sourcePath = AudioThumbnailResolver.saveAudio(context, sharedData.getUri());
              } else if ((shareWorker instanceof VideoWorker)) {
                sourcePath = VideoThumbnailHelper.saveVideo(context, sharedData.getUri());
              } else if ((shareWorker instanceof SccFileWorker)) {
                // The copy is named from the current time in milliseconds plus ".scc".
                sourcePath = FileUtils.resolveUriToPath(context, sharedData.getUri(), System.currentTimeMillis() + ".scc");
              }
              // The local file URI is used only when a path came back and the file exists there;
              // otherwise the original item is added unchanged.
              if ((sourcePath != null) && (FileUtils.fileExists(sourcePath)))
              {
                dataContentUri = Uri.fromFile(new File(sourcePath));
              }
              // The loop stops at the first worker that accepts the item, even if that worker
              // produced no path.
              break;
            }
          }
        }
      }
      SemLogger.debug("ShareItemActivity", "Uri: " + sharedData.getUri() + " to " + dataContentUri);
      if (dataContentUri != null) {
        // Rebuilt with the same type, plain text and bundle; only the URI is replaced by the local
        // file URI.
        resolved.add(new SharedData(sharedData.getType(), dataContentUri, sharedData.getPlainText(), sharedData.getBundle()));
      } else {
        resolved.add(sharedData);
      }
    }
    return resolved;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    finished = false;
    // Must be read before requestStoragePermission so that the denial branch can compare the
    // before and after values.
    shouldShowRationaleOnCreate = PermissionUtils.shouldShowStoragePermissionRationale(this);
    if (isShareIntent(getIntent()))
    {
      // Returns null when the intent cannot be turned into items; that case shows an error toast
      // and finishes.
      ArrayList<SharedData> clone = SharedData.fromIntent(getIntent());
      SemLogger.debug("ShareItemActivity", "AddContent Intent: " + getIntent().getAction() + ", sharedDatas: " + clone);
      if (clone != null)
      {
        // Copied into a new list, so later replacements by resolveSharedFiles do not touch the
        // list built from the intent.
        sharedDatas = new ArrayList<SharedData>(clone);
      }
      else
      {
        SemLogger.error("ShareItemActivity", "sharedDatas is NULL");
        Toast.makeText(this, R.string.toast_loading_error_occurred, Toast.LENGTH_SHORT).show();
        finish();
      }
    }
    else
    {
      finish();
    }
    // With permission already held, the picker starts only if items were parsed. Without it, the
    // flow continues in onRequestPermissionsResult with request code 100.
    if (!PermissionUtils.hasStoragePermission(this)) {
      PermissionUtils.requestStoragePermission(this, 100);
    } else if (sharedDatas != null) {
      startCategorySelection();
    }
  }
  
  protected void onStart()
  {
    super.onStart();
    setVisible(true);
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Every path here that does not return early, and any other request code, reaches the finish
    // call at the end.
    if (VIEW_CATEGORY_SELECTION == requestCode)
    {
      if (resultCode == RESULT_OK)
      {
        final String action = data.getAction();
        if (action.equals("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_SHARE"))
        {
          // Falls back to category 1 when the picker sets no id.
          final int category_id = data.getIntExtra("category_id", 1);
          ArrayList<SharedData> resultDatas = data.getParcelableArrayListExtra("shared_data");
          if ((resultDatas != null) && (resultDatas.size() > 0))
          {
            for (SharedData item : resultDatas) {
              SemLogger.debug("ShareItemActivity", "sharedData: " + item);
            }
            Bundle sharedBundle = null;
            // Only a lone item can go to the save service, and only if its bundle contains
            // "repository". Two or more items always leave sharedBundle null.
            if (resultDatas.size() == 1)
            {
              sharedBundle = resultDatas.get(0).getBundle();
              if ((sharedBundle == null) || (!sharedBundle.containsKey("repository")))
              {
                sharedBundle = null;
              }
            }
            SemLogger.debug("ShareItemActivity", "sharedBundle: " + sharedBundle);
            
            // Add-to-scrapbook launches require the repository bundle. Without it they end with an
            // error toast, and resultAction stays at its earlier value, -1 on this path.
            if ((isAddToScrapbookIntent(getIntent())) && (sharedBundle == null))
            {
              Toast.makeText(getBaseContext(), R.string.toast_loading_error_occurred, Toast.LENGTH_LONG).show();
              finish();
              return;
            }
            else
            {
                if (sharedBundle != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, ScrapSaveService.class);
                    intent.putExtras(sharedBundle);
                    intent.putExtra("categoryId", category_id);
                    startService(intent);
                    // Only the save path marks success for the gateway broadcast.
                    resultAction = 1;
                } else {
                    Intent intent = new Intent(this, ScrapShareService.class);
                    intent.putParcelableArrayListExtra("shared_data", resultDatas);
                    intent.putExtra("categoryId", category_id);
                    startService(intent);
                }
              
              // The context is wrapped in the light device-default theme, so the toast is built
              // with that theme instead of the base context's theme.
              Toast.makeText(new ContextThemeWrapper(getBaseContext(), android.R.style.Theme_DeviceDefault_Light), R.string.toast_saving_content_in_scrapbook_tap_notification, Toast.LENGTH_LONG).show();
            }
          }
        }
      }
      else
      {
        // Picker cancelled, so the gateway broadcast will report 0.
        resultAction = RESULT_CANCELED;
      }
    }
    finish();
  }
  
  public void finish()
  {
    // Only add-to-scrapbook launches get the result broadcast. Only receivers holding the gateway
    // permission can receive it, and it repeats the caller extra when one is present.
    if (isAddToScrapbookIntent(getIntent()))
    {
      Bundle extras = getIntent().getExtras();
      Intent resultIntent = new Intent();
      resultIntent.setAction("com.samsung.android.app.pinboard.SCRAP_GATEWAY_RESULT");
      resultIntent.putExtra("action", resultAction);
      if ((extras != null) && (extras.getString("caller") != null)) {
        resultIntent.putExtra("caller", extras.getString("caller"));
      }
      SemLogger.debug("ShareItemActivity", "broadcast GATEWAY result: " + resultIntent);
      sendBroadcast(resultIntent, "com.samsung.android.app.pinboard.SCRAP_GATEWAY_PERMISSION");
    }
    super.finish();
    finished = true;
    // The exit runnable runs about 5 seconds later on the looper of the thread that called finish.
    new Handler().postDelayed(new ShareItemExitRunnable(this), 5000L);
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 100 is the storage request code used in onCreate.
    if (requestCode == 100) {
      if (PermissionUtils.isStoragePermissionResultGranted(permissions, grantResults))
      {
        if (sharedDatas != null) {
          startCategorySelection();
        } else {
          resultAction = Activity.RESULT_CANCELED;
          finish();
        }
      }
      else if ((!shouldShowRationaleOnCreate) && (!PermissionUtils.shouldShowStoragePermissionRationale(this)))
      {
        // Reached when rationale was false both before and after the request. Any popup already
        // showing is dismissed before a new one is built with two handlers that hold this
        // activity.
        if ((permissionDialog != null) && (permissionDialog.isShowing())) {
          permissionDialog.dismiss();
        }
        permissionDialog = PermissionUtils.showPermissionPopup(this, new ShareItemCloseCallback(this), new ShareItemCloseListener(this));
      }
      else
      {
        // Denial where rationale was shown: report cancel and close.
        resultAction = Activity.RESULT_CANCELED;
        finish();
      }
    }
  }
  
  private boolean isShareIntent(Intent intent)
  {
    boolean shareIntent = false;
    if (intent != null)
    {
      String action = intent.getAction();
      // Accepts single and multiple send, view only with the scc MIME type, the multi-import
      // action, and add-to-scrapbook.
      if ((Intent.ACTION_SEND.equals(action)) || (Intent.ACTION_SEND_MULTIPLE.equals(action)) || ((Intent.ACTION_VIEW.equals(action)) && ("application/vnd.samsung.scc.pinall".equals(intent.getType()))) || ("intent.action.ACTION_IMPORT_SCRAPBOOK_MULTI".equals(action)) || ("com.samsung.android.intent.action.ADD_TO_SCRAPBOOK".equals(action))) {
        shareIntent = true;
      }
    }
    return shareIntent;
  }
  
  private boolean isAddToScrapbookIntent(Intent intent)
  {
    // A null intent counts as not add-to-scrapbook, so finish skips the broadcast.
    return intent == null ? false : "com.samsung.android.intent.action.ADD_TO_SCRAPBOOK".equals(intent.getAction());
  }
  
  private void startCategorySelection()
  {
    if (sharedDatas != null)
    {
      // Both callers reach this only once storage permission is held, so the copies are made after
      // access is granted.
      sharedDatas = resolveSharedFiles(sharedDatas);
      Intent selectIntent = new Intent(this, CategorySelectionActivity.class);
      selectIntent.putExtra("skip_type", true);
      selectIntent.setAction("com.samsung.android.intent.action.ACTION_SELECT_CATEGORY_SHARE");
      selectIntent.putParcelableArrayListExtra("shared_data", sharedDatas);
      startActivityForResult(selectIntent, VIEW_CATEGORY_SELECTION);
    }
    // Cleared even when nothing was launched, so a second call does nothing.
    sharedDatas = null;
  }
}
