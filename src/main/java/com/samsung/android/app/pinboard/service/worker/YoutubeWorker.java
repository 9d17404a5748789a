/*
 * Saves a shared YouTube link as a pinboard item. canHandle accepts plain text with no URI from
 * which a video id can be extracted. process fetches the title through the YouTube Data API. Only
 * when that succeeds does it post a ThumbnailInitTask to the handler and block on lock for up to
 * 10 seconds, after which saveYoutubeItem stores the item. The item is an image item when the
 * thumbnail field holds a bitmap and a text item otherwise, with URL, title and plain text written
 * as metadata in one batch.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.youtube.DeveloperKey;
import com.samsung.android.app.pinboard.youtube.YoutubeUrlHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeWorker extends ShareWorker {

    /**
     * Monitor that process waits on after posting the thumbnail task. The wait ends when the
     * monitor is notified or after 10 seconds.
     */
    final Object lock;

    /**
     * Read by process once the wait ends and passed to saveYoutubeItem. Null there makes the item
     * a text item, or fails with -104 when there is no source text.
     */
    Bitmap thumbnail;

    // + <VIDEO_ID> + "&key=" + <YOUTUBE_DATA_API_KEY>
    private final String apiUrlPrefix = "https://www.googleapis.com/youtube/v3/videos?id=";
    /**
     * Restricts the response to each item's snippet title, so the JSON carries
     * items[0].snippet.title and little else.
     */
    private final String apiUrlSuffix = "&fields=items(snippet(title))&part=snippet";
    /**
     * Runs the thumbnail task on its looper's thread after a 200 ms delay.
     */
    private final Handler handler;

    public YoutubeWorker(Context context, Handler handler) {
        super(context);

        lock = new Object();

        this.handler = handler;
    }

    @Override
    public boolean canHandle(SharedData data) {
        String url = data.getPlainText();
        // Any item with a URI is rejected, and the text must be non-empty and yield a non-empty
        // video id.
        if (data.getUri() == null && !TextUtils.isEmpty(url) && YoutubeUrlHelper.extractVideoId(url).length() > 0) {
            SemLogger.verbose("YoutubeWorker", "YoutubeWorker can handle this!");
            return true;
        }
        return false;
    }

    @Override
    public WorkResult process(int categoryId, SharedData data) {
        String sourceText = data.getPlainText();

        String videoId = YoutubeUrlHelper.extractVideoId(sourceText);
        TitleResult titleResult = fetchVideoInfo(videoId);
        String title = titleResult.title;

        // Thumbnail loading starts only after a title was fetched successfully. Any other case
        // returns the fetch's result code, for example -140 for HTTP 403.
        if (titleResult.resultCode == 0 && !TextUtils.isEmpty(title)) {

            // A one-element array lets the posted task share a result slot with this method. Here
            // its value is only logged.
            final int[] result = new int[1];
            handler.postDelayed(new ThumbnailInitTask(this, result, videoId), 200);

            result[0] = -103;
            // Wait for the thumbnail listener, at most 10 seconds
            synchronized (lock) {
                try {
                    // Blocks this thread for at most 10000 ms. Saving then continues with whatever
                    // thumbnail holds, whether or not a thumbnail arrived.
                    lock.wait(10000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for callers, and the item is still saved
                    // afterwards.
                    Thread.currentThread().interrupt();
                }
            }

            SemLogger.debug("YoutubeWorker", "result : " + result[0]);

            return saveYoutubeItem(categoryId, thumbnail, sourceText, title);
        }

        // fail
        SemLogger.debug("YoutubeWorker", "Fail to get title: " + titleResult.resultCode + ", " + title);
        return new WorkResult(titleResult.resultCode);
    }

    @Override
    public String getName() {
        return "YouTube";
    }

    private TitleResult fetchVideoInfo(String videoId) {
        TitleResult result = new TitleResult();
        InputStream inStream = null;
        HttpURLConnection urlConnection = null;
        // For example, for id abc the URL is the prefix, then abc, then &key= and the key, then
        // the fields and part suffix.
        final String youtubeApiUrl = apiUrlPrefix + videoId + "&key=" + DeveloperKey.getYoutubeApiKey() + apiUrlSuffix;
        try {
            urlConnection = (HttpURLConnection) new URL(youtubeApiUrl.toString()).openConnection();
            if (urlConnection != null) {
                // Both the connect step and reads have a timeout.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.setUseCaches(false);

                // 403 maps to -140. 200 starts at -141 and becomes 0 only once a title is parsed.
                // Other statuses leave resultCode as TitleResult initializes it.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                    result.resultCode = -140;
                } else if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    result.resultCode = -141;
                    
                    inStream = urlConnection.getInputStream();
                    StringBuilder builder = new StringBuilder();
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(inStream));
                    String line = null;
                    // readLine drops line breaks, which the JSON parser does not need.
                    while ((line = bReader.readLine()) != null) {
                        builder.append(line);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(builder.toString());
                        // getJSONArray throws when items is missing, so such a body ends in the
                        // catch below with code -141.
                        JSONArray jsonArray = jsonObject.getJSONArray("items");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject object = jsonArray.getJSONObject(0);
                            if (object != null) {
                                JSONObject snippet = object.getJSONObject("snippet");
                                if (snippet != null) {
                                    result.title = snippet.getString("title");
                                    // Success is set only after a title string was read, so an
                                    // empty items array leaves -141.
                                    result.resultCode = 0;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                SemLogger.debug("YoutubeWorker", "fail to bind connection");
                result.resultCode = -141;
            }
        } catch (IOException e) {
            // Network failures, timeouts included, report -141, the same code as an unusable body.
            result.resultCode = -141;
            e.printStackTrace();
        } finally {
            // The stream and the connection are closed on every path, and a failure to close is
            // ignored.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    private WorkResult saveYoutubeItem(int categoryId, Bitmap thumbnailBitmap, String sourceText, String title) {
        Context context = getContext();
        // Save hotspot data for loaded YouTube thumbnail
        if (context == null) {
            // With no context there is no provider access, so -10 is returned before anything is
            // written.
            return new WorkResult(-10);
        }
        
        ClipData2 clipData = new ClipData2();
        clipData.categoryId = categoryId;
        clipData.type = "youtube";
        clipData.cropTime = System.currentTimeMillis();
        if (thumbnailBitmap != null) {
            String imagePath = FileUtils.getStoragePath(context) + "youtube_thumb_" + System.currentTimeMillis() + ".jpg";
            imagePath = FileUtils.makeUniqueFilePath(imagePath, "youtube_thumb");
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(imagePath);
                // JPEG at quality 80; a failed open leaves imagePath unset, and the item is stored
                // as text.
                thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 80, output);
                clipData.cropImagePath = imagePath;
                clipData.cropImageWidth = thumbnailBitmap.getWidth();
                clipData.cropImageHeight = thumbnailBitmap.getHeight();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                clipData.type = "text";
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // -----------------------------------------------
            // Find hotspot data for Youtube thumbnail
            // -----------------------------------------------
            Bitmap b = null;

            // Convert thumbnail result to bitmap
            BitmapFactory.Options options = new BitmapFactory.Options();
            InputStream isThumb = null;
            try {
                // The JPEG just written is read back and decoded, so face detection sees the
                // compressed image rather than the bitmap passed in.
                isThumb = new FileInputStream(imagePath);
            }catch(FileNotFoundException e) {
                e.printStackTrace();
            }

            // Face detection runs only when the saved file could be reopened. Otherwise focusRect
            // stays unset.
            if (isThumb != null) {
                b = BitmapFactory.decodeStream(isThumb, null, options);
                
                try {
                    isThumb.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Find hotspot region
                clipData.focusRect = BitmapUtils.detectFaceRegion(b);
            }
        } else {
            SemLogger.debug("YoutubeWorker", "loaded youtube thumbnail is null");
            if (TextUtils.isEmpty(sourceText)) {
                SemLogger.debug("YoutubeWorker", "sourtext is also null");
                // With neither a thumbnail nor text there is nothing to store, so -104 ends the
                // work.
                return new WorkResult(-104);
            }
            clipData.type = "text";
            // No thumbnail but source text exists: continue and add it as text data
        }

        clipData.cropShape = 4;
        clipData.originalContents = null;

        Uri cropItemUri = ContentManager.insertCropItem(context, clipData);
        if (cropItemUri != null) {
            String itemId = cropItemUri.getLastPathSegment();

            // process insert database
            // URL
            ClipMeta meta = new ClipMeta();
            // The item id taken from the URI's last segment must parse as an integer.
            meta.clipId = Integer.valueOf(itemId);
            meta.metaKey = "url";
            // The URL row is always added, so the batch never runs empty.
            meta.metaValue = YoutubeUrlHelper.normalizeUrl(sourceText);

            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            operations.add(MetaDataHelper.buildInsertOp(meta));

            // title
            if (!TextUtils.isEmpty(title)) {
                meta = new ClipMeta();
                meta.clipId = Integer.valueOf(itemId);
                meta.metaKey = "title";
                meta.metaValue = title;
                
                operations.add(MetaDataHelper.buildInsertOp(meta));
                // The title is indexed with the item id before the batch is applied.
                PinboardUtils.indexViewAction(getContext(), title, itemId);
            }

            // plain text
            if (clipData.type == "text" && !TextUtils.isEmpty(sourceText)) {
                // Plain text is stored only for text items. These arise when no thumbnail bitmap
                // was passed or its file could not be opened.
                meta = new ClipMeta();
                meta.clipId = Integer.valueOf(itemId);
                meta.metaKey = "plain_text";
                meta.metaValue = sourceText;
                operations.add(MetaDataHelper.buildInsertOp(meta));
            }
            String location = getLocation(); // Location
            if (!TextUtils.isEmpty(location)) {
                meta = new ClipMeta();
                meta.clipId = Integer.valueOf(itemId);
                meta.metaKey = "location";
                meta.metaValue = location;
                operations.add(MetaDataHelper.buildInsertOp(meta));
            }
            
            if (operations.size() > 0) {
                try {
                    // A failed batch returns -132 without the URI, even though the crop item was
                    // already inserted.
                    context.getContentResolver().applyBatch(SmartClipUris.AuthorityProvider.getAuthority(), operations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return new WorkResult(-132);
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return new WorkResult(-132);
                }
            }
        } else {
            return new WorkResult(-132);
        }

        // 0 with the new item's URI marks success.
        return new WorkResult(0, cropItemUri);
    }

}
