/*
 * Bitmap helpers for decoding, resizing, rotating by EXIF orientation, face-focus lookup and JPEG
 * saving. Most methods swallow failures and return null or the input bitmap, so callers must check
 * results. calculateInSampleSize picks the power-of-two factor that getScaledBitmapFromPath then
 * passes to the decoder.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;

import com.dmc.android.face.alwaysFDEngine;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtility {
    private static final String TAG = "Pinboard";

    public static Bitmap  getScaledBitmapFromPath(String mPath, int iSimpleSize) {

        Bitmap resized = null;

        try {
            BitmapFactory.Options bnd = new BitmapFactory.Options();

            // A sample size of 4 decodes a quarter of the width and height, which is one sixteenth
            // of the pixels.
            bnd.inSampleSize = iSimpleSize;

            resized = BitmapFactory.decodeFile(mPath, bnd);

        } catch (Exception e) {
        }
        return resized;
    }

    public static Bitmap getResizedBitmap(Bitmap cur, int iWidth, int iHeight) {

        Bitmap resized = null;

        // Resize the bitmap.
        try {
            resized = Bitmap.createScaledBitmap(cur, iWidth, iHeight, true);

        } catch (Exception e) {
        }
        return resized;
    }

    public static int decodeOrientation(int exif) {
        int iRotate = 0;

        // Only the three listed EXIF values rotate; any other value, including -1 from
        // getOrientation, gives 0.
        switch (exif) {
            case 3:
                iRotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                iRotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                iRotate = 270;
                break;
        }
        return iRotate;
    }

    public static int getOrientation(String scrPath) {
        ExifInterface ei;
        int iRotate = -1;

        try {
            ei = new ExifInterface(scrPath);
            // Gives -1 when the tag is absent or the file cannot be read.
            iRotate = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return iRotate;
    }

    public static Bitmap rotateImage(Bitmap bitmap, int degree, BitmapFactory.Options optionsDecode,
            boolean recycle) {
        return rotateImage(bitmap, degree, optionsDecode.outWidth, optionsDecode.outHeight,
                recycle);
    }
    public static Bitmap rotateImage(Bitmap bitmap, int degree, int iWidth,
            int iHeight,
            boolean recycle) {
        // Zero or negative degrees return the input unchanged, so a 0 from decodeOrientation means
        // no copy is made.
        if (null == bitmap || 0 >= degree) {
            return bitmap;
        }

        Matrix m = new Matrix();
        m.postRotate(degree);
        // The source rectangle runs from 0,0 to iWidth,iHeight, so these must not exceed the
        // bitmap's own size; the overload passes the decoder's outWidth and outHeight.
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, iWidth, iHeight,
                m, false);

        if (recycle && !bitmap.equals(rotateBitmap)) {
            bitmap.recycle();
        }
        return rotateBitmap;
    }

    public static String detectFaceRect(Bitmap bitmap) {
        String strResult = null;

        if (null != bitmap) {
            int iWidth = bitmap.getWidth();
            int iHeight = bitmap.getHeight();

            // Bitmaps one pixel wide or high are not passed to alwaysFDEngine and give null.
            if (iWidth > 1 && iHeight > 1) {
                strResult = alwaysFDEngine.getFaceFocus(bitmap, iWidth, iHeight);
            }
        }
        return strResult;
    }

    /* save Drawble to jpg file type*/
    public static String saveDrawble2JpgFile(Context appContext, BitmapDrawable bitmapDrawable,
            String ent_title) {
        android.graphics.Bitmap bitmap = bitmapDrawable.getBitmap();
        android.graphics.Bitmap.CompressFormat format = android.graphics.Bitmap.CompressFormat.JPEG;
        FileOutputStream fs_out = null;
        if (ent_title == null)
            ent_title = "";
        String path = FileUtils.getStoragePath(appContext)
                + ent_title
                + System.currentTimeMillis() + ".jpg";
        // The first candidate is the storage path, then the title, then the millis and ".jpg".
        // getUniqueFileName changes it only if that file already exists, reusing the title as
        // prefix.
        path = FileUtils.getUniqueFileName(path, ent_title);

        try {
            fs_out = new FileOutputStream(path);
            // Uses JPEG quality 80; any exception makes the method return null instead of the
            // path.
            bitmap.compress(format, 80, fs_out);
            if (fs_out != null)
                fs_out.close();
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
            PinboardUtils.closeQuietly(fs_out);
        }
        return path;
    }

    public static int calculateInSampleSize(int nImageWidth, int nImageHeight, int nReqWidth, int nReqHeight) {
        int nInSampleSize = 1; // Default

        // If width or height is greater than user's resiger size,
        // calculate insamplesize.
        if (nImageHeight > nReqHeight || nImageWidth > nReqWidth) {
            // For example, a 4000x3000 image requested at 500x500 halves to 2000x1500, and the
            // size grows from 1 to 2 to 4. It stops because 1500/4 = 375 is not above 500, so
            // decoding at 4 gives 1000x750, still at least the requested size. An image already
            // within the request keeps 1.
            nImageHeight = nImageHeight / 2;
            nImageWidth = nImageWidth / 2;
            // Calculate the largest input sample size that is a power of 2 and keep
            // height and width larger than the requested height and width.
            while (nImageHeight / nInSampleSize > nReqHeight
                    && nImageWidth / nInSampleSize > nReqWidth) {
                nInSampleSize *= 2;
            }
        }
        return nInSampleSize;

    }
}
