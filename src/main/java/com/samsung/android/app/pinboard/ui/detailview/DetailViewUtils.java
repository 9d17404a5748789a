/*
 * Static helpers for the detail view: blank checks and newline flattening for strings, list and
 * byte-array conversions, classifying a view's vertical position against the screen, and an EGL
 * query for the largest pbuffer width over all configurations.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class DetailViewUtils {
    private static String logTag = DetailViewUtils.class.getSimpleName();

    /**
     * Returns false for null, empty or whitespace-only input; "  " trims to length 0 and gives
     * false.
     */
    public static boolean isNotBlank(String s) {
        if (s != null && !TextUtils.isEmpty(s) && s.trim().length() != 0) {
            return true;
        }
        return false;
    }

    public static String replaceNewlines(String s) {
        if (s == null) {
            return null;
        }

        return s.replace("\n", " ");
    }

    /**
     * Each long is narrowed by a cast that keeps only the low 32 bits, so 4294967297L becomes 1. A
     * null list or null element throws.
     */
    public static ArrayList<Integer> toIntegerList(ArrayList<Long> longList) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (long each : longList) {
            ids.add((int) each);
        }

        return ids;
    }

    /**
     * Bytes are decoded with the default charset and should read as four comma-separated numbers,
     * such as "0.1,0.2,0.5,0.9"; null input returns four zeros. With limit 4 the last part keeps
     * any further commas. Fewer than four parts throw ArrayIndexOutOfBoundsException, and
     * non-numeric parts throw NumberFormatException.
     */
    public static float[] parseFloatArray(byte[] array) {
        float[] crop = new float[4];
        if (array != null) {
            String arrayStr = new String(array, 0, array.length);
            String[] cropStr = arrayStr.split(",", 4);
            crop[0] = Float.valueOf(cropStr[0]).floatValue();
            crop[1] = Float.valueOf(cropStr[1]).floatValue();
            crop[2] = Float.valueOf(cropStr[2]).floatValue();
            crop[3] = Float.valueOf(cropStr[3]).floatValue();
        }
        return crop;
    }

    // 0: on screen, 1: well above the screen, 2: otherwise off screen
    public static int getViewPositionState(Context context, View view, Point size) {
        final int[] viewCoords = new int[2];

        // null size(screen size) means that set to get a screen height
        if (size == null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();

            size = new Point();
            display.getSize(size);
        }

        view.getLocationInWindow(viewCoords);

        int top = viewCoords[1];
        int bottom = top + view.getMeasuredHeight();
        int result;

        // On screen means the view crosses the top edge, crosses the bottom edge, or lies fully
        // inside. A view taller than the screen, with top above 0 and bottom past size.y, matches
        // the first clause.
        if ((top <= 0 && bottom > 0)
                || (top < size.y && bottom > size.y)
                || (top > 0 && bottom <= size.y)) {
            result = 0;
        } else {
            final int threshold = -50;

            // Take a screen height of 2000. Top -300 and bottom -100 give 1, because the bottom is
            // at or above -50. Top -30 and bottom -10 give 2, and so does any view below the
            // screen.
            if (bottom <= threshold && top < size.y + (-1 * threshold)) {
                result = 1;
            } else {
                result = 2;
            }
        }
        return result;
    }

    public static int getMaxGlTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // initialise
        int version[] = new int[2];
        egl.eglInitialize(display, version);

        // query total number of configurations
        int totalConfigurations[] = new int[1];
        // This first call passes a null array only to learn the count, which sizes the array
        // filled by the second call.
        egl.eglGetConfigs(display, null, 0, totalConfigurations);

        // query actual list configurations
        EGLConfig configurationsList[] = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0],
                totalConfigurations);

        int textureSize[] = new int[1];
        // Keeps the largest EGL_MAX_PBUFFER_WIDTH seen over all configurations, logging each one;
        // with no configurations it stays 0.
        int maximumTextureSize = 0;

        // iterate through all the configurations to located the maximum texture size
        for (int i = 0; i < totalConfigurations[0]; i++) {
            // get the number of maximum texture size
            egl.eglGetConfigAttrib(display, configurationsList[i], EGL10.EGL_MAX_PBUFFER_WIDTH,
                    textureSize);
            // keep track of the maximum texture size
            if (maximumTextureSize < textureSize[0])
                maximumTextureSize = textureSize[0];

            SemLogger.info(logTag, Integer.toString(textureSize[0]));
        }

        // Terminating releases the display connection opened by eglInitialize above.
        egl.eglTerminate(display);

        SemLogger.info(logTag, "Maximum GL texture size: " + Integer.toString(maximumTextureSize));
        return maximumTextureSize;
    }
}
