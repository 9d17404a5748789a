/*
 * Builds and launches share intents for clips. shareItemsById turns the selected ids into one
 * cursor query and hands that cursor to a WaitDialogTask. The task's HighlightImageCallback
 * renders annotated images, and its ShareTextCallback gathers text and image URIs, then calls
 * shareItems. shareItems picks a send intent by how many images remain. Mode 1 goes through
 * createChooserIntent, while other modes keep the custom START action. Highlight images are stored
 * in a cache folder, keyed by clip id through getHighlightPath.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.samsung.android.app.pinboard.PinboardApplication;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.ui.waitdialog.WaitDialogTask;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.provider.smartclip.SmartClipProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper
{
    /**
     * Log tag, shared with HighlightImageCallback and ShareTextCallback.
     */
    static String TAG = "ShareContents";

    // cache directory for highlight images
    public static final String highlightCacheDir = PinboardApplication.getAppContext()
            .getExternalCacheDir() + File.separator + "highlight" + File.separator;

    // cache directory for shared drawing images
    public static final String shareDrawingCacheDir = PinboardApplication.getAppContext()
            .getExternalCacheDir().getAbsolutePath()
            + File.separator
            + "ShareDrawingMemo" + File.separator;

    /**
     * Mutates imageUris: null entries and file URIs whose file is missing are removed, so the
     * caller sees the pruned list.
     */
    public static void shareItems(Context context, ArrayList<Uri> imageUris,
            StringBuilder metaBuilder, int from)
    {
        SemLogger.debug(TAG, "imageUriList: " + imageUris.size() + ", metaData: " + metaBuilder);

        if (imageUris.size() > 0)
        {
            // Loops over a copy, because removing from the list being iterated would throw
            // ConcurrentModificationException.
            ArrayList<Uri> copy = new ArrayList<Uri>(imageUris);
            for (Uri uri : copy)
            {
                if (uri == null || (("file".equals(uri.getScheme())) &&
                        !FileUtils.fileExists(uri.getPath())))
                {
                    SemLogger.debug(TAG, "file is not exist: " + uri);
                    imageUris.remove(uri);
                }
            }

            // Shows a failure toast only when images were given but none survived and there is no
            // text; if there were no images to begin with, the cases below decide.
            if (imageUris.size() == 0 && metaBuilder.length() == 0)
            {
                Toast.makeText(context, context.getResources().getString(R.string.toast_failed), Toast.LENGTH_LONG).show();
                return;
            }
        }

        final int size = imageUris.size();

        // Default target for any from value other than 1; from 1 replaces it with a standard SEND
        // or SEND_MULTIPLE intent.
        Intent intent = new Intent("com.samsung.android.sconnect.START");

        // Cases by remaining image count: 0 with text sends text only, 1 sends a single stream,
        // and 2 or more send a URI list. For example, 3 images and 20 characters of text give
        // SEND_MULTIPLE with both extras when from is 1.
        if (size == 0 && metaBuilder.length() > 0)
        {
            if (from == 1)
            {
                intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
            }
            intent.putExtra("android.intent.extra.TEXT", metaBuilder.toString());
        }
        else if (size == 1)
        {
            if (from == 1)
            {
                intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
            }
            intent.putExtra("android.intent.extra.TEXT", metaBuilder.toString());
            intent.putExtra("android.intent.extra.STREAM", imageUris.get(0));
        }
        else if (size > 1)
        {
            if (from == 1)
            {
                intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.setType("image/*");
            }
            intent.putExtra("android.intent.extra.TEXT", metaBuilder.toString());
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUris);
        }
        else
        {
            // Reached only with no images and empty text.
            Toast.makeText(context, R.string.pop_up_file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only mode 1 is wrapped in the chooser, which also adds the NEW_TASK and read-grant
        // flags; other modes start the intent as built.
        if (from == 1)
        {
            intent = createChooserIntent(context, intent, null);
            context.startActivity(intent);
        }
        else
        {
            context.startActivity(intent);
        }
    }

    /**
     * With ids, from 1 also logs a survey feature. With null or empty ids, only from 2 does
     * anything: it opens the START action screen with no content.
     */
    public static void shareItemsById(Context context, long[] ids, int from)
    {
        if (ids != null && ids.length != 0)
        {
            if (from == 1)
                ContextSurveyLogger.logFeature("SHAR");
            // At most 100 ids are shared; for example, 150 ids show the limit toast and only the
            // first 100 go into the query.
            int limit = 100;
            StringBuilder builder = new StringBuilder();
            builder.append("_id IN(");
            final int length = ids.length;
            int n = length;
            if (length > limit)
            {
                Toast.makeText(context, context.getString(R.string.toast_share_item_limit, limit), Toast.LENGTH_LONG).show();
                SemLogger.debug(TAG, "share limit: " + length);
                n = limit;
            }
            // Joins the ids with ", " and no trailing separator; for example, {4, 7, 9} gives "_id
            // IN(4, 7, 9)".
            for (int i = 0; i < n; ++i)
            {
                builder.append(ids[i]);
                if (i == n - 1)
                {
                    continue;
                }
                builder.append(", ");
            }

            builder.append(")");
            String[] projection = new String[] {
                    "_id",
                    "crop_image_path",
                    "type",
            };
            // One cursor serves both callbacks: HighlightImageCallback rewinds it after its pass,
            // and ShareTextCallback closes it.
            Cursor cursor = context.getContentResolver().query(SmartClipUris.clipDataUri,
                    projection, builder.toString(), null, null);
            //make highlight images
            new WaitDialogTask(context, null,
                    new HighlightImageCallback(cursor, context), new NoOpCallback(),
                    new ShareTextCallback(cursor, context, from)).start();
            return;
        }

        if (from == 2 && context != null)
        {
            Intent intent = new Intent("com.samsung.android.sconnect.START");
            try
            {
                context.startActivity(intent);
                return;
            }
            catch (Exception e)
            {
                SemLogger.error(TAG, "startActivity exception: " + e);
            }
        }
    }

    /**
     * Shares one image path as the provider's shared content URI through the chooser, and returns
     * true unconditionally.
     */
    public static boolean shareSmartClipImage(Context context, String path)
    {
        boolean result = true;
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        Uri uri = SmartClipProvider.getSharedContentUriForPath(context, path);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent = createChooserIntent(context, intent, null);
        context.startActivity(intent);
        return result;
    }

    /**
     * Same steps as shareSmartClipImage, for a drawing path, and it also returns true
     * unconditionally.
     */
    public static boolean shareSmartClipDrawing(Context context, String path)
    {
        boolean result = true;

        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        Uri uri = SmartClipProvider.getSharedContentUriForPath(context, path);
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent = createChooserIntent(context, intent, null);
        context.startActivity(intent);

        return result;
    }

    /**
     * Adds the NEW_TASK and read-URI-grant flags to the given intent itself, then wraps it in a
     * system chooser. Every activity of this app's own package that can handle the intent is
     * listed as a ComponentName under the "extra_chooser_droplist" extra, and the title argument
     * goes into EXTRA_TITLE.
     */
    public static Intent createChooserIntent(Context context, Intent shareIntent, String title)
    {

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = Intent.createChooser(shareIntent, null);

        ArrayList<ComponentName> droplist = new ArrayList<ComponentName>();
        PackageManager pm = context.getPackageManager();
        if (pm != null)
        {
            List<ResolveInfo> avilComponents = pm.queryIntentActivities(shareIntent, 0);
            for (ResolveInfo info : avilComponents)
            {
                if (info.activityInfo.packageName != null
                        && context.getPackageName().equals(info.activityInfo.packageName))
                {
                    droplist.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                }
            }
        }
        intent.putParcelableArrayListExtra("extra_chooser_droplist", droplist);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        return intent;
    }

    /**
     * Builds the per-clip cache file path; for example, id 42 gives highlightCacheDir + "42.png".
     * Both callbacks rely on it to reach the same file.
     */
    public static String getHighlightPath(Context context, long id)
    {
        return ShareHelper.highlightCacheDir + id + ".png";
    }
}
