/*
 * Static helpers for image files and bitmaps: sampled decoding, scaling, EXIF-based rotation,
 * face-region lookup, JPEG saving and choosing a compression format by extension. The decode and
 * scale helpers swallow exceptions and yield null, so their results must be checked.
 * readExifOrientation feeds orientationToDegrees, whose result is in the form rotateBitmap takes.
 * Face detection is handed to a bitmap processor, and the result comes back as a comma-separated
 * rectangle string or null.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;

import com.samsung.android.app.pinboard.compat.BitmapProcessorProvider;
import com.samsung.android.app.pinboard.compat.FaceRect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapUtils {


    public static Bitmap decodeSampledBitmap(String filePath, int sampleSize) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 4 keeps every fourth pixel in each direction, so a 4000x3000 file
            // decodes to 1000x750. calculateInSampleSize can supply this value.
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch(Exception e) {

        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int tw, int th) {
        Bitmap resized = null;
        try {
            // Filtering is on. Any failure, such as a null source or a non-positive size, leaves
            // the result null.
            resized = Bitmap.createScaledBitmap(bitmap, tw, th, true);
        } catch(Exception e) {

        }
        return resized;
    }


    public static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                // Unknown codes, the -1 from readExifOrientation and the mirrored orientations all
                // map to 0, meaning no rotation.
                return 0;
        }
    }

    public static int readExifOrientation(String filePath) {
        int exifOrientation = -1;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();

            // An unreadable file yields -1, the same value as a file with no orientation tag.
            return exifOrientation;
        }

        exifOrientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, -1);
        return exifOrientation;
    }

    public static Bitmap rotateBitmap(Bitmap source, int degrees, int w, int h, boolean recycle) {
        // A null source, or zero or negative degrees, comes back unchanged with no copy made.
        if (source == null || degrees <= 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // w and h select the region of the source to rotate, starting at its top-left corner. They
        // must not exceed the source size, or createBitmap throws.
        Bitmap b = Bitmap.createBitmap(source, 0, 0, w, h, matrix, false);
        if(recycle) {
            // createBitmap may return the source itself, so the source is recycled only when a new
            // bitmap was made.
            if (!source.equals(b)) source.recycle();
        }
        source = null;
        return b;
    }

    public static String detectFaceRegion(Bitmap bmpSrc) {
        if (bmpSrc != null) {
            int w = bmpSrc.getWidth();
            int h = bmpSrc.getHeight();

            // Bitmaps only one pixel wide or high are never passed to the detector.
            if ((w > 1) && (h > 1)) {
                return detectFaceRect(bmpSrc, w, h);
            }
        }
        return null;
    }

    /**
     * Synchronized on the class, so only one detection runs at a time across all callers.
     */
    public static synchronized String detectFaceRect(final Bitmap src, int w, int h) {
        int face = 0;
        ArrayList<FaceRect> faces = new ArrayList<FaceRect>();

        try {
            face = BitmapProcessorProvider.getInstance().processBitmap(src, faces);
        } catch (NoClassDefFoundError e) {
            SemLogger.error("Pinboard", "Face detection is not supported");
        }

        int index = -1;
        // The last face in the list with positive width is kept. With two valid faces, the second
        // one's bounds are returned.
        for (int i = 0; i < face; i++) {
            if (faces.get(i).bounds.width() > 0) {
                index = i;
            }
        }

        if (index != -1) {
            StringBuilder buf = new StringBuilder();
            Rect faceRect = faces.get(index).bounds;
            // The format is left,top,right,bottom. Example: a 100x120 box at (10,20) gives
            // 10,20,110,140.
            buf.append(faceRect.left).append(",");
            buf.append(faceRect.top).append(",");
            buf.append(faceRect.right).append(",");
            buf.append(faceRect.bottom);

            String rt = buf.toString();
            SemLogger.verbose("FaceDetection", "face is detected : " + rt);
            return rt;
        } else {
            SemLogger.verbose("FaceDetection", "face is not detected");
            return null;
        }
    }


    public static String saveBitmapToFile(Context appContext, BitmapDrawable bd, final String title) {
        Bitmap bitmap = bd.getBitmap();
        String name = title;
        if (name == null) name = "";
        // The file name is the title plus the current milliseconds plus .jpg, placed under the
        // storage path. A null title gives a name made of the time alone.
        String filePath = FileUtils.getStoragePath(appContext) + name + System.currentTimeMillis() + ".jpg";

        // If a file already exists at the path, the timestamp part is increased until the path is
        // free.
        filePath = FileUtils.makeUniqueFilePath(filePath, name);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // Saves as JPEG at quality 80. Any exception, including failure to open the stream,
            // makes the method return null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            if (out != null) {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            filePath = null;
        }
        return filePath;
    }


    public static int calculateInSampleSize(int w, int h, int rw, int rh) {
        // Raw height and width of image
        final int height = h;
        final int width = w;
        int inSampleSize = 1;

        // Sampling starts when either side exceeds the request, but each doubling needs both
        // halved sides to stay above it.
        if (height > rh || width > rw) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (((halfHeight / inSampleSize) > rh) && ((halfWidth / inSampleSize) > rw)) {
                // Example: 4000 wide and 3000 high with a 500x500 request gives halves of 2000 and
                // 1500. The loop passes at 1 and 2 and fails at 4, because 1500/4 is 375, so the
                // result is 4.
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static String getImageExtension(String filePath) {
        String ext = "";
        if (filePath != null && filePath.contains(".")) {
            // Only the text after the last dot counts.
            ext = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
            // unsupported formats fall back to png
            if (!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("JPEG")
                    && !ext.equalsIgnoreCase("webp") && !ext.equalsIgnoreCase("png")) {
                // Example: 'photo.GIF' becomes png, while 'photo.JPEG' keeps 'JPEG' as written,
                // since the match ignores case.
                ext = "png";
            }
        }
        // A null path, or one with no dot, gives the empty string.
        return ext;
    }

    public static Bitmap.CompressFormat getCompressFormat(String ext) {
        Bitmap.CompressFormat compressFormat = null;
        // Anything other than jpg, jpeg or webp maps to PNG, including the empty string. A null
        // ext throws.
        if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("JPEG")) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (ext.equalsIgnoreCase("webp")) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            compressFormat = Bitmap.CompressFormat.PNG;
        }
        return compressFormat;
    }
}
