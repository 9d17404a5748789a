/*
 * Renders views into PNG files for annotated text and saved web pages. captureTextView builds a
 * TextView with one span per annotation, lays it out off screen and hands it to captureView, which
 * draws it onto a white bitmap and writes the file. captureWebView extracts an MHTML archive into
 * a cache folder, then posts two tasks to the main looper one after the other, blocking on a
 * shared lock after each. It reads the result path from a holder filled by the second task. Each
 * method returns the written path, or null when nothing was written.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotationTextView.AnnotationSpan;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CaptureViewUtils {
    private static final String TAG = "CaptureViewUtils";

    public static String captureView(View view, String path) {
        SemLogger.debug(TAG, "capture view[" + view.getWidth() + "/" + view.getHeight() + "] " + path);
        try {
            // Removing any old file first means a failed capture leaves no stale image at the
            // path; a failure to delete is ignored.
            FileUtils.deleteFileIfExists(path);
        } catch (Exception e) {
            // ignore
        }

        String capturePath = null;
        // A view that has not been laid out has zero width or height, so nothing is drawn and null
        // is returned.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            // RGB_565 has no alpha channel, and the white fill beneath the drawing makes
            // transparent areas of the view come out white.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            bitmap.eraseColor(Color.WHITE);
            view.draw(new Canvas(bitmap));

            FileOutputStream fos;
            try {
                fos = new FileOutputStream(path);
                if (null != fos) {
                    boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    bitmap.recycle();
                    fos.close();
                    // The path is returned only after compress has succeeded and close has run
                    // without an IOException.
                    if (compressed) {
                        capturePath = path;
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        SemLogger.debug(TAG, "Capture View result: " + capturePath);

        return capturePath;
    }

    public static String captureTextView(Context context, String capturedText, ArrayList<Annotation> annotationList, String path) {

        SemLogger.debug(TAG, "CaptureTextView: " + capturedText + ", " + annotationList.size());

        // Empty text or an empty annotation list returns null before any view or file is created.
        if (TextUtils.isEmpty(capturedText) || annotationList.isEmpty()) {
            SemLogger.error(TAG, "cannot create image");
            return null;
        }

        TextView textView = new TextView(context);

        Spannable sp = new SpannableString(capturedText);
        for (Annotation annotation : annotationList) {
            int start = annotation.start;
            // The span end is clamped to the text length, and spans starting past the end are
            // skipped; for text of length 10, an annotation 8 to 15 becomes span 8 to 10 and one
            // at 12 to 15 is dropped.
            int end = sp.length() >= annotation.end ? annotation.end : sp.length();
            if (start <= sp.length()) {
                sp.setSpan(new AnnotationSpan(annotation.id, annotation.color, annotation.memo), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(sp);

        // Width is capped at 600 pixels with unbounded height, so long text wraps and grows
        // downward; layout then fixes the measured size so captureView sees nonzero dimensions.
        textView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View
                .MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());

        return captureView(textView, path);
    }

    public static String captureWebView(Context context, String mhtml, String title, ArrayList<Annotation> annotationList, String path) {

        final Object lock = new Object();
        final SizeHolder sizeHolder = new SizeHolder();
        final StringHolder stringHolder = new StringHolder();

        SemLogger.debug(TAG, "CaptureWebView: " + mhtml + ", " + title + ", " + annotationList.size());

        if (!FileUtils.fileExists(mhtml) || annotationList.isEmpty()) {
            SemLogger.error(TAG, "cannot create image");
            return null;
        }

        // The posted tasks run on the main looper, so this method must be called from another
        // thread; on the main thread the waits below would block the very tasks they wait for.
        Handler handler = new Handler(context.getMainLooper());

        String htmlTempDir = context.getExternalCacheDir() + File.separator + "htmltemp" + File.separator;
        MhtmlExtractor mhtmlExtractor = new MhtmlExtractor(context, mhtml);
        // Both tasks receive the extracted page's URL; a null title is passed as an empty string.
        String url = mhtmlExtractor.extract(title != null ? title : "", htmlTempDir);

        // Each task runs on the main thread and notifies the lock when it is done
        synchronized (lock) {
            handler.post(new AnnotationSizeTask(context, lock, sizeHolder, annotationList, url));
            try {
                // The task is posted while this thread holds the lock, so it can only notify
                // after this thread is already waiting.
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The second task needs the size stored by the first, which is why the two post-and-wait
        // steps run in sequence.
        synchronized (lock) {
            handler.post(new AnnotationTextRenderTask(context, sizeHolder, lock, stringHolder, path, annotationList, url));
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The extracted files are removed once rendering finishes; the result is whatever the
        // render task stored in stringHolder.
        FileUtils.deleteRecursively(htmlTempDir);

        return stringHolder.text;
    }
}
