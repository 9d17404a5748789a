/*
 * Builds share intents for clipped items and opens a chooser that leaves out this app's own
 * activities. The id-based entry point queries the clipped-data provider for crop image paths,
 * collects text from the first row that yields any metadata, and passes both to the list-based
 * shareContents. That method picks single-text, single-image or multi-image sending. createChooser
 * lists the matching activities sorted by label, with this package removed, and getUriListFromIds
 * returns only the image URIs.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.datamanger.MetaValueItem;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;

public class ShareContents {

    private static String TAG = "ShareContents";

    /**
     * Upper bound on ids used by the id-based shareContents; extra ids are dropped after a toast.
     */
    private static int MAX_SHARE_ITEMS = 100;

	

    public static void shareContents(Context context, ArrayList<Uri> imageUriList,
                     StringBuilder metaData) {
        final int imageCount = imageUriList.size();

        // With no images and empty text, no branch below matches, and the share is only logged
        // and skipped.
        if (imageCount == 0 && metaData.length() > 0) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");

            share.putExtra(Intent.EXTRA_TEXT, metaData.toString());
            context.startActivity(createChooser(context, share,
                    context.getString(R.string.menu_share_via)));
        } else if (imageCount == 1) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // A single image is sent together with the collected text.
            share.putExtra(Intent.EXTRA_TEXT, metaData.toString());
            share.putExtra(Intent.EXTRA_STREAM, imageUriList.get(0));
            context.startActivity(createChooser(context, share,
                    context.getString(R.string.menu_share_via)));
        } else if (imageCount > 1) {
            // When several images are sent, the collected text is not attached.
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);            
            share.setType("image/*");     
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriList);
            context.startActivity(createChooser(context, share,
                    context.getString(R.string.menu_share_via)));
        } else {
            SemLogger.debug(TAG, "shareContents: imageCount=" +imageCount
                    +", metaData=" +metaData);
        }
        
    }
    
    public static void shareContents(Context context, long[] shareContentsIds) {
        StringBuilder sbSelection = new StringBuilder();

        sbSelection.append("_id");
        sbSelection.append(" IN(");

        int contentsCount = shareContentsIds.length;

        // Example: 150 ids produces the toast and builds the selection from only the first 100.
        if(contentsCount > MAX_SHARE_ITEMS) {
            Toast.makeText(context,
                    context.getString(R.string.toast_share_item_limit,MAX_SHARE_ITEMS,MAX_SHARE_ITEMS)
                    , Toast.LENGTH_LONG).show();
            SemLogger.debug(TAG, "share limit: " +contentsCount);
            contentsCount = MAX_SHARE_ITEMS;
        }

        

        // Builds a comma-separated list, for example ids {4, 7} gives "_id IN(4, 7)". The ids are
        // numbers, so no quoting is needed.
        for (int i = 0; i < contentsCount; i++) {
            sbSelection.append(shareContentsIds[i]);

            if(i != contentsCount -1){
                sbSelection.append(", ");
            }
        }
        sbSelection.append(")");
  
        String[] projection = 
                        new String[]{"_id", 
                                     "crop_image_path"};

        
        // No sort order is given, so rows, and which row supplies the text, follow the provider's
        // default order.
        Cursor cursor = context.getContentResolver().query(Constants.CLIPPED_DATA_URI, 
                projection, sbSelection.toString(), 
                null, null);

        
        ArrayList<Uri> imageUriList = new ArrayList<Uri>();
        StringBuilder resultMetaData = new StringBuilder();
        if(cursor != null && cursor.getCount() > 0) {
            

            
            while(cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.
                        getColumnIndex("crop_image_path"));
                // Rows without a crop image add no URI but can still supply text.
                if(imagePath != null && !imagePath.isEmpty()) {
                    imageUriList.add (Uri.parse("file://" +imagePath));    
                }
                Integer clipId = cursor.getInt(cursor.getColumnIndex("_id"));
                // Text is taken from the first row that produces any. If that row's title, URL and
                // plain text are all empty, the next row is tried.
                if(resultMetaData.length() == 0) {
                    MetaManager metaManager = new MetaManager(context, clipId);
                    metaManager.analyzeMetaData();
                    MetaManager.MetaData metaData = metaManager.getMetaData();
                    
                    ArrayList<MetaValueItem> titleList = metaData.getMetaData("title");
                    if (titleList.size() > 0) {
                        String title = titleList.get(0).metaValue;
                        resultMetaData.append(title);
                        // A newline follows the title. The URL and the plain-text parts are then
                        // appended with no separator between them.
                        resultMetaData.append("\n");
                    }
                    
                    ArrayList<MetaValueItem> urlList = metaData.getMetaData("url");
                    if (urlList.size() > 0) {
                        String linkText = urlList.get(0).metaValue;
                        resultMetaData.append(linkText);
                    }
                    
                    ArrayList<MetaValueItem> plainList = metaData.getMetaData("plain_text");
                    int textCount = plainList.size();
                    if (textCount > 0) {
                        for (int idx = 0; idx < textCount; idx++) {
                            MetaValueItem metaValue = plainList.get(idx);
                        
                            if (metaValue != null){
                                String metaText = metaValue.metaValue;
                                resultMetaData.append(metaText);
                            }
                        }            
                    }
                
                }
            }
            
            
        }
        if(cursor != null) {
            cursor.close();
        }

           // Runs even when the query returned nothing. With no images and no text, it logs and
           // shares nothing.
           shareContents(context, imageUriList, resultMetaData);
    }
    
    public static boolean shareImage(Context context, String imagePath){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath.startsWith("file://") ? imagePath.toString()
        : "file://" + imagePath.toString()));
        context.startActivity(createChooser(context, share,
                context.getString(R.string.menu_share_via)));     

        // Always returns true; a failed start surfaces as an exception, not as false.
        return true;
    }

    public static Intent createChooser(Context context, Intent baseIntent, String title) {
        List<LabeledIntent> targetIntents = new ArrayList<LabeledIntent>();  
        List<HashMap<String,String>> activityInfoList = new ArrayList<HashMap<String,String>>();
        // Resolves only on action and MIME type, so every app able to take that type is listed,
        // whatever extras the base intent carries.
        Intent dummy = new Intent(baseIntent.getAction());
        dummy.setType(baseIntent.getType());
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(dummy, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                if (context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                    continue;
                }
                HashMap<String,String> info = new HashMap<String,String>();
                info.put("packageName", resolveInfo.activityInfo.packageName);
                info.put("className", resolveInfo.activityInfo.name);
                // Icon and label resource ids are stored as strings in the map and parsed back to
                // ints below.
                info.put("packageIcon", String.valueOf(resolveInfo.icon));
                info.put("packageLabel", String.valueOf(resolveInfo.labelRes));
                // String.valueOf turns a null label into the string "null", so the comparator
                // below never receives null.
                info.put("simpleName",
                        String.valueOf(resolveInfo.activityInfo
                                .loadLabel(context.getPackageManager())));
                activityInfoList.add(info);
            }
            if (!activityInfoList.isEmpty()) {
                Collections.sort(activityInfoList,
                        new Comparator<HashMap<String, String>>() {
                            @Override
                            public int compare(HashMap<String, String> map1, 
                                               HashMap<String, String> map2) {
                                return (map1.get("simpleName")).compareTo(map2.get("simpleName"));
                            }
                });
                
                for (HashMap<String, String> metaInfo : activityInfoList) {
                    int label = -1, icon = -1;
                    try {
                        label = Integer.parseInt(metaInfo.get("packageLabel"));
                        icon = Integer.parseInt(metaInfo.get("packageIcon"));
                    } catch (Exception e) {
                        SemLogger.error(TAG, "cannot parse label, icon!!" +e);
                    }  
                    LabeledIntent targetIntent = 
                            new LabeledIntent((Intent) baseIntent.clone(), metaInfo.get("packageName"), label, icon);
                    targetIntent.setPackage(metaInfo.get("packageName"));  
                    targetIntent.setClassName(metaInfo.get("packageName"),metaInfo.get("className"));
                    
                    targetIntents.add(targetIntent);  
                }
    
                // Intent.createChooser takes one main intent, so the last sorted target is removed
                // and used as that intent. The rest are offered through EXTRA_INITIAL_INTENTS.
                Intent chooserIntent =
                        Intent.createChooser(targetIntents.remove(targetIntents.size() - 1), title);
                
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, 
                        targetIntents.toArray(new Parcelable[0]));           
                
                return chooserIntent;
            }
        }
        // Used when nothing resolves or every match belongs to this package; the system chooser
        // then resolves the base intent itself.
        return Intent.createChooser(baseIntent, title);
    }

    /**
     * Unlike shareContents, this applies no 100-item cap. It returns null when the query fails or
     * matches no rows, and a possibly empty list when rows exist but none have an image path.
     */
    public static ArrayList<Uri> getUriListFromIds(Context context, long[] shareContentsIds) {
        StringBuilder sbSelection = new StringBuilder();

        ArrayList<Uri> imageUriList = null;
        sbSelection.append("_id");
        sbSelection.append(" IN(");
        final int contentsCount = shareContentsIds.length;

        for (int i = 0; i < contentsCount; i++) {
            sbSelection.append(shareContentsIds[i]);

            if(i != contentsCount -1){
                sbSelection.append(", ");
            }
        }
        sbSelection.append(")");

        String[] projection =
                        new String[]{"_id",
                                     "crop_image_path"};


        Cursor cursor = context.getContentResolver().query(Constants.CLIPPED_DATA_URI,
                projection, sbSelection.toString(),
                null, null);


        if(cursor != null && cursor.getCount() > 0) {
            imageUriList = new ArrayList<Uri>();

            while(cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.
                        getColumnIndex("crop_image_path"));
                if(imagePath != null && !imagePath.isEmpty()) {
                    imageUriList.add (Uri.parse("file://" +imagePath));
                }
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        return imageUriList;
    }

    
}
