/*
 * Stores a shared image as a clip. It accepts image MIME types, or a wildcard type whose URI
 * points into the external media images collection or decodes as an image. doWork resolves the URI
 * to a readable file path: it uses the MediaStore DATA column when that names an existing file
 * outside the app's own data directory, and otherwise copies the stream into clip storage; file
 * URIs are used directly, with the same data-directory check. resizeAndSaveImage then decodes the
 * bounds, downsamples, resizes and rotates the bitmap, and writes a PNG copy. It then inserts a
 * Content row and batches metadata rows for the source path, title, text and location.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.datamanger.ContentManager.Content;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.datamanger.MetaManager.Meta;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.ImageUtility;
import com.samsung.android.app.pinboard.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AddImageWorker extends AddContentWorker {
    private static final String TAG = "AddImageWorker";

    public AddImageWorker(Context context, WorkerManager workerManager) {
        super(context, workerManager);
    }

    @Override
    public boolean isPossibleToHandle(SharedData sharedData) {
        boolean bPossibleToHandle = false;
        // Only the MIME type and URI are inspected; image data is read only for a wildcard type
        // whose URI lies outside the media images collection.
        String type = sharedData.getType();

        if (type != null) {
            if (type.startsWith("image/")) {
                bPossibleToHandle = true;
                Log.v(TAG, "AddImageWorker can handle this!");
            } else if ("*/*".equals(type)) {
                Uri uri = sharedData.getUri();
                if (uri != null) {
                    String uriStr = uri.toString();
                    if (uriStr.startsWith("content://media/external/images/")
                            || isImageFile(uri)) {
                        bPossibleToHandle = true;
                        Log.v(TAG, "AddImageWorker can handle this!");
                    }
                }
            }
        }

        return bPossibleToHandle;
    }

    @Override
    public void doWork() {
        // Throws IllegalArgumentException when setData was never called.
        super.doWork();
        SharedData sharedData = getData();
        String filePath = null;
        Uri uri = sharedData.getUri();
        // Any text shared with the image is kept and later stored as plain_text metadata.
        String plainText = sharedData.getPlainText();
        if (uri == null) {
            sendResponse(ERROR_CODE_NO_CONTENT);
        } else if (isCanceled()) {
            sendResponse(ERROR_CODE_CANCELED);
        } else {
            // Lowercased only for the scheme test; the original uri is still used for the queries,
            // the stream and getPath.
            String uriStr = uri.toString().toLowerCase();
            if (uriStr.startsWith("content://")) {
                String[] filePathProjection = { MediaStore.Images.Media.DATA };
                Context context = getContext();
                // Asks the provider for the DATA column; a provider that does not expose it
                // returns null or an empty cursor, which leaves filePath null.
                Cursor cursorData = context.getContentResolver().query(uri,
                        filePathProjection, null, null, null);
                if (cursorData != null) {
                    if (cursorData.getCount() > 0) {
                        // Only the first row is read.
                        cursorData.moveToNext();
                        int dataIndex = cursorData.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (dataIndex != -1) {
                            filePath = cursorData.getString(dataIndex);
                        }
                    }
                    cursorData.close();
                }

                if (filePath != null) {
                    File f  = null;
                    f = new File(filePath);
                    // A path that does not exist, or that lies under this app's data directory, is
                    // dropped so the content is copied from the stream instead of referenced by
                    // path.
                    if (!f.exists() || isInPrivateDataDir(context, filePath)) {
                        filePath = null;
                    }
                }

                if (filePath == null) {
                    // No usable file path, copy the content into the clip storage
                    String fileName = null;
                    String fileNameProjection = OpenableColumns.DISPLAY_NAME;
                    String[] projection = {fileNameProjection};
                    // The display name is used only for its extension.
                    Cursor cursorFileNames = context.getContentResolver().query(uri, projection, null, null, null);
                    if (cursorFileNames != null) {
                        if (cursorFileNames.getCount() > 0) {
                            cursorFileNames.moveToNext();
                            fileName = cursorFileNames.getString(cursorFileNames.getColumnIndex(fileNameProjection));

                        }
                        cursorFileNames.close();
                    }
                    InputStream inputStream = null;
                    try {
                        inputStream = context.getContentResolver().openInputStream(uri);
                        if (inputStream == null) {
                            sendResponse(ERROR_CODE_NO_CONTENT);
                            return;
                        }

                        // The copy is named by the current millisecond time plus the display
                        // name's extension, e.g. 'photo.jpg' read at time 12345 becomes
                        // '12345.jpg'; a name without a dot falls back to '.png'.
                        if (fileName != null && !fileName.isEmpty()
                                && fileName.lastIndexOf(".") != -1) {
                            String extentionStr = fileName.substring(fileName.lastIndexOf("."));
                            fileName = System.currentTimeMillis() + extentionStr;
                        } else {
                            fileName = System.currentTimeMillis() + ".png";
                        }

                        filePath = FileUtils.getClipStoragePath(context) + fileName;

                        FileOutputStream output = null;
                        try {
                            output = new FileOutputStream(filePath);
                            // Copies in 1 KB chunks until read returns a non-positive count.
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = inputStream.read(buf)) > 0) {
                                output.write(buf, 0, len);
                            }
                        } finally {
                            // The nested finally closes the input stream even when closing the
                            // output throws.
                            try {
                                if (output != null) {
                                    output.close();
                                }
                            } finally {
                                inputStream.close();
                            }
                        }

                    } catch (FileNotFoundException e) {
                        // A failed open or copy leaves filePath null, which is reported below as
                        // ERROR_CODE_NO_CONTENT.
                        filePath = null;
                    } catch (IOException e) {
                        filePath = null;
                    }
                }
            } else if (uriStr.startsWith("file://")) {
                // For file URIs the path is taken directly, subject to the same data-directory
                // rule; any other scheme leaves filePath null.
                filePath = uri.getPath();
                if (filePath != null && isInPrivateDataDir(getContext(), filePath)) {
                    Log.e(TAG, "AddImageWork : path is inside the application data directory");
                    filePath = null;
                }
            }

            // Every failure to find a path ends here as ERROR_CODE_NO_CONTENT; on success the
            // resolved path, which may be the copy in clip storage, goes to resizeAndSaveImage.
            if (filePath == null) {
                Log.e(TAG, "AddImageWork : filePath == null!!!");
                sendResponse(ERROR_CODE_NO_CONTENT);
            } else if (isCanceled()) {
                sendResponse(ERROR_CODE_CANCELED);
            } else {
                int errorCode = resizeAndSaveImage(filePath, plainText);
                sendResponse(errorCode);
            }
        }
    }

    /**
     * Returns ERROR_CODE_NONE, or the code of the first step that fails; the Content insert and
     * the metadata batch happen only when the worker is not canceled.
     */
    private int resizeAndSaveImage(String filePath, String plainText) {
        int errorCode = ERROR_CODE_NONE;
        Context context = getContext();

        if (context == null) {
            Log.e(TAG, "ResizeAndSaveImage : Context is null!");
            errorCode = ERROR_CODE_UNKOWN;
        } else {
            // Captured before decoding, so the stored cropTime is the moment processing began
            // rather than when saving finished.
            long cropTime = System.currentTimeMillis();
            // Check image orientation
            int orientation = ImageUtility.getOrientation(filePath);
            // degrees later drives both the rotation and whether the stored width and height are
            // swapped.
            int degrees = ImageUtility.decodeOrientation(orientation);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;

            FileInputStream fs;
            float imageWidth = 0;
            float imageHeight = 0;
            try {
                fs = new FileInputStream(filePath);
                BitmapFactory.decodeStream(fs, null, options);
                imageWidth = options.outWidth;
                imageHeight = options.outHeight;
                fs.close();
            } catch (FileNotFoundException e) {
                errorCode = ERROR_CODE_FILE_NOT_FOUND;
                e.printStackTrace();
                return errorCode;
            } catch (IOException e) {
                errorCode = ERROR_CODE_UNKOWN;
                e.printStackTrace();
                return errorCode;
            }

            // A file that does not decode as an image leaves outWidth or outHeight non-positive.
            if (imageWidth <= 0 || imageHeight<= 0) {
                Log.e(TAG,"file is not valid width/height:(" + imageWidth + "/" +imageHeight + ")");
                errorCode = ERROR_CODE_UNKOWN;
            } else {
                // Get max image size from dimen.xml(detailview_crop_image_max_width, detailview_crop_image_max_height)
                float imageMaxWidth = context.getResources().getDimension(R.dimen.detailview_crop_image_max_width);
                float imageMaxHeight = context.getResources().getDimension(R.dimen.detailview_crop_image_max_height);

                // If the origin image size is bigger than max image size, scaling is needed
                boolean isExceedMaxWidth = false;
                boolean isExceedMaxHeight = false;
                float scaledWidth = imageWidth;
                float scaledHeight = imageHeight;
                // When neither limit is exceeded, sampleSize stays 1 and the scaled size equals
                // the original.
                int sampleSize = 1;

                if (imageWidth > imageMaxWidth) {
                    isExceedMaxWidth = true;
                }

                if (imageHeight > imageMaxHeight) {
                    isExceedMaxHeight = true;
                }

                // Scaling keeps the aspect ratio and fits the side that exceeds its limit; when
                // both exceed, the longer side is fitted. With limits of 1000 x 1000, a 4000 x
                // 3000 image gives scaledWidth 1000, scaledHeight 750 and sampleSize 4. sampleSize
                // is the integer part of the ratio, so a 1500-wide image gets 1 and is decoded at
                // full size before resizing.
                if (isExceedMaxWidth && !isExceedMaxHeight) {
                    scaledWidth = imageMaxWidth;
                    scaledHeight = (scaledWidth / imageWidth) * imageHeight;
                    sampleSize = (int) (imageWidth / scaledWidth);
                } else if (!isExceedMaxWidth && isExceedMaxHeight) {
                    scaledHeight = imageMaxHeight;
                    scaledWidth = (scaledHeight / imageHeight) * imageWidth;
                    sampleSize = (int) (imageHeight / scaledHeight);
                } else if (isExceedMaxWidth && isExceedMaxHeight) {
                    if (imageWidth > imageHeight) {
                        scaledWidth = imageMaxWidth;
                        scaledHeight = (scaledWidth / imageWidth) * imageHeight;
                        sampleSize = (int) (imageWidth / scaledWidth);
                    } else {
                        scaledHeight = imageMaxHeight;
                        scaledWidth = (scaledHeight / imageHeight) * imageWidth;
                        sampleSize = (int) (imageHeight / scaledHeight);
                    }
                }

                // Resize, Rotate bitmap
                Bitmap imageBitmap = ImageUtility.getScaledBitmapFromPath(filePath, sampleSize);
                // Sampling only divides by an integer factor, so the decoded bitmap is then
                // resized to the exact computed dimensions before rotation.
                imageBitmap = ImageUtility.getResizedBitmap(imageBitmap, (int) scaledWidth, (int) scaledHeight);
                imageBitmap = ImageUtility.rotateImage(imageBitmap, degrees,
                        (int) scaledWidth, (int) scaledHeight, true);

                // Base name only; getUniqueFileName may change it before the file is written.
                String savedPath = FileUtils.getClipStoragePath(context) + "imageClip_" + System.currentTimeMillis()
                        + ".png";
                FileOutputStream out = null;
                String focus_rect = null;
                // Cancellation at this point frees the bitmap and skips both the file write and
                // the database inserts.
                if (isCanceled()) {
                    if (imageBitmap != null) {
                        imageBitmap.recycle();
                    }
                    errorCode = ERROR_CODE_CANCELED;
                } else if (imageBitmap == null) {
                    errorCode = ERROR_CODE_UNKOWN;
                } else {
                    if (imageBitmap != null) {
                        // Face detection runs on the scaled, rotated bitmap before it is recycled.
                        focus_rect = ImageUtility.detectFaceRect(imageBitmap);
                        savedPath = FileUtils.getUniqueFileName(savedPath, "imageClip");

                        boolean saved = false;
                        try {
                            out = new FileOutputStream(savedPath);
                            saved = imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                        } catch (Exception e) {
                            saved = false;
                            e.printStackTrace();
                        }

                        // Recycled here because the pixels are no longer needed once compressed.
                        imageBitmap.recycle();
                        if (!saved) {
                            errorCode = ERROR_CODE_UNKOWN;
                            return errorCode;
                        }
                    }

                    Content contentData = new Content();
                    contentData.categoryId = getCategoryId(); // set default category id
                    contentData.type = "image";
                    contentData.cropTime = cropTime;
                    contentData.cropImagePath = savedPath;
                    // For quarter-turn rotations the stored dimensions are swapped, e.g. scaled
                    // 1000 x 750 at 90 degrees is stored as 750 wide and 1000 high.
                    if (degrees == 90 || degrees == 270) {
                        contentData.cropImageWidth = (int) scaledHeight;
                        contentData.cropImageHeight = (int) scaledWidth;
                    } else {
                        contentData.cropImageWidth = (int) scaledWidth;
                        contentData.cropImageHeight = (int) scaledHeight;
                    }
                    // cropShape 1 marks image clips; the text worker uses 0 and the music worker
                    // 3.
                    contentData.cropShape = 1;
                    contentData.originalContents = null;
                    if (focus_rect != null) {
                        contentData.focusRect = focus_rect;
                    }

                    Uri retUri = ContentManager.insert(context, contentData);
                    if (retUri == null) {
                        errorCode = ERROR_CODE_FAIL_TO_INSERT_DB;
                    } else {
                        // The new row's id is the last URI segment, which Integer.valueOf parses
                        // for every metadata row, so it must be numeric.
                        String clipID = retUri.getLastPathSegment();
                        int idx = 0;
                        Meta metaData = new Meta();
                        metaData.clipdataId = Integer.valueOf(clipID);
                        metaData.key = "file_path_image";
                        // Stores the resolved source path, which may be the time-named copy in
                        // clip storage rather than the shared file.
                        metaData.value = filePath;
                        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                        ops.add(MetaManager.makeInsertOperation(metaData));

                        Meta titleMetaData = new Meta();
                        titleMetaData.clipdataId = Integer.valueOf(clipID);
                        titleMetaData.key = "title";
                        // The title is the file name without its last extension, e.g. 'IMG_1.jpg'
                        // gives 'IMG_1'; a name with no dot is used whole, and a null name adds no
                        // title row.
                        String fileName = FileUtils.getFileName(metaData.value);
                        if (fileName != null && fileName.contains(".")) {
                            titleMetaData.value = fileName.substring(0, fileName.lastIndexOf("."));
                        } else {
                            titleMetaData.value = fileName;
                        }
                        Log.d("AddImageWork", "fileName = " + fileName);
                        if (titleMetaData.value != null) {
                            ops.add(MetaManager.makeInsertOperation(titleMetaData));
                        }

                        if (!TextUtils.isEmpty(plainText)) {
                            Meta metaStringData = new Meta();
                            metaStringData.clipdataId = Integer.valueOf(clipID);
                            metaStringData.key = "plain_text";
                            metaStringData.value = plainText;
                            ops.add(MetaManager.makeInsertOperation(metaStringData));
                        }
                        String locationInfo = getLocationInfo();
                        if (!TextUtils.isEmpty(locationInfo)) {
                            Meta metaLocation = new Meta();
                            metaLocation.clipdataId = Integer.valueOf(clipID);
                            metaLocation.key = "location";
                            metaLocation.value = locationInfo;
                            ops.add(MetaManager.makeInsertOperation(metaLocation));
                        }
                        // All metadata rows go in one applyBatch on the META_URI authority; idx is
                        // 0 and the path row is always present, so the batch always runs.
                        if (ops.size() > idx) {
                            try {
                                context.getContentResolver().applyBatch(
                                        Constants.META_URI.getAuthority(), ops);
                            } catch (RemoteException e) {
                                // Either kind of batch failure maps to
                                // ERROR_CODE_FAIL_TO_INSERT_DB.
                                errorCode = ERROR_CODE_FAIL_TO_INSERT_DB;
                                e.printStackTrace();
                                return errorCode;
                            } catch (OperationApplicationException e) {
                                errorCode = ERROR_CODE_FAIL_TO_INSERT_DB;
                                e.printStackTrace();
                                return errorCode;
                            }
                        }
                    }
                }
            }
        }

        return errorCode;
    }

    /**
     * Canonical paths resolve '..' segments and symbolic links before the comparison, and
     * appending the separator stops a sibling directory whose name merely starts with dataDir from
     * matching. An IOException counts as inside, so an unresolvable path is rejected; a null
     * context counts as outside.
     */
    private boolean isInPrivateDataDir(Context context, String path) {
        if (context == null) {
            return false;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Bounds-only decode of the URI's path that returns true only when positive dimensions were
     * read; any exception, including the one raised for a URI with no path, yields false.
     */
    private boolean isImageFile(Uri uri) {
        boolean isSupportedImage = false;

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            File targetFile = new File(uri.getPath());
            String path = targetFile.getAbsolutePath();
            bitmap = BitmapFactory.decodeFile(path, options);

            if (options.outWidth > 0 && options.outHeight > 0) {
                isSupportedImage = true;
            }
        } catch (Exception e) {
            isSupportedImage = false;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return isSupportedImage;
    }
}
