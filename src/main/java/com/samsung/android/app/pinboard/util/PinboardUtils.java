/*
 * Static helpers shared across the app. They cover display metrics and content size with
 * multi-window handling, text measurement and LIKE escaping, SQL id lists, DRM checks for file and
 * content URIs, memory checks, app indexing, bitmap extraction, network and package probes,
 * platform detection and text filtering. The static initializer sets up the shared state: a
 * DrmManagerClient read by isDrmFile, and a lock object that guards the lazily built
 * GoogleApiClient and the cached platform flag. getDensity and getOrientation use the application
 * context; most other methods use the Context passed in.
 */
package com.samsung.android.app.pinboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.drm.DrmManagerClient;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.samsung.android.app.pinboard.PinboardApplication;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

public class PinboardUtils {

    private static LocationHelper locationHelper;
    /**
     * Cached platform check result; null until isSamsungDevice first runs.
     */
    private static FlagHolder semState;
    /**
     * Guards creation and reads of appIndexClient and semState.
     */
    private static Object lock;
    private static GoogleApiClient appIndexClient;
    /**
     * Read through getDrmClient by isDrmFile.
     */
    static DrmManagerClient drmClient;

    static {
        locationHelper = new LocationHelper();
        drmClient = new DrmManagerClient(null);
        lock = new Object();
        semState = null;
    }

    /**
     * Uses the application context, so the result reflects the default display, not a particular
     * window.
     */
    public static float getDensity() {
        Context context = PinboardApplication.getAppContext();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public static float getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return (float) metrics.widthPixels;
    }

    public static float getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return (float) metrics.heightPixels;
    }

    /**
     * Full screen width is used when there is no multi-window wrapper, when the window is a scaled
     * window, or when it is not in multi-window. Only a non-scaled multi-window uses its rect,
     * e.g. left 0 and right 720 give 720; a null rect gives 0. The context is cast to Activity.
     */
    public static int getContentWidth(Context context) {
        int contentWidth = 0;

        MultiWindowWrapper multiWindow = MultiwindowUtils.createMultiWindow((Activity) context);
        if (multiWindow == null || !multiWindow.isScaleWindow()) {
            if (multiWindow == null || !multiWindow.isMultiWindow()) {
                contentWidth = (int) PinboardUtils.getScreenWidth(context);
            } else {
                Rect rect = multiWindow.getRectInfo();
                if (rect != null) {
                    contentWidth = rect.right - rect.left;
                }
            }
        } else {
            contentWidth = (int) PinboardUtils.getScreenWidth(context);
        }

        return contentWidth;
    }

    /**
     * Same decision as getContentWidth, using the rect's bottom minus top for height.
     */
    public static int getContentHeight(Context context) {
        int contentHeight = 0;

        MultiWindowWrapper multiWindow = MultiwindowUtils.createMultiWindow((Activity) context);
        if (multiWindow == null || !multiWindow.isScaleWindow()) {
            if (multiWindow == null || !multiWindow.isMultiWindow()) {
                contentHeight = (int)PinboardUtils.getScreenHeight(context);
            } else {
                Rect rect = multiWindow.getRectInfo();
                if (rect != null) {
                    contentHeight = rect.bottom - rect.top;
                }
            }
        } else {
            contentHeight = (int)PinboardUtils.getScreenHeight(context);
        }

        return contentHeight;
    }

    /**
     * Measures the tight ink bounds of the whole text with the view's typeface and size. This can
     * differ from the advance width and ignores padding. Null or empty text gives 0.
     */
    public static int measureTextWidth(TextView textview) {
        int textWidth = 0;

        final Paint paint = new Paint();
        final Rect bounds = new Rect();

        paint.setTypeface(textview.getTypeface());
        paint.setTextSize(textview.getTextSize());

        CharSequence charSequence = textview.getText();
        if (!TextUtils.isEmpty(charSequence)) {
            String text = charSequence.toString();
            paint.getTextBounds(text, 0, text.length(), bounds);
            textWidth = bounds.width();
        }

        return textWidth;
    }

    /**
     * Escapes \, % and _ so that the value matches itself literally in "LIKE ? ESCAPE '\'".
     */
    public static String escapeLikeArgument(String value) {
        // The backslash is replaced first; replacing it later would double the backslashes added
        // before % and _. Example: 50%_a\b becomes 50\%\_a\\b.
        return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable th) {
                SemLogger.warnWithThrowable("Pinboard", "close fail", th);
            }
        }
    }

    public static int getPixelSize(Context context, int dimenResourceId) {
        return context.getResources().getDimensionPixelSize(dimenResourceId);
    }

    /**
     * The int cast truncates, e.g. 10 dp at density 1.5 gives 15 px, but 3 dp at 1.33 gives 3
     * rather than 4.
     */
    public static int dpToPixels(Context context, int dpSize) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpSize,
                context.getResources().getDisplayMetrics());
    }

    public static int getOrientation() {
        Configuration configuration = PinboardApplication.getAppContext().getResources().getConfiguration();
        return configuration.orientation;
    }

    /**
     * Returns 0 without querying when the feature is always enabled. Otherwise reads location_tag
     * from the settings row with _id = 1. If several rows came back the last one would win, and no
     * rows leave 0.
     */
    public static int getLocationTag(Context context) {
        int locationTag = 0;
        if (!FeatureUtils.isAlwaysEnabled()) {
            Cursor cursor = null;
            StringBuilder selection = new StringBuilder();
            selection.append("_id").append("=").append(String.valueOf(1));

            try {
                cursor = context.getContentResolver().query(SmartClipUris.SETTINGS_URI,
                        null, selection.toString(), null, null);

                if ((cursor != null) && (cursor.getCount() > 0)) {
                    while (cursor.moveToNext()) {
                        locationTag = cursor.getInt(cursor.getColumnIndex("location_tag"));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            SemLogger.info("Pinboard", "EnableLocation: " + locationTag);
        }
        return locationTag;
    }

    public static String toHexColor(int color)
    {
        // Drops the alpha byte and pads to six upper-case hex digits, e.g. 0xFF00FF7F gives 00FF7F
        // and 0x80 gives 000080.
        return String.format("%06X", Integer.valueOf(color & 0xFFFFFF));
    }

    /**
     * For {3, 7} this returns _id in (3, 7). An empty array gives _id in () and null gives null.
     */
    public static String buildIdInClause(long[] ids) {
        if (ids == null) {
            return null;
        }
        int size = ids.length;
        StringBuilder builder = new StringBuilder();
        builder.append("_id in (");
        for (int index = 0; index < size; ++index) {
            if (index != 0) {
                builder.append(", ");
            }
            builder.append(ids[index]);
        }
        builder.append(")");
        return builder.toString();
    }

    // True when pos holds a low surrogate preceded by a high surrogate.
    public static boolean isSurrogatePairAt(CharSequence charSequence, int pos) {
        boolean isSurrogatePair;
        try {
            char ch = charSequence.charAt(pos);
            // pos - 1 is read only after the low-surrogate test passes. An exception from an
            // out-of-range index, e.g. pos 0 then needing pos - 1, is logged and gives false.
            isSurrogatePair = (ch >= 0xDC00 && ch <= 0xDFFF && (ch = charSequence.charAt(pos - 1)) >= 0xD800 && ch <= 0xDBFF);
        } catch (Exception e) {
            SemLogger.error("Pinboard", e.toString());
            isSurrogatePair = false;
        }
        return isSurrogatePair;
    }

    /**
     * Only writes a debug log; the context is not used.
     */
    public static void ignoreTouchVibrate(Context context) {
        SemLogger.debug("Pinboard", "Ignore Touch Vibrate");
    }

    /**
     * Order is not kept: the result follows HashSet iteration order, and equality is decided by
     * equals and hashCode. A null list gives a new empty list.
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list) {
        ArrayList<T> result = new ArrayList<T>();
        if(list != null) {
            Set<T> set = new HashSet<T>(list);
            result.addAll(set);
        }
        return result;
    }

    /**
     * A file URI's path is used directly. Other URIs, null included, go through getFilePath, which
     * resolves content URIs through their _data column and gives null otherwise.
     */
    public static boolean isDrmUri(Context context, Uri uri) {
        if (uri != null && "file".equals(uri.getScheme())) {
            return isDrmFile(uri.getPath());
        } else {
            String path = getFilePath(context, uri);
            return path != null ? isDrmFile(path) : false;
        }
    }

    static DrmManagerClient getDrmClient() {
        return drmClient;
    }

    public static boolean isDrmFile(String filePath) {
        DrmManagerClient client = getDrmClient();
        String mimeType = getDrmMimeType(filePath);
        // A path whose extension maps to no DRM type is rejected without asking the client.
        if (mimeType == null || !client.canHandle(filePath, mimeType)) {
            return false;
        } else {
            return true;
        }
    }

    public static String getDrmMimeType(String filePath) {
        // Picks the type by case-sensitive extension only: .dcf, .avi, .mkv, .divx, .pyv or .pya,
        // .wmv or .wma. Any other ending gives null.
        return filePath.endsWith(".dcf") ? "application/vnd.oma.drm.content" : (filePath.endsWith(".avi") ? "video/mux/AVI" : (filePath.endsWith(".mkv") ? "video/mux/MKV" : (filePath.endsWith(".divx") ? "video/mux/DivX" : (!filePath.endsWith(".pyv") && !filePath.endsWith(".pya") ? (!filePath.endsWith(".wmv") && !filePath.endsWith(".wma") ? null : "mime type for WMDRM") : "mime type for playready"))));
    }

    /**
     * Returns null for a null or empty URI, a URI with no scheme, or a scheme other than file or
     * content. It also returns null when the content query is refused or fails.
     */
    private static String getFilePath(Context context, Uri uri) {
        String filePath = null;
        if (uri != null && uri.toString().length() != 0 && uri.getScheme() != null) {
            if ("file".equals(uri.getScheme())) {
                filePath = uri.getPath();
                SemLogger.debug("Pinboard", "getFilePath file path = " + filePath);
            } else if ("content".equals(uri.getScheme())) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                } catch (SecurityException e) {
                    SemLogger.debug("Pinboard", "SecurityException");
                    return null;
                } catch (IllegalArgumentException e) {
                    SemLogger.debug("Pinboard", "IllegalArgumentException");
                    return null;
                }
                if (cursor == null) {
                    SemLogger.debug("Pinboard", "Query on " + uri + " returns null result.");
                } else {
                    try {
                        // Exactly one row is required; zero or several rows give null.
                        if (cursor.getCount() != 1 || !cursor.moveToFirst()) {
                            SemLogger.debug("Pinboard", "Query on " + uri + " returns 0 or multiple rows.");
                            return null;
                        }
                        // A missing _data column throws here, and that is reported as null.
                        filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    } catch (Exception e) {
                        SemLogger.debug("Pinboard", "Cannot find index: " + uri);
                        return null;
                    } finally {
                        // Runs even on the early returns above, so the cursor is always closed
                        // once it is non-null.
                        cursor.close();
                    }
                    SemLogger.debug("Pinboard", "getFilePath file path = " + filePath);
                }
            } else {
                SemLogger.debug("Pinboard", "getFilePath URI path is not file scheme - " + uri.getScheme());
            }
        }
        return filePath;
    }

    public static boolean isLowMemory() {
        // Compares with the figure from getFreeMemoryMb, e.g. max 256, total 250, free 5 gives 11
        // MB, which counts as low.
        return getFreeMemoryMb() < 15;
    }

    /**
     * Counts heap that is not yet reserved plus free space inside the current heap.
     */
    public static long getFreeMemoryMb() {
        SemLogger.debug("Pinboard", "mem info: " + Runtime.getRuntime().totalMemory() / 1048576L + " MB of " + Runtime.getRuntime().maxMemory() / 1048576L + " MB");
        // Integer division floors each result to whole MB.
        return (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory()) / 1048576L;
    }

    public static void indexViewAction(Context context, String title, String id) {
        // One shared client connects asynchronously and stays connected; start may be called
        // before the connection completes.
        GoogleApiClient client;
        synchronized (lock) {
            if (appIndexClient == null) {
                // Built from the application context, so the shared client does not keep the
                // caller's context alive.
                appIndexClient = new GoogleApiClient.Builder(context.getApplicationContext()).addApi(AppIndex.APP_INDEX_API).build();
            }
            client = appIndexClient;
            if (!client.isConnected() && !client.isConnecting()) {
                client.connect();
            }
        }
        SemLogger.debug("Pinboard", "setCoogleClient(), text = " + title + " clipId = " + id);
        try {
            // The action URI is APP_SEARCH_URI with the id appended as its last path segment. An
            // IllegalArgumentException from building or starting the action is only logged.
            Action searchAction = Action.newAction(Action.TYPE_VIEW, title, SmartClipUris.APP_SEARCH_URI.buildUpon().appendPath(id).build());
            AppIndex.AppIndexApi.start(client, searchAction);
        } catch (IllegalArgumentException ex) {
            SemLogger.debug("Pinboard", ex.getMessage());
        }
    }

    /**
     * Tries getBitmap by reflection on two platform drawable classes in turn, then falls back to
     * BitmapDrawable. A missing class or a drawable of another type makes the attempt throw and
     * moves on to the next one. Returns null when none applies.
     */
    public static Bitmap extractBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        try {
            Class<?> spHdrDrawableClass = Class.forName("com.samsung.android.sdk.spr.drawable.SprDrawable");
            Method getBitmapMethod = spHdrDrawableClass.getDeclaredMethod("getBitmap");
            bitmap = (Bitmap) getBitmapMethod.invoke(drawable);
        } catch (Exception cnfe) {
            SemLogger.error("Pinboard", "Fail to get bitmap" + cnfe);
            try {
                Class<?> samsungHdrDrawableClass = Class.forName("com.samsung.android.graphics.spr.SemPathRenderingDrawable");
                Method getBitmapMethod = samsungHdrDrawableClass.getDeclaredMethod("getBitmap");
                bitmap = (Bitmap) getBitmapMethod.invoke(drawable);
            } catch (Exception cnfe2) {
                SemLogger.error("Pinboard", "Fail to get bitmap" + cnfe2);
                if (drawable instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) drawable).getBitmap();
                }
            }
        }
        return bitmap;
    }

    public static boolean isGalleryInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        if (pm != null) {
            try {
                // NameNotFoundException leaves packageInfo null, which gives false below.
                packageInfo = pm.getPackageInfo("com.sec.android.gallery3d", PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            if (packageInfo == null) {
                SemLogger.debug("Pinboard", "Gallery is not installed");
                return false;
            }
        } else {
            SemLogger.debug("Pinboard", "It cannot get a PackageManger");
            return false;
        }
        return true;
    }

    public static String extractUrl(String text) {
        String url = null;
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                url = matcher.group();
                SemLogger.debug("Pinboard", "Check url: " + url);
                if (url.startsWith("http") || url.startsWith("Http")) {
                    SemLogger.debug("Pinboard", "getUrlFromText = " + url + " from " + text);
                    break;
                }
            }
        }
        return url;
    }

    public static boolean isWifiConnected(Context context) {
        boolean isAvailable = false;
        boolean isConnected = false;
        boolean networkCollected = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Only an active Wi-Fi network counts. Any other active network type, or none, gives
        // false.
        if (info != null && (info.getType() == ConnectivityManager.TYPE_WIFI)) {
            isAvailable = info.isAvailable();
            isConnected = info.isConnectedOrConnecting();
            SemLogger.debug("Pinboard", "Wi-Fi available : " + isAvailable + " Wi-Fi connected : " + isConnected);
            // isConnectedOrConnecting lets a Wi-Fi link that is still connecting count as
            // connected.
            if (!isAvailable || !isConnected) {
                networkCollected = false;
            } else {
                networkCollected = true;
            }
        }
        return networkCollected;
    }

    /**
     * Layouts built on the platform's own (SEM) widgets are used where the platform has them;
     * elsewhere the "_sdl" variants are inflated.
     */
    public static boolean useStandardLayout() {
        return isSamsungDevice();
    }

    /**
     * Detects the platform by whether Build.VERSION declares a public SEM_INT field. The result is
     * computed once under lock and cached in semState.
     */
    public static boolean isSamsungDevice() {
        synchronized (lock) {
            if (semState == null) {
                semState = new FlagHolder();
                semState.enabled = false;
                try  {
                    Field field = Build.VERSION.class.getField("SEM_INT");
                    if (field != null) {
                        semState.enabled = true;
                    }
                } catch (NoSuchFieldException ex) {
                }
            }
            return semState.enabled;
        }
    }

    // Code points 127232..127487 form the Enclosed Alphanumeric Supplement block.
    public static CharSequence removeEnclosedAlphanumerics(final CharSequence input) {
        if (input == null) {
            return input;
        }
        int inputCount = input.length();
        for (int i = 0; i < inputCount; i++) {
            // codePointAt on the String joins a surrogate pair starting at i, so a character from
            // this block is seen whole. At the pair's low half the lone surrogate value falls
            // outside the range.
            int ch = input.toString().codePointAt(i);
            if (127232 <= ch && ch <= 127487) {
                SemLogger.debug("Pinboard", "Enclosed AlphaNumericCode is entered : " + ch);
                // One such character empties the whole input rather than stripping just that
                // character.
                return "";
            }
        }
        return input;
    }

}
