/*
 * Saves captured smart-clip repositories into the SmartClip content provider on the IntentService
 * worker thread. onHandleIntent gathers repositories from the intent's extras and from files,
 * copies their captured images into the provider's storage path, then builds one clip-data insert
 * per repository followed by meta-tag inserts that back-reference it, and applies each
 * repository's list as its own batch. HTML captures without an MHTML file, and captures left
 * without text, are handed to webHandler and ocrHandler. The worker then blocks on pauseLock
 * through armPause and pauseUntilResumed until resumeWaiting is called or 10 seconds pass, and
 * reads the outcome from mhtmlPaths, thumbnailPaths and ocrResult.
 */
package com.samsung.android.app.pinboard.service;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.compat.SmartClipDataRepositoryWrapper;
import com.samsung.android.app.pinboard.compat.SmartClipMetaTagWrapper;
import com.samsung.android.app.pinboard.compat.SmartClipMetaTagWrapper2;
import com.samsung.android.app.pinboard.ocr.OcrRecognizer;
import com.samsung.android.app.pinboard.ui.PinboardPreferences;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.MhtmlUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScrapSaveService extends IntentService
{
   /**
    * Read after the OCR wait ends and reset to null after each repository, so an item with no
    * result sees nothing rather than the previous item's text.
    */
   String ocrResult;
   /**
    * Used both as the monitor for the worker's waits and as a flag: non-empty means a wait is
    * armed and not yet resumed. Its contents only matter in log lines.
    */
   StringBuilder pauseLock;
   /**
    * Number of waits that timed out. Each later resumeWaiting call consumes one instead of waking
    * the worker, so a late answer to an abandoned request cannot end a newer wait.
    */
   private int staleResumes;
   /**
    * False while an intent is being processed and true once its repositories have been handled,
    * including when none were found. The early return on a missing category id leaves it false.
    */
   boolean saveCompleted;
   /**
    * MHTML file path per repository index, looked up right after the web wait ends. An index with
    * no entry means no MHTML was produced for that item.
    */
   SparseArray<String> mhtmlPaths;
   /**
    * Thumbnail path per repository index, checked by requestWebInfo only when a thumbnail was
    * requested.
    */
   SparseArray<String> thumbnailPaths;
   /**
    * Created afresh for each intent and set to null when OCR is unsupported, which makes the save
    * loop skip the OCR step.
    */
   OcrRecognizer ocrRecognizer;
   /**
    * Receives the image path to recognise while the worker blocks on pauseLock.
    */
   private Handler ocrHandler;
   /**
    * Receives message 0 one second after each processed intent.
    */
   private Handler delayedHandler;
   /**
    * Takes message 1 carrying a toast string from showToast and message 2 carrying a web-info
    * bundle from requestWebInfo.
    */
   Handler webHandler;
   /**
    * Registered by requestLocation when no last-known fix exists, and removed in onDestroy.
    */
   private LocationListener locationListener;
   /**
    * HTML cleanup rules applied by cleanHtml to pages whose URL matches a rule's URL regex.
    */
   private HtmlCleanPattern[] cleanPatterns;

   /**
    * Builds the handlers and the listener bound to this service, plus the single cleanup rule.
    * cleanHtml bounds its loop by the first array after the URL regex and indexes the other three
    * with the same index, so each must be at least as long (three entries here).
    */
   public ScrapSaveService() {
      super("ScrapSaveService");
      this.mhtmlPaths = new SparseArray<String>();
      this.thumbnailPaths = new SparseArray<String>();
      this.pauseLock = new StringBuilder();
      this.saveCompleted = false;
      this.delayedHandler = new PendingSaveHandler(this);
      this.webHandler = new ScrapSaveHandler(this);
      this.locationListener = new LocationUpdateListener(this);
      this.ocrHandler = new OcrHandler(this);
      this.cleanPatterns = new HtmlCleanPattern[] { new HtmlCleanPattern("http://m\\..+\\.naver\\.com", new String[] { "<a href=\"http://m.+?</a>", "<div class=\"fsize_trigger\".+?</div>", "<span[\\s\\S]+?background-color:[\\s\\S]+?;" }, new String[] { "(.*)[comment_count][spt_commentCount](.*)", "", "background-color:[\\s\\S]+?;" }, new String[] { "*", "*", "background-color:[\\s\\S]+?;" }, new String[] { "", "", "" }) };
   }

   @Override
   public void onCreate() {
      // Applies the light device-default theme to this service's context before the base class's
      // creation step.
      this.setTheme(android.R.style.Theme_DeviceDefault_Light);
      super.onCreate();
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      // Nothing is saved for a null intent, and no delayed message is sent.
      if (intent == null) {
         return;
      }
      else if (!FeatureUtils.isChina() || intent == null || intent.getBooleanExtra("fromDataConfirmDialog", false) || PinboardPreferences.isNotShowAgain(this) || intent.getExtras() == null) {
         // Reached outside China, after the data-confirm dialog, when the user chose not to be
         // asked again, or when there are no extras; otherwise the consent dialog below runs
         // first. With no extras the service stops itself straight away.
         final Bundle info = intent.getExtras();
         if (info == null) {
            SemLogger.error("ScrapSaveService", "info is null");
            this.stopSelf();
         }
         else {
            boolean bNeedToUpdateMHTML;
            this.saveCompleted = false;
            this.ocrRecognizer = new OcrRecognizer(this.getBaseContext());
            if (!this.ocrRecognizer.isSupported()) {
               this.ocrRecognizer = null;
               SemLogger.debug("ScrapSaveService", "OCR is not supported");
            }
            // Repositories are collected in a fixed order: the single repository extra, then the
            // repositories list, then clips read from files. This order sets each item's index,
            // which keys mhtmlPaths and decides order_in_group.
            final ArrayList<Parcelable> repositories = new ArrayList<Parcelable>();
            if (info.containsKey("repository")) {
               repositories.add(info.getParcelable("repository"));
            }
            SemLogger.debug("ScrapSaveService", "done add repository: " + repositories.size());
            if (info.containsKey("repositories")) {
               repositories.addAll(info.getParcelableArrayList("repositories"));
            }
            SemLogger.debug("ScrapSaveService", "done add repositories: " + repositories.size());
            if (info.containsKey("repository_paths")) {
               final ArrayList<String> repositoryPaths = info.getStringArrayList("repository_paths");
               if (repositoryPaths != null) {
                  for (final String path : repositoryPaths) {
                     final SmartClipDataRepositoryWrapper repository = this.readSmartClipFromFile(path);
                     // Files that are missing or fail to parse give null and are skipped without
                     // stopping the others.
                     if (repository == null) {
                        continue;
                     }
                     repositories.add(repository.getParcelable());
                  }
               }
            }
            SemLogger.debug("ScrapSaveService", "done add repository_paths: " + repositories.size());
            SemLogger.debug("ScrapSaveService", "total repositoies: " + repositories.size());
            final ScrapSaveNotifier save_notifier = new ScrapSaveNotifier(this, repositories);
            save_notifier.cancel();
            if (repositories.size() > 0) {
               final int category_id = intent.getIntExtra("categoryId", -1);
               // Without a valid category id nothing is saved. The return also skips the delayed
               // message and leaves saveCompleted false.
               if (category_id < 0) {
                  SemLogger.error("ScrapSaveService", "fail to get category id from intent");
                  return;
               }
               // First pass: copies captured images that live outside the provider's storage into
               // it before any row is built.
               for (final Parcelable item_for_copy : repositories) {
                  final SmartClipDataRepositoryWrapper wrapper_for_copy = new SmartClipDataRepositoryWrapper(item_for_copy);
                  // indexOf returns the first equal element, so this index equals the loop
                  // position only while no element appears twice.
                  final int category_base_id = repositories.indexOf(item_for_copy);
                  // Stops at the first item beyond the category's remaining room. With 3 slots
                  // left, indexes 0 to 2 pass, and index 3 gives 3 - 3 = 0 and breaks.
                  if (ContentManager.remainingCapacity(this, category_id) - category_base_id < 1) {
                     break;
                  }
                  final String capturedPath = wrapper_for_copy.getCapturedImageFilePath();
                  SemLogger.debug("ScrapSaveService", "capturedImage[0]: " + capturedPath);
                  if (capturedPath == null || !new File(capturedPath).exists()) {
                     SemLogger.error("ScrapSaveService", "file is not valid");
                     continue;
                  }
                  final String storagePath = this.getStoragePath(this.getApplicationContext());
                  if (TextUtils.isEmpty(storagePath)) {
                     continue;
                  }
                  // Images already under the storage path are left in place.
                  if (capturedPath.startsWith(storagePath)) {
                     continue;
                  }
                  // The copy gets an Image_<millis>.png name under the storage path. The list
                  // element at this index is then given the new path with its original style, and
                  // the second pass reads that path.
                  final String copied = FileUtils.copyFileWithUniqueName(capturedPath, this.createImagePath());
                  new SmartClipDataRepositoryWrapper(repositories.get(category_base_id)).setCapturedImage(copied, wrapper_for_copy.getCapturedImageFileStyle());
                  SemLogger.debug("ScrapSaveService", "capturedImage[1]: " + copied);
               }
               save_notifier.updateProgress(0);
               final String locationInfo = this.getLocationInfo();
               SemLogger.debug("ScrapSaveService", "locationInfo: " + locationInfo);
               // A group id is only made for multi-item saves; each item then gets group_id and
               // order_in_group rows.
               final String groupId = (repositories.size() > 1) ? ("G_" + String.valueOf(System.currentTimeMillis())) : null;
               // Never set to true anywhere below, so requestWebInfo is always asked for MHTML
               // only and no thumbnail path is required.
               boolean bNeedToUpdateThumbnail = false;
               final ArrayList<ArrayList<ContentProviderOperation>> operationsList = new ArrayList<ArrayList<ContentProviderOperation>>();
               // Second pass: builds one operation list per repository, with the clip row first at
               // position 0 and its meta rows after it.
               for (final Parcelable item : repositories) {
                  final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                  save_notifier.updateProgress(repositories.indexOf(item));
                  final int base_id = repositories.indexOf(item);
                  SemLogger.debug("ScrapSaveService", "process index " + base_id);
                  // Same capacity rule as the copy pass. Hitting it shows the limit toast and ends
                  // the loop, keeping the lists built so far.
                  final int availableCount = ContentManager.remainingCapacity(this, category_id) - base_id;
                  SemLogger.debug("ScrapSaveService", "availableCount: " + availableCount);
                  if (availableCount < 1) {
                     this.showToast(this.getResources().getString(R.string.toast_item_in_category_limit, new Object[] { 1000 }));
                     break;
                  }
                  final SmartClipDataRepositoryWrapper wrapper = new SmartClipDataRepositoryWrapper(item);
                  // Style 1 marks a capture that may carry page HTML; only those are checked for
                  // MHTML generation.
                  final boolean bCheckHtml = wrapper.getCapturedImageFileStyle() == 1;
                  final List<Object> metaTagList = wrapper.getAllMetaTags();
                  SemLogger.debug("ScrapSaveService", "CapturedImageFileStyle: " + wrapper.getCapturedImageFileStyle() + ", bCheckHtml: " + bCheckHtml);
                  if (bCheckHtml) {
                     bNeedToUpdateMHTML = false;
                     boolean hasUrl = false;
                     boolean hasHtml = false;
                     boolean hasMhtml = false;
                     for (final Object smartClipMetaTag : metaTagList) {
                        final SmartClipMetaTagWrapper tagWrapper = new SmartClipMetaTagWrapper(smartClipMetaTag);
                        final String key = tagWrapper.getType();
                        if (key.equalsIgnoreCase("url")) {
                           hasUrl = true;
                        }
                        if (key.equalsIgnoreCase("html")) {
                           hasHtml = true;
                        }
                        // The scan stops at the first MHTML tag, so url or html tags after it are
                        // not seen; they are not needed because MHTML is then not generated.
                        if (key.equalsIgnoreCase("file_path_mhtml")) {
                           hasMhtml = true;
                           break;
                        }
                     }
                     // A page is rendered to MHTML only when it has both a url and an html tag but
                     // no MHTML tag yet.
                     if (hasUrl && hasHtml && !hasMhtml) {
                        bNeedToUpdateMHTML = true;
                     }
                     bNeedToUpdateThumbnail = false;
                     if (hasMhtml || bNeedToUpdateMHTML) {
                        SemLogger.debug("ScrapSaveService", "always no need to update thumbnail");
                     }
                  }
                  else {
                     bNeedToUpdateMHTML = false;
                     bNeedToUpdateThumbnail = false;
                  }
                  SemLogger.debug("ScrapSaveService", "bNeedToUpdateMHTML=" + bNeedToUpdateMHTML + ", bNeedToUpdateThumbnail=" + bNeedToUpdateThumbnail);
                  if (bNeedToUpdateMHTML) {
                     String baseUrl = null;
                     String data = null;
                     // If a tag type occurs more than once, the last value wins.
                     for (final Object smartClipMetaTag : metaTagList) {
                        final SmartClipMetaTagWrapper tagWrapper = new SmartClipMetaTagWrapper(smartClipMetaTag);
                        final String key = tagWrapper.getType();
                        if (key.equalsIgnoreCase("url")) {
                           baseUrl = tagWrapper.getValue();
                        }
                        if (key.equalsIgnoreCase("html")) {
                           data = tagWrapper.getValue();
                        }
                     }
                     SemLogger.debug("ScrapSaveService", "baseUrl:" + baseUrl + ", data:" + !TextUtils.isEmpty(data));
                     if (baseUrl != null && data != null && !TextUtils.isEmpty(data)) {
                        // Blocks until the web handler resumes the worker or 10 seconds pass. Its
                        // result is only logged; the generated path, if any, is found in
                        // mhtmlPaths under this item's index.
                        final boolean requested = this.requestWebInfo(base_id, baseUrl, data, bNeedToUpdateThumbnail);
                        SemLogger.debug("ScrapSaveService", "Success update web info: " + requested);
                        final String mhtml = this.mhtmlPaths.get(base_id, null);
                        final String png = this.thumbnailPaths.get(base_id, null);
                        if (bNeedToUpdateMHTML && mhtml != null) {
                           SemLogger.debug("ScrapSaveService", "Update MHTML: " + mhtml);
                           // Appended to the list getAllMetaTags returns, which the later loops
                           // read again, so the path is stored as a meta row.
                           wrapper.getAllMetaTags().add(SmartClipMetaTagWrapper.create("file_path_mhtml", mhtml));
                        }
                     }
                  }
                  String htmlToMHTPath = null;
                  // Only the first MHTML tag is used to decide whether a saved MHTML file exists.
                  for (final Object smartClipMetaTag : wrapper.getAllMetaTags()) {
                     final SmartClipMetaTagWrapper tagWrapper = new SmartClipMetaTagWrapper(smartClipMetaTag);
                     if (tagWrapper.getType().equalsIgnoreCase("file_path_mhtml")) {
                        htmlToMHTPath = tagWrapper.getValue();
                        break;
                     }
                  }
                  String original_html = null;
                  String original_title = null;
                  // The last html and title values win; other tag types are ignored here.
                  for (final Object smartClipMetaTag : wrapper.getAllMetaTags()) {
                     final SmartClipMetaTagWrapper tagWrapper = new SmartClipMetaTagWrapper(smartClipMetaTag);
                     final String key = tagWrapper.getType();
                     if (key.equalsIgnoreCase("html")) {
                        original_html = tagWrapper.getValue();
                     }
                     else {
                        if (!key.equalsIgnoreCase("title")) {
                           continue;
                        }
                        original_title = tagWrapper.getValue();
                     }
                  }
                  String composedPlainText = null;
                  boolean discardTitle = false;
                  // HTML converted to text becomes the fallback text for the item. A title of
                  // about:blank is dropped only when HTML is present.
                  if (!TextUtils.isEmpty(original_html)) {
                     composedPlainText = MhtmlUtils.htmlToText(original_html);
                     if (original_title != null) {
                        if (original_title.equals("about:blank")) {
                           discardTitle = true;
                        }
                     }
                  }
                  // From here on the flag tells whether OCR is still needed to get plain text
                  bNeedToUpdateMHTML = true;
                  SemLogger.verbose("ScrapSaveService", "mhtmlFile = " + htmlToMHTPath);
                  // An existing MHTML file means no OCR is needed. It also adds a sub_type tag of
                  // mhtml, which the meta loop below stores.
                  if (htmlToMHTPath != null && new File(htmlToMHTPath).exists()) {
                     SemLogger.verbose("ScrapSaveService", "mhtmlFile exist");
                     bNeedToUpdateMHTML = false;
                     wrapper.getAllMetaTags().add(SmartClipMetaTagWrapper.create("sub_type", "mhtml"));
                  }
                  // Records a usage feature code per known content type; other types log nothing.
                  final String type = wrapper.getContentType();
                  if ("video".equals(type)) {
                     ContextSurveyLogger.logFeature("SCVD");
                  }
                  else if ("music".equals(type)) {
                     ContextSurveyLogger.logFeature("SCMU");
                  }
                  else if ("youtube".equals(type)) {
                     ContextSurveyLogger.logFeature("SCYT");
                  }
                  else if ("web".equals(type)) {
                     ContextSurveyLogger.logFeature("SCWB");
                  }
                  else if ("text".equals(type)) {
                     ContextSurveyLogger.logFeature("SCTX");
                  }
                  final String crop_image_path = wrapper.getCapturedImageFilePath();
                  final int crop_shape = wrapper.getCapturedImageFileStyle();
                  int crop_image_width = 0;
                  int crop_image_height = 0;
                  String faceList = null;
                  // Decoding the image gives its size and face rectangles. If decoding fails, both
                  // sizes stay 0 and focus_rect is null. The bitmap is recycled at once, since
                  // only these values are kept.
                  final Bitmap bm = BitmapFactory.decodeFile(crop_image_path);
                  if (bm != null) {
                     crop_image_width = bm.getWidth();
                     crop_image_height = bm.getHeight();
                  }
                  if (bm != null) {
                     faceList = BitmapUtils.detectFaceRect(bm, bm.getWidth(), bm.getHeight());
                  }
                  if (bm != null && !bm.isRecycled()) {
                     bm.recycle();
                  }
                  // Encoded after the MHTML and sub_type tags were appended, so the stored
                  // original contents include them.
                  final String original_contents = wrapper.encodeToString();
                  // Always 0 here, since the list is new. Meta inserts use it as a back reference,
                  // so their clipdata_id becomes the id of the clip row inserted in the same
                  // batch.
                  final int backReferenceIndex = operations.size();
                  operations.add(ContentProviderOperation.newInsert(SmartClipUris.clipDataUri).withValue("category_id", category_id).withValue("type", type).withValue("crop_time", System.currentTimeMillis()).withValue("crop_image_path", crop_image_path).withValue("crop_image_width", crop_image_width).withValue("crop_image_height", crop_image_height).withValue("crop_shape", crop_shape).withValue("focus_rect", faceList).withValue("original_contents", original_contents).build());
                  String plainText = "";
                  String strokeText = "";
                  String ocrText = "";
                  // Each meta tag becomes a meta row, except a dropped about:blank title and a
                  // non-empty plain_text. A non-empty plain_text is held back and merged into one
                  // composed plain_text row below, while an empty one is stored as it is.
                  for (final Object metaTag : wrapper.getAllMetaTags()) {
                     final SmartClipMetaTagWrapper metaTagWrapper = new SmartClipMetaTagWrapper(metaTag);
                     boolean needInsert = true;
                     final String key = metaTagWrapper.getType();
                     String value = metaTagWrapper.getValue();
                     if (key.equalsIgnoreCase("file_path_mhtml")) {
                        final String root = this.getStoragePath(this.getApplicationContext());
                        // MHTML files outside the storage path are copied there under a
                        // Web_<millis>.mht name, and the row records the copy's path; the tag
                        // itself is not changed.
                        if (value != null && root != null && !value.startsWith(root)) {
                           value = this.copyToWebStorage(value);
                        }
                     }
                     if (key.equalsIgnoreCase("title") && discardTitle) {
                        SemLogger.debug("ScrapSaveService", "discard title: " + value);
                     }
                     else {
                        if (key.equalsIgnoreCase("plain_text")) {
                           if (!TextUtils.isEmpty(value)) {
                              needInsert = false;
                              plainText = value;
                           }
                        }
                        else if (key.equalsIgnoreCase("ocr_text")) {
                           if (!TextUtils.isEmpty(value)) {
                              SemLogger.debug("ScrapSaveService", "OCR text = " + value);
                              ocrText = value;
                           }
                        }
                        else if (key.equalsIgnoreCase("stroke_text") && !TextUtils.isEmpty(value)) {
                           SemLogger.debug("ScrapSaveService", "strokeText = " + value);
                           strokeText = value;
                        }
                        if (!needInsert) {
                           continue;
                        }
                        final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SmartClipUris.metaUri);
                        builder.withValueBackReference("clipdata_id", backReferenceIndex);
                        builder.withValue("meta_key", key);
                        builder.withValue("meta_value", value);
                        // Extra bytes are stored only for tags of the implementation type that
                        // carries them.
                        if (SmartClipMetaTagWrapper2.isSmartClipMetaTagImpl(metaTag)) {
                           final SmartClipMetaTagWrapper2 extraDataWrapper = new SmartClipMetaTagWrapper2(metaTag);
                           if (extraDataWrapper != null) {
                              final byte[] extraData = extraDataWrapper.getExtraData();
                              if (extraData != null) {
                                 builder.withValue("meta_extra_data", extraData);
                              }
                           }
                        }
                        operations.add(builder.build());
                     }
                  }
                  // OCR text replaces everything else. Otherwise stroke text, or the text from the
                  // HTML when there is none, is appended to plain text. For example, plain_text
                  // abc with no stroke text and HTML giving xyz composes abc and xyz joined by a
                  // newline; with no HTML and no stroke text the result is just abc.
                  if (!ocrText.isEmpty()) {
                     composedPlainText = ocrText;
                  }
                  else {
                     if (strokeText.isEmpty() && !TextUtils.isEmpty(composedPlainText)) {
                        strokeText = composedPlainText;
                     }
                     if (!TextUtils.isEmpty(strokeText)) {
                        if (plainText.isEmpty()) {
                           composedPlainText = strokeText;
                        }
                        else {
                           composedPlainText = plainText + "\n" + strokeText;
                        }
                     }
                     else {
                        composedPlainText = plainText;
                     }
                  }
                  // Every branch above leaves composedPlainText non-null, so this check is only
                  // about emptiness. Any text here cancels the OCR step.
                  if (!composedPlainText.isEmpty()) {
                     SemLogger.debug("ScrapSaveService", "composedPlainText = " + composedPlainText);
                     bNeedToUpdateMHTML = false;
                     final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SmartClipUris.metaUri);
                     builder.withValueBackReference("clipdata_id", backReferenceIndex);
                     builder.withValue("meta_key", "plain_text");
                     builder.withValue("meta_value", composedPlainText);
                     operations.add(builder.build());
                  }
                  // The same location string, if any, is attached to every item of this save.
                  if (locationInfo != null) {
                     final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SmartClipUris.metaUri);
                     builder.withValueBackReference("clipdata_id", backReferenceIndex);
                     builder.withValue("meta_key", "location");
                     builder.withValue("meta_value", locationInfo);
                     operations.add(builder.build());
                  }
                  if (groupId != null) {
                     final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SmartClipUris.metaUri);
                     builder.withValueBackReference("clipdata_id", backReferenceIndex);
                     builder.withValue("meta_key", "group_id");
                     builder.withValue("meta_value", groupId);
                     operations.add(builder.build());
                     // Order uses size minus index, so with 3 items the first gets
                     // getCategoryBaseId(3) and the last gets getCategoryBaseId(1).
                     final String orderInGroup = String.valueOf(ContentManager.getCategoryBaseId(repositories.size() - repositories.indexOf(item)));
                     final ContentProviderOperation.Builder orderBuilder = ContentProviderOperation.newInsert(SmartClipUris.metaUri);
                     orderBuilder.withValueBackReference("clipdata_id", backReferenceIndex);
                     orderBuilder.withValue("meta_key", "order_in_group");
                     orderBuilder.withValue("meta_value", orderInGroup);
                     operations.add(orderBuilder.build());
                     SemLogger.debug("ScrapSaveService", "Group: " + groupId + ", " + orderInGroup);
                  }
                  // Without a recognizer the item is saved with no plain_text row.
                  if (this.ocrRecognizer == null) {
                     SemLogger.debug("ScrapSaveService", "mOCRRecognizer is null, skip OCR!!");
                     bNeedToUpdateMHTML = false;
                  }
                  if (bNeedToUpdateMHTML) {
                     SemLogger.debug("ScrapSaveService", "Need to excute OCR to extract plainText");
                     SemLogger.debug("ScrapSaveService", "     >> captureImagePath = " + crop_image_path);
                     final Message message = new Message();
                     message.obj = crop_image_path;
                     // The wait is armed before sending so a fast reply cannot be lost. Arming
                     // afterwards would refill pauseLock after resumeWaiting had already cleared
                     // it, and the worker would sit out the full 10 seconds.
                     this.armPause();
                     this.ocrHandler.sendMessage(message);
                     this.pauseUntilResumed();
                     // ocrResult is read after the wait, whether it ended by resume or by timeout.
                     // An empty or null result adds no row.
                     if (!TextUtils.isEmpty(this.ocrResult)) {
                        SemLogger.debug("ScrapSaveService", "OCR result String = " + this.ocrResult);
                        final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(SmartClipUris.metaUri);
                        builder.withValueBackReference("clipdata_id", backReferenceIndex);
                        builder.withValue("meta_key", "plain_text");
                        builder.withValue("meta_value", this.ocrResult);
                        operations.add(builder.build());
                     }
                     // Cleared so the next item cannot reuse this text.
                     this.ocrResult = null;
                  }
                  operationsList.add(operations);
               }
               save_notifier.updateProgress(repositories.size());
               if (operationsList.size() > 0) {
                  try {
                     final ArrayList<ContentProviderResult[]> result_list = new ArrayList<ContentProviderResult[]>();
                     for (final ArrayList<ContentProviderOperation> operations : operationsList) {
                        // Each repository's list is applied as its own batch, so back references
                        // stay within one item's list. A failure stops the loop, with earlier
                        // items already saved.
                        result_list.add(this.getContentResolver().applyBatch("com.samsung.android.SmartClip", operations));
                     }
                     ContextSurveyLogger.logFeatureWithExtra("SCMT", "SmartClip");
                     // Results from all batches are joined in save order for the notifier.
                     final ContentProviderResult[] results = this.flattenResults(result_list);
                     save_notifier.showResult(results);
                     if (results.length > 0) {
                        SemLogger.debug("ScrapSaveService", "scrap saved. count: " + results.length);
                     }
                  }
                  catch (RemoteException e) {
                     // Only these two exceptions are caught. In both, the notifier is cancelled
                     // and no result is shown.
                     e.printStackTrace();
                     SemLogger.error("ScrapSaveService", "Fail to save scrap item.");
                     save_notifier.cancel();
                  }
                  catch (OperationApplicationException e) {
                     e.printStackTrace();
                     SemLogger.error("ScrapSaveService", "Fail to save scrap item.");
                     save_notifier.cancel();
                  }
               }
               else {
                  // Reached when capacity ran out at the first item, so no list was built.
                  SemLogger.error("ScrapSaveService", "Fail to save scrap item.");
                  save_notifier.cancel();
               }
            }
            // Sent after every intent that got past the category check, including one with no
            // repositories.
            this.delayedHandler.sendEmptyMessageDelayed(0, 1000L);
            this.saveCompleted = true;
         }
      }
      else {
         // Ask for data usage consent first; the dialog restarts the save afterwards
         final Intent dialogIntent = new Intent(this, DataConfirmDialogActivity.class);
         // NEW_TASK is required when an activity is started from a service context.
         dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
         dialogIntent.putExtras(intent.getExtras());
         dialogIntent.putExtra("categoryId", intent.getIntExtra("categoryId", -1));
         dialogIntent.putExtra("fromWho", "ScrapSaveService");
         this.startActivity(dialogIntent);
         this.stopSelf();
      }
   }

   @Override
   public void onDestroy() {
      // Drops any update request made by requestLocation while saving.
      this.stopLocationUpdates();
      super.onDestroy();
   }

   /**
    * Removes the location listener. A missing permission is logged at debug level and any other
    * failure as an error; neither is rethrown.
    */
   final void stopLocationUpdates() {
      try {
         SemLogger.debug("ScrapSaveService", "removeUpdates location");
         final LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
         locationManager.removeUpdates(this.locationListener);
      }
      catch (SecurityException e) {
         SemLogger.debug("ScrapSaveService", "Fail to release location: " + e);
      }
      catch (Exception e) {
         SemLogger.error("ScrapSaveService", "release location: " + e);
      }
   }

   /**
    * Packs the page into message 2 for webHandler, blocks until resumed or timed out, and reports
    * success from the paths recorded for this index: MHTML alone, or MHTML and thumbnail when
    * bUpdateThumbnail is set. A timeout with nothing recorded returns false.
    */
   private boolean requestWebInfo(final int categoryIndex, final String url, final String html, final boolean bUpdateThumbnail) {
      final Message message = this.webHandler.obtainMessage(2);
      final Bundle data = new Bundle();
      data.putInt("index", categoryIndex);
      data.putString("baseUrl", url);
      data.putString("data", html);
      data.putBoolean("bUpdateThumbnail", bUpdateThumbnail);
      message.setData(data);
      this.armPause();
      this.webHandler.sendMessage(message);
      this.pauseUntilResumed();
      final String mhtml = this.mhtmlPaths.get(categoryIndex, null);
      final String png = this.thumbnailPaths.get(categoryIndex, null);
      if (bUpdateThumbnail) {
         if (!TextUtils.isEmpty(mhtml) && !TextUtils.isEmpty(png)) {
            return true;
         }
      }
      else if (!TextUtils.isEmpty(mhtml)) {
         return true;
      }
      return false;
   }

   // Blocks the worker thread until resumeWaiting() is called or 10 seconds pass
   private void pauseUntilResumed() {
      // The loop rechecks the flag after each wake, so spurious wakeups keep waiting. remaining is
      // recomputed from the start time, so a wake after 4000 ms waits at most 6000 ms more. If the
      // flag is still set at the end, the wait timed out: staleResumes is raised and the flag is
      // cleared for the next request.
      synchronized (this.pauseLock) {
         try {
            // The stack index only picks a caller line for the log.
            SemLogger.debug("ScrapSaveService", "pause: " + this.pauseLock + "/" + Thread.currentThread().getStackTrace()[3].getLineNumber());
            final long start = System.currentTimeMillis();
            long remaining = 10000L;
            while (this.pauseLock.length() > 0 && remaining > 0) {
               this.pauseLock.wait(remaining);
               remaining = 10000L - (System.currentTimeMillis() - start);
            }
            if (this.pauseLock.length() > 0) {
               this.staleResumes++;
               this.pauseLock.delete(0, this.pauseLock.length());
            }
            final long diff = System.currentTimeMillis() - start;
            SemLogger.info("ScrapSaveService", "pause wait: " + diff);
         }
         catch (InterruptedException e) {
            // An interrupt ends the wait without clearing the flag; the next armPause clears it
            // anyway.
            e.printStackTrace();
         }
      }
   }

   /**
    * Wakes the waiting worker and clears the flag. While staleResumes is positive, the call only
    * lowers it, treating itself as the late reply to a timed-out request. A reply for the current
    * wait that arrives in that state is consumed the same way, and that wait runs to its timeout.
    */
   final void resumeWaiting() {
      synchronized (this.pauseLock) {
         SemLogger.debug("ScrapSaveService", "resume: " + this.pauseLock + "/" + Thread.currentThread().getStackTrace()[3].getLineNumber());
         if (this.staleResumes > 0) {
            this.staleResumes--;
            return;
         }
         this.pauseLock.notifyAll();
         this.pauseLock.delete(0, this.pauseLock.length());
      }
   }

   // Marks the worker as waiting; call before sending the request that resumes it
   private void armPause() {
      synchronized (this.pauseLock) {
         this.pauseLock.delete(0, this.pauseLock.length());
         // The text only needs to be non-empty; the hash code and time make each armed wait
         // distinguishable in logs.
         this.pauseLock.append("l" + this.hashCode() + System.currentTimeMillis());
      }
   }

   /**
    * Gives <storage>/Image_<millis>.png. If the storage path is null, String.format writes the
    * text null in its place; the copy loop checks for an empty path before calling this.
    */
   final String createImagePath() {
      final String timestamp = String.valueOf(System.currentTimeMillis());
      return String.format("%s/%s", this.getStoragePath(this.getApplicationContext()), String.format("Image_%s.png", timestamp));
   }

   /**
    * Same scheme for MHTML copies, named Web_<millis>.mht. copyToWebStorage is only reached when
    * the storage path was non-null.
    */
   final String createWebPath() {
      final String timestamp = String.valueOf(System.currentTimeMillis());
      return String.format("%s/%s", this.getStoragePath(this.getApplicationContext()), String.format("Web_%s.mht", timestamp));
   }

   /**
    * Queries the provider's providerinfo row and returns the storage_path column of the first row.
    * It returns null when the query gives no cursor, no rows or no such column, and the query runs
    * on every call.
    */
   private String getStoragePath(final Context context) {
      String result = null;
      final ContentResolver resolver = context.getContentResolver();
      final Cursor cursor = resolver.query(Uri.parse("content://com.samsung.android.SmartClip/providerinfo"), null, null, null, null);
      if (cursor != null) {
         if (cursor.getCount() > 0) {
            cursor.moveToNext();
            final int columnIndex = cursor.getColumnIndex("storage_path");
            if (columnIndex == -1) {
               SemLogger.debug("ScrapSaveService", "It can not find storage_path of this content");
               cursor.close();
               return null;
            }
            result = cursor.getString(columnIndex);
         }
         cursor.close();
      }
      return result;
   }

   /**
    * Copies an MHTML file into the storage path and returns what copyFileWithUniqueName gives for
    * the new file.
    */
   private String copyToWebStorage(final String path) {
      return FileUtils.copyFileWithUniqueName(path, this.createWebPath());
   }

   /**
    * Renders cleaned page HTML in an off-screen WebView that is 1200 pixels wide, with
    * wrap-content height and JavaScript on. ScrapWebViewClient receives the repository index and
    * thumbnail flag. The base URL is reduced to its directory before loading.
    */
   final void loadCleanedHtml(final int index, final String baseUrl, final String html, final boolean bUpdateThumbnail) {
      final int width = 1200;
      final int height = 0;
      final WebView webView = new WebView(this.getApplicationContext());
      webView.layout(0, 0, width, height);
      webView.setLayoutParams(new ViewGroup.LayoutParams(width, -2));
      webView.setWebViewClient(new ScrapWebViewClient(this, index, bUpdateThumbnail));
      final WebSettings webSetting = webView.getSettings();
      webSetting.setBlockNetworkImage(false);
      webSetting.setJavaScriptEnabled(true);
      webSetting.setDefaultTextEncodingName("UTF-8");
      final String cleanedHtml = this.cleanHtml(baseUrl, html);
      webView.loadDataWithBaseURL(this.resolveBaseUrl(baseUrl), cleanedHtml, "text/html", "UTF-8", null);
   }

   /**
    * Resolves a dot against the URL, which drops the last path segment and any query: a path of
    * /a/b.html with a query becomes the same scheme and host with path /a/. A URL that cannot be
    * parsed, or null, is returned unchanged.
    */
   private String resolveBaseUrl(final String url) {
      String baseUrl = url;
      try {
         final String resolveUrl = new URI(baseUrl).resolve(".").toString();
         if (!resolveUrl.equals(baseUrl)) {
            SemLogger.debug("ScrapSaveService", "url cleanup: " + resolveUrl);
            baseUrl = resolveUrl;
         }
      }
      catch (Exception e) {
         SemLogger.debug("ScrapSaveService", e.toString());
      }
      return baseUrl;
   }

   /**
    * Returns latitude and longitude joined by a semicolon from the last known fix, only when the
    * location tag setting is 1; for example 37.5 and 127.0 give 37.5;127.0. With no fix it starts
    * updates for later and returns null, so the current save gets no location row.
    */
   private String getLocationInfo() {
      String location_info = null;
      final int tag = PinboardUtils.getLocationTag(this);
      if (tag == 1) {
         final LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
         final Location location = this.findLastLocation(locationManager);
         if (location != null) {
            final double lat = location.getLatitude();
            final double lng = location.getLongitude();
            location_info = Double.toString(lat) + ";" + Double.toString(lng);
         }
         else {
            this.requestLocation(locationManager, this.locationListener);
         }
      }
      SemLogger.debug("ScrapSaveService", "Location TAG: " + tag + ", " + location_info);
      return location_info;
   }

   /**
    * Prefers the network provider and checks GPS only when network is off. An exception while
    * asking whether a provider is enabled counts as disabled, and a missing permission returns
    * null.
    */
   private Location findLastLocation(final LocationManager locationManager) {
      Location location = null;
      boolean mNetworkLocationEnabled = false;
      boolean mGpsLocationEnabled = false;
      try {
         mNetworkLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
      }
      catch (Exception ex) {
      }
      if (!mNetworkLocationEnabled) {
         try {
            mGpsLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
         }
         catch (Exception ex) {}
      }
      if (!mNetworkLocationEnabled && !mGpsLocationEnabled) {
         SemLogger.info("ScrapSaveService", "findLocation Can not use location service!!! mNetworkLocationEnabled & mGpsLocationEnabled is false");
      }
      try {
         if (mNetworkLocationEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
         }
         else if (mGpsLocationEnabled) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
         }
      }
      catch (SecurityException e) {
         SemLogger.debug("ScrapSaveService", "Fail to get location: " + e);
      }
      return location;
   }

   /**
    * Requests updates at most every 1000 ms or 1 metre from the network provider, or from GPS when
    * network is off or its request throws. Any failure is swallowed.
    */
   private void requestLocation(final LocationManager locationManager, final LocationListener locationListener) {
      boolean mNetworkLocationEnabled = false;
      boolean mGpsLocationEnabled = false;
      try {
         mNetworkLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
         if (mNetworkLocationEnabled) {
            SemLogger.verbose("ScrapSaveService", "requestLocation : mNetworkLocationEnabled, requestLocationUpdates");
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 1.0f, locationListener);
         }
      }
      catch (Exception ex) {
         mNetworkLocationEnabled = false;
      }
      if (!mNetworkLocationEnabled) {
         try {
            mGpsLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (mGpsLocationEnabled) {
               SemLogger.verbose("ScrapSaveService", "requestLocation : mGpsLocationEnabled, requestLocationUpdates");
               locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 1.0f, locationListener);
            }
         }
         catch (Exception ex) {
            mGpsLocationEnabled = false;
         }
      }
      if (!mNetworkLocationEnabled && !mGpsLocationEnabled) {
         SemLogger.info("ScrapSaveService", "requestLocation Can not use location service!!! mNetworkLocationEnabled & mGpsLocationEnabled is false");
      }
   }

   /**
    * Hands the text to webHandler as message 1 instead of showing it from the worker.
    */
   void showToast(final String toast) {
      this.webHandler.sendMessage(this.webHandler.obtainMessage(1, toast));
   }

   /**
    * A valid MHTML file exists, has a multipart body and reports text/html as its content type.
    * Null or missing paths are invalid.
    */
   boolean isMhtValid(final String path) {
      boolean result = false;
      if (path != null) {
         final File mhtmlFile = new File(path);
         if (mhtmlFile == null || !mhtmlFile.exists()) {
            SemLogger.debug("ScrapSaveService", "mht file is not exist");
         }
         else if (MhtmlUtils.hasMultipartBody(mhtmlFile) && "text/html".equals(MhtmlUtils.getContentType(mhtmlFile))) {
            result = true;
         }
         else {
            SemLogger.debug("ScrapSaveService", "mht file is invalid");
         }
      }
      return result;
   }

   /**
    * Reads only the bounds. An image is rejected only when it is exactly 1200 wide, at most 140
    * high and under 2500 bytes: 1200x100 at 2000 bytes fails, while the same size at 3000 bytes,
    * or 1200x200, passes.
    */
   boolean isImageValid(final String path) {
      boolean result = false;
      if (path != null) {
         final File imageFile = new File(path);
         if (imageFile == null || !imageFile.exists()) {
            SemLogger.debug("ScrapSaveService", "image file is not exist");
         }
         else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outHeight > 140 || options.outWidth != 1200 || imageFile.length() >= 2500L) {
               result = true;
            }
            else {
               SemLogger.debug("ScrapSaveService", "image file is invalid(" + options.outHeight + "," + imageFile.length() + ")");
            }
         }
      }
      return result;
   }

   /**
    * For every match of a rule's URL regex in the URL, each HTML regex is applied until it no
    * longer matches. A match is handled when its condition is empty or is found inside it, either
    * by replacing every copy of the matched text (target *) or by replacing the first match of the
    * target regex. Each pass restarts on the updated HTML, so every match must be gone after its
    * replacement for the loop to end.
    */
   private String cleanHtml(final String inputUrl, final String html) {
      final int cleanHtmlPatternCount = this.cleanPatterns.length;
      String cleanedHtml = html;
      SemLogger.debug("ScrapSaveService", "clean HTML : input url = " + inputUrl);
      SemLogger.debug("ScrapSaveService", "cleanHtmlPatternCount = " + cleanHtmlPatternCount);
      for (final HtmlCleanPattern cleanHtmlPattern : this.cleanPatterns) {
         SemLogger.debug("ScrapSaveService", "tried to find url pattern with " + cleanHtmlPattern);
         final Pattern urlPattern = Pattern.compile(cleanHtmlPattern.urlPattern);
         final Matcher matcher = urlPattern.matcher(inputUrl);
         while (matcher.find()) {
            SemLogger.debug("ScrapSaveService", "html of this url need to clean : " + inputUrl);
            final int patternCount = cleanHtmlPattern.patterns.length;
            for (int i = 0; i < patternCount; ++i) {
               final Pattern pat = Pattern.compile(cleanHtmlPattern.patterns[i]);
               while (true) {
                  final Matcher htmlMatcher = pat.matcher(cleanedHtml);
                  if (!htmlMatcher.find()) {
                     break;
                  }
                  final String textToRemove = htmlMatcher.group();
                  SemLogger.debug("ScrapSaveService", "--------------------------------------------------------------------------------------------------------------");
                  SemLogger.debug("ScrapSaveService", "cleanHtmlPattern.patterns[i] : " + cleanHtmlPattern.patterns[i]);
                  SemLogger.debug("ScrapSaveService", "found text to clean : " + textToRemove);
                  final boolean needToClean = cleanHtmlPattern.conditions[i].isEmpty() || Pattern.compile(cleanHtmlPattern.conditions[i]).matcher(textToRemove).find();
                  if (needToClean) {
                     final String target = cleanHtmlPattern.targets[i];
                     if ("*".equals(cleanHtmlPattern.targets[i])) {
                        SemLogger.debug("ScrapSaveService", "relace " + textToRemove + " to " + cleanHtmlPattern.replacements[i]);
                        cleanedHtml = cleanedHtml.replace(textToRemove, cleanHtmlPattern.replacements[i]);
                     }
                     else {
                        SemLogger.debug("ScrapSaveService", "relace " + target + " to " + cleanHtmlPattern.replacements[i]);
                        cleanedHtml = cleanedHtml.replaceFirst(target, cleanHtmlPattern.replacements[i]);
                     }
                  }
               }
            }
         }
      }
      SemLogger.debug("ScrapSaveService", "original html = " + html);
      SemLogger.debug("ScrapSaveService", "cleaned html = " + cleanedHtml);
      return cleanedHtml;
   }

   /**
    * Reads the whole file into a buffer sized by available(), decodes it with the platform default
    * charset and parses it. It returns null when the file is missing or when reading or parsing
    * throws, and an opened stream is closed after success or failure.
    */
   private SmartClipDataRepositoryWrapper readSmartClipFromFile(final String path) {
      SmartClipDataRepositoryWrapper smartClipRepository = null;
      FileInputStream fis = null;
      SemLogger.debug("ScrapSaveService", "readSmartClipFromFile: " + path);
      try {
         if (new File(path).exists()) {
            fis = new FileInputStream(path);
            final int available = fis.available();
            final byte[] buffer = new byte[available];
            final int read = fis.read(buffer);
            SemLogger.debug("ScrapSaveService", "available: " + available + ", read:" + read);
            smartClipRepository = SmartClipDataRepositoryWrapper.createFromString(new String(buffer));
         }
         else {
            SemLogger.error("ScrapSaveService", "file is not exist: " + path);
            fis = null;
         }
      }
      catch (Exception ex) {
         SemLogger.error("ScrapSaveService", "fail to get SmartClip from filePath: " + path);
         ex.printStackTrace();
      }
      if (fis != null) {
         try {
            fis.close();
         }
         catch (IOException e) {
            e.printStackTrace();
         }
      }
      return smartClipRepository;
   }

   /**
    * Concatenates per-batch results in order; for example, batches of 2 and 3 results give 5. Null
    * or empty input gives an empty array.
    */
   private ContentProviderResult[] flattenResults(final ArrayList<ContentProviderResult[]> resultList) {
      ContentProviderResult[] flatResults;
      if (resultList != null && resultList.size() >= 1) {
         int len = 0;
         for (final ContentProviderResult[] individualResult : resultList) {
            len += individualResult.length;
         }
         flatResults = new ContentProviderResult[len];
         int offset = 0;
         for (final ContentProviderResult[] individualResult : resultList) {
            for (final ContentProviderResult contentProviderResult : individualResult) {
               flatResults[offset++] = contentProviderResult;
            }
         }
      }
      else {
         flatResults = new ContentProviderResult[0];
      }
      return flatResults;
   }
}
