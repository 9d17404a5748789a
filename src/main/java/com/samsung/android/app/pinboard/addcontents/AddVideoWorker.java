package com.samsung.android.app.pinboard.addcontents;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.ImageUtility;
import com.samsung.android.app.pinboard.util.Log;

import java.util.ArrayList;

public class AddVideoWorker extends AddContentWorker {

    public AddVideoWorker(Context c, WorkerManager m) {
        super(c, m);
    }
    private final String TAG = "AddVideoWorker";
    @Override
    public boolean isPossibleToHandle(SharedData data) {

        String type = data.getType();

        if (type == null) {
            return false;
        } else if (type.startsWith("video/")) {
            Log.v(TAG, "AddVideoWorker can handle this!");
            return true;
        } else if("*/*".equals(type)){
            Uri uri = data.getUri();
            if(uri==null){
                return false;
            }
            if(uri.toString().startsWith("content://media/external/video/")){
                Log.v(TAG, "AddVideoWorker can handle this!");
                return true;
            }
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension of the uri's last segment is mapped to a MIME type; "clip.mp4" maps to
            // a video type and is accepted.
            String ext = FileUtils.getFileExt(uri.getLastPathSegment());
            String typeFromExt = mime.getMimeTypeFromExtension(ext);
            if(typeFromExt!=null&&typeFromExt.startsWith("video/")){
                return true;
            }
            return false;
        }

        return false;
    }

    @Override
    public void doWork() {
        super.doWork();
        SharedData data = getData();
        Context mContext = getContext();
        String filePath = null;
        int err = 0;
        Uri uri = data.getUri();
        filePath = VideoUtils.getRealPath(mContext, uri);
        BitmapDrawable bitmapDrawabe = VideoUtils.getThumbnailBitmapDrawable(mContext, filePath);

        // Thumbnail extraction has already run, so a cancel during it takes effect only here.
        if (isCanceled()) {
            sendResponse(6);
            return;
        }

        String thumbPath = null;
        String faceRectStr = null;
        // With no thumbnail, thumbPath and faceRectStr stay null and the clip is still inserted.
        if (bitmapDrawabe != null) {
            thumbPath = ImageUtility.saveDrawble2JpgFile(mContext,bitmapDrawabe,"videothumanil_");
            Bitmap bitmap = bitmapDrawabe.getBitmap();
            faceRectStr = ImageUtility.detectFaceRect(bitmap);
        }

        err = insertDB(filePath, thumbPath, faceRectStr, data.getPlainText());
        sendResponse(err);
    }

    private int insertDB(String filePath, String thumbPath, String faceRectStr, String plainText) {
        int err = 0;
        Context mContext = getContext();
        ContentManager.Content content = new ContentManager.Content();
        content.categoryId = getCategoryId();
        content.type = "video";
        content.cropTime = System.currentTimeMillis();
        content.cropImagePath = thumbPath;
        content.focusRect = faceRectStr;
        // Placeholder size, replaced below when valid bounds are read from the thumbnail file.
        content.cropImageWidth = 10;
        content.cropImageHeight = 10;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the image header for its width and height, without decoding pixels into
            // memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(thumbPath, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                content.cropImageWidth = options.outWidth;
                content.cropImageHeight=options.outHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the bounds ends the insert with code 1, before any row
            // is written.
            return 1;
        }
        content.cropShape = 3;
        content.originalContents = null;
        Uri retUri = ContentManager.insert(mContext, content);
        if (retUri != null) {
            String clipID = retUri.getLastPathSegment();
            // The metadata rows are collected and applied in one applyBatch call rather than
            // inserted one at a time.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            MetaManager.Meta meta = new MetaManager.Meta();
            meta.clipdataId = Integer.valueOf(clipID);
            meta.key = "file_path_video";
            meta.value = filePath;
            operations.add(MetaManager.makeInsertOperation(meta));

            meta = new MetaManager.Meta();
            meta.clipdataId = Integer.valueOf(clipID);
            meta.key = "title";
            // The title is the file name up to its last dot: "trip.mp4" gives "trip", "a.b.mp4"
            // gives "a.b".
            String fileName = FileUtils.getFileName(filePath);
            // a file name without extension is used as the title unchanged
            int dotIndex = fileName.lastIndexOf(".");
            meta.value = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
            Log.d("AddVideoWork", "fileName = "+fileName);
            operations.add(MetaManager.makeInsertOperation(meta));
            
            // The shared text is stored only when present.
            if(!TextUtils.isEmpty(plainText)){
                meta = new MetaManager.Meta();
                meta.clipdataId = Integer.valueOf(clipID);
                meta.key = "plain_text";
                meta.value = plainText;  
                Log.d("AddVideoWork", "plainText = "+plainText);
                operations.add(MetaManager.makeInsertOperation(meta));
            }

            String location = getLocationInfo();
            if (!TextUtils.isEmpty(location)) {
                MetaManager.Meta locationMeta = new MetaManager.Meta();
                locationMeta.clipdataId = Integer.valueOf(clipID);
                locationMeta.key = "location";
                locationMeta.value = location;
                operations.add(MetaManager.makeInsertOperation(locationMeta));
            }
           
            if (operations.size() > 0) {
                try {
                    mContext.getContentResolver()
                            .applyBatch(Constants.META_URI.getAuthority(), operations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A batch failure returns 5, but the content row inserted above stays.
                    err = 5;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    err = 5;
                }
            }
        }
        
        // 5 when the content insert returned null and no metadata was written.
        if (retUri == null) {
            err = 5;
        }
        return err;
    }
}
