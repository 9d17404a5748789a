/*
 * Imports a shared scrapbook archive into a category. execute prepares the group-name lookup, and
 * importZipArchive validates the zip, extracts it into a timestamped cache folder, confirms its
 * mimetype file, parses META-INF/pinboard.json and hands each clip object to insertClipData.
 * insertClipData maps the JSON to columns and copies referenced files out of the extracted folder
 * into app storage, with resolveContentPath keeping those paths inside that folder. It then
 * inserts the clip row, its meta rows and its tags. The extracted folder is deleted in a finally
 * block, so every clip's files must be copied before importZipArchive returns. Negative return
 * codes report each way the import stops, and 0 means the loop reached every clip.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.TagHelper;
import com.samsung.android.app.pinboard.export.ClipDataJsonMapper;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.MimeUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles shares whose type resolves to the scrapbook mime type; it is not deferred and reports no
 * type name.
 */
public class SccFileWorker extends ContentWorker {
   public SccFileWorker(Context context) {
      super(context);
   }

   @Override
   public int execute(int categoryId, SharedData sharedData) {
      // The group-name lookup is set up before the import because insertClipData rewrites group_id
      // meta values only while ContentManager reports the names as ready, and it is released after
      // the import returns its code.
      Uri sccFileUri = sharedData.getUri();
      ContentManager.initGroupNames();
      int retCode = this.importZipArchive(categoryId, sccFileUri);
      ContentManager.releaseGroupNames();
      return retCode;
   }

   @Override
   public boolean canHandle(SharedData sharedData) {
      boolean ret = false;
      String mimeType = sharedData.getType();
      if(mimeType != null) {
         if("application/vnd.samsung.scc.pinall".equals(mimeType)) {
            SemLogger.verbose("SccFileWorker", "SccFileWorker can handle this by mime-type");
            ret = true;
         } else if("*/*".equals(mimeType) || "application/scc".equals(mimeType) || "application/*".equals(mimeType)) {
            Uri sccFileUri = sharedData.getUri();
            if((sccFileUri != null) && "application/vnd.samsung.scc.pinall".equals(MimeUtils.getMimeType(this.getContext(), sccFileUri))) {
               SemLogger.verbose("SccFileWorker", "SccFileWorker can handle this by MimeUtils");
               ret = true;
            }
         }
      }

      return ret;
   }
   
   @Override
   public boolean isDeferred() {
      return false;
   }

   @Override
   public String getTypeName() {
      return null;
   }
   
   /**
    * Returns true when any line of the extracted mimetype file equals the scrapbook mime type,
    * ignoring case. A missing or unreadable file ends in the caught IOException and falls through
    * to false, and the caller then rejects the archive with -131.
    */
   private boolean isScrapbookFile(String unzipPath) {
      FileInputStream fis = null;
      BufferedReader br = null;
      try {
         try {
            fis = new FileInputStream(unzipPath + "/" + "mimetype");
            br = new BufferedReader(new InputStreamReader(fis));
            String strLine = null;
            while((strLine = br.readLine()) != null) {
               if(strLine.equalsIgnoreCase("application/vnd.samsung.scc.pinall")) {
                 return true;
               }
            }
         } finally {
            if(fis != null) {
               fis.close();
            }
            if(br != null) {
               br.close();
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
      SemLogger.debug("SccFileWorker", "file is not scrapbook");
      return false;
   }
   

   /*
   * Unzip Scrapbook file to temp folder, read and parse pinboard.json file, insert data to DB 
   */
   private int importZipArchive(int categoryId, Uri zipFileUri) {
	   // A cancelled worker returns -11 before the archive is opened; the same check repeats
	   // before every clip insert.
	   if (getFinished()) {
		   return -11;
	   }
	   
      String zipPath = null;
      String unzipPath = null;
      try {
        zipPath = zipFileUri.getPath();
        // Each import gets its own folder, named by the current time in milliseconds, under the
        // external cache dir. Once this is set, the finally block below removes the folder on
        // every return path.
        unzipPath = getContext().getExternalCacheDir() + File.separator + System.currentTimeMillis();
        
        // reject archives with entries that would be extracted outside the unzip folder
        ZipFile checkZipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = checkZipFile.entries();
            // Canonical paths resolve '..' segments and links, so an entry such as '../x'
            // canonicalises outside the folder and fails both tests, returning -104 before
            // anything is extracted. An entry that resolves to the folder itself passes through
            // the equality test.
            String unzipCanonicalPath = new File(unzipPath).getCanonicalPath();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String canonicalPath = new File(unzipPath + File.separator + entry.getName()).getCanonicalPath();
                if (canonicalPath != null && !canonicalPath.equals(unzipCanonicalPath)
                        && !canonicalPath.startsWith(unzipCanonicalPath + File.separator)) {
                    SemLogger.debug("SccFileWorker", "Invalid path: " + canonicalPath);
                    return -104;
                }
            }
        } finally {
            // Closing in finally releases the zip handle on the early -104 return as well.
            checkZipFile.close();
        }
        
        // unzip Scrapbook file
        ZipUtils.unzip(zipPath, unzipPath);
        // check the extracted folder contains a scrapbook file or not
        if (!isScrapbookFile(unzipPath)) {
           return -131;
        }
        // read pinboard json string to JSONObject
        String jsonString = readPinboardJson(unzipPath);
        // A missing or unreadable pinboard.json yields null and is reported with the same -131 as
        // a missing mimetype.
        if(jsonString == null) {
           return -131;
        }
        JSONArray jsonDataArray = null;
        try {
           jsonDataArray = new JSONArray();
           JSONObject tempJsonObject = new JSONObject(jsonString);
           // Two layouts are accepted. An object holding both category_name and contents supplies
           // a list of clips. Any other object is treated as one clip and wrapped in a one-element
           // array. For example, {"category_name":"A","contents":[c1,c2]} imports c1 and c2.
           if(tempJsonObject.has("category_name") && tempJsonObject.has("contents")) {
              jsonDataArray = tempJsonObject.getJSONArray("contents");
           } else {
              //current scrapbook data
              jsonDataArray.put(tempJsonObject);
           }
           // An empty contents array returns -101 without inserting anything.
           if (jsonDataArray.length() == 0) {
              return -101;
           }
           int remainingCapacity = ContentManager.remainingCapacity(getContext(), categoryId);
           int totalCount = 0;
           
          // Capacity is checked before each insert, and totalCount counts every clip attempted,
          // including ones insertClipData skips. With 3 remaining slots and 5 clips, clips 0 to 2
          // are inserted, then the fourth pass sees totalCount 4 > 3 and returns -102; the
          // inserted clips stay.
          for(int i = 0; i < jsonDataArray.length(); i++) {
             totalCount ++;
             if(remainingCapacity < totalCount) {
                return -102;
             }
             if (getFinished()) {
            	 return -11;
             }
             insertClipData(categoryId, unzipPath, jsonDataArray.getJSONObject(i));
          }
          return 0;
        } catch(JSONException je) {
           je.printStackTrace();
           return -10;
        }
      } catch (IOException e) {
         e.printStackTrace();
         return -10;
      } finally {
         if (unzipPath != null) {
            FileUtils.deleteRecursively(unzipPath);
         }
      }
   }

   /**
    * Columns come from cropColumns. When a crop image is named, that file is copied into app
    * storage under a unique name and the column is rewritten to the copy, since the extracted
    * folder is deleted after the import. If the crop path escapes the folder or its destination
    * has no parent folder, the clip, its meta and its tags are all skipped without an error.
    */
   private void insertClipData(int categoryId, String unzipPath, JSONObject singleClipObj) throws JSONException {
      ClipDataJsonMapper mapper = new ClipDataJsonMapper();
      mapper.setColumns(SmartClipUris.cropColumns);
      ContentValues mainContentValues = mapper.toContentValues(singleClipObj);
      if(mainContentValues.containsKey("crop_image_path")){
         String srcFilePath = resolveContentPath(unzipPath, mainContentValues.getAsString("crop_image_path"));
         if(srcFilePath == null) {
            return;
         }
         String dstFilePath = getScrapbookDir() + FileUtils.getFileName(srcFilePath);
         File dstFolder = (new File(dstFilePath)).getParentFile();
         if(dstFolder == null) {
            return;
         }
         dstFolder.mkdirs();
         dstFilePath = FileUtils.copyFileWithUniqueName(srcFilePath, dstFilePath);
         mainContentValues.put("crop_image_path", dstFilePath);
         SemLogger.debug("SccFileWorker", "dstFilePath:" + dstFilePath);
      }
      
      // insert main content
      mainContentValues.put("category_id", Integer.valueOf(categoryId));
      ContentResolver cr = getContext().getContentResolver();
      Uri newClipDataUri = cr.insert(SmartClipUris.clipDataUri, mainContentValues);
      // The new row id is parsed from the last segment of the returned URI. A null URI leaves -1,
      // and then no meta or tags are inserted.
      int newClipId = -1;
      if(newClipDataUri != null) {
         newClipId = Integer.parseInt(newClipDataUri.getLastPathSegment());
      }
      if(newClipId == -1) {
         SemLogger.error("SccFileWorker", "cannot insert new clip data");
         return;
      }
      
      // insert meta data, including title, source url, file path
      if(singleClipObj.has("metaObjs")) {
         JSONArray metaObjArray = (JSONArray)singleClipObj.get("metaObjs");
         for(int i = 0; i < metaObjArray.length(); i++) {
            JSONObject metaObj = metaObjArray.getJSONObject(i);
            String metaKey = null;
            String metaValue = null;
            if(metaObj.has("meta_key")) {
               metaKey = metaObj.getString("meta_key");
               // Keys starting with file_path_ point at files inside the archive. The file is
               // copied into the folder chosen by getMetaBaseDir, and meta_value is replaced with
               // the copy's path before insertion. The row is skipped when the path cannot be
               // resolved or the file does not exist. For example, '../../x.png' resolves to
               // <unzip>/HTML/../../x.png, which lies outside the folder, so it yields null and is
               // not inserted.
               if(metaKey != null && metaKey.startsWith("file_path_")) {
                  if(metaObj.has("meta_value")) {
                     metaValue = metaObj.getString("meta_value");
                     if(metaValue != null) {
                        String srcFilePath = resolveContentPath(unzipPath, metaValue);
                        if(srcFilePath == null) {
                           metaValue = null;
                        } else {
                           String dstFilePath = getMetaBaseDir(metaKey) + FileUtils.getFileName(srcFilePath);
                           File dstFolder = (new File(dstFilePath)).getParentFile();
                           if(dstFolder != null) {
                              dstFolder.mkdirs();
                              dstFilePath = FileUtils.copyFileWithUniqueName(srcFilePath, dstFilePath);
                              metaObj.put("meta_value", dstFilePath);
                              metaValue = dstFilePath;
                           }
                        }
                     }
                  }
                  if(metaValue == null) {
                     continue;
                  }
                  File file = new File(metaValue);
                  if(!file.exists()) {
                     continue;
                  }
               } else if(metaKey != null && "group_id".equalsIgnoreCase(metaKey)){
                  if(ContentManager.isGroupNamesReady() && metaObj.has("meta_value")){
                     String groupId = metaObj.getString("meta_value");
                     if(groupId != null){
                        metaObj.put("meta_value", ContentManager.getGroupName(groupId));
                     }
                  }
               }
            }
            SemLogger.debug("SccFileWorker", "meta" + metaObj);
            // Every meta object not skipped above is inserted, including ones without a meta_key.
            insertClipMeta(newClipId, metaObj);
         }
      }
      
      // insert tags
      if(singleClipObj.has("tagObjs")) {
         JSONArray tagObjArray = (JSONArray)singleClipObj.get("tagObjs");
         for(int i = 0; i < tagObjArray.length(); i++) {
            JSONObject tagObj = tagObjArray.getJSONObject(i);
            // Each tag object must carry tag_value. A missing one throws JSONException, which ends
            // the import with -10 after this clip's row and meta are already inserted.
            String tagValue = tagObj.getString("tag_value");
            insertTag(newClipId, tagValue);
            SemLogger.debug("SccFileWorker", "tag:" + tagObj.getString("tag_value"));
         }
      }
   }

   private void insertTag(int clipId, String tagValue) {
      TagHelper.addTag(getContext(), tagValue, clipId);
   }

   /**
    * Maps the meta object onto metaColumns and links it to the clip through clipdata_id. A mapping
    * error is printed, and only that meta row is dropped.
    */
   private void insertClipMeta(int clipId, JSONObject metaJsonObj) {
      ClipDataJsonMapper mapper = new ClipDataJsonMapper();
      mapper.setColumns(SmartClipUris.metaColumns);
      try {
         ContentValues metaContentValues = mapper.toContentValues(metaJsonObj);
         metaContentValues.put("clipdata_id", Integer.valueOf(clipId));
         ContentResolver cr = getContext().getContentResolver();
         cr.insert(SmartClipUris.metaUri, metaContentValues);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return;
   }
   
   /**
    * Paths starting with '.' are taken relative to the HTML sub-folder, and others relative to the
    * extracted root: './img/a.png' becomes <unzip>/HTML/./img/a.png and 'img/a.png' becomes
    * <unzip>/img/a.png. The non-canonical path is returned only when its canonical form lies
    * strictly inside the base folder. The base itself, anything outside it and any
    * canonicalisation IOException all give null.
    */
   private String resolveContentPath(String basePath, String filePath) {
      String resolvedPath;
      if(filePath == null || filePath.startsWith(".")) {
         // sub-folder of base-folder
         resolvedPath = basePath + File.separator + "HTML" + File.separator + filePath;
      } else {
         resolvedPath = basePath + File.separator + filePath;
      }
      try {
         String baseCanonicalPath = new File(basePath).getCanonicalPath();
         String resolvedCanonicalPath = new File(resolvedPath).getCanonicalPath();
         if(!resolvedCanonicalPath.startsWith(baseCanonicalPath + File.separator)) {
            SemLogger.debug("SccFileWorker", "Invalid path: " + resolvedCanonicalPath);
            return null;
         }
      } catch (IOException e) {
         e.printStackTrace();
         return null;
      }
      return resolvedPath;
   }
   
   private String getScrapbookDir() {
      return FileUtils.getStoragePath(getContext());
   }
   
   private String getMetaBaseDir(String metaKey) {
      // Image, audio and video file keys go to a Scrapbook folder at the root of external storage.
      // Every other file_path_ key goes to the app storage path also used for crop images.
      if(metaKey != null && (metaKey.equals("file_path_image") 
            || metaKey.equals("file_path_audio")
            || metaKey.equals("file_path_video"))) {
         return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Scrapbook/";
      }
      return FileUtils.getStoragePath(getContext());
   }
   
   /**
    * Reads META-INF/pinboard.json from the extracted folder as UTF-8 in 1024-character chunks and
    * returns the whole text. A missing or unreadable file returns null, while an empty file
    * returns an empty string that the JSON parser later rejects.
    */
   private String readPinboardJson(String unzipPath) {
      String retString = null;
      char[] buffer = new char[1024];
      int count;
      BufferedReader reader = null;
      StringBuilder contentBuilder = null;
      String inputFilePath = "META-INF" + File.separator + "pinboard.json";
      String filePath = unzipPath + File.separator + inputFilePath;
      FileInputStream fismeta = null;
      InputStreamReader isrmeta = null;
      try {
         fismeta = new FileInputStream(filePath);
         isrmeta = new InputStreamReader(fismeta, "utf-8");
         reader = new BufferedReader(isrmeta);
         
         contentBuilder = new StringBuilder();
         while((count = reader.read(buffer)) > 0) {
            contentBuilder.append(new String(buffer, 0, count));
         }
         retString = contentBuilder.toString();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            if(reader != null) {
               reader.close();
            }
            if(fismeta != null) {
               fismeta.close();
            }
         } catch (IOException e2) {
            e2.printStackTrace();
         }
      }
      
      return retString;
   }
}
