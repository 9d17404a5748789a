/*
 * Handles the WRITE_EXTERNAL_STORAGE runtime permission: checking it, requesting it, reading its
 * grant from the permission-result arrays, and sending the user to the app's settings page.
 * showPermissionPopup builds a non-cancelable dialog whose icon and label come from the
 * permission's group through PackageManager. Its buttons are wired to DismissClickListener and
 * OpenSettingsClickListener, and its cancel event to DismissCancelListener.
 * showPermissionNotification posts a notification whose tap and action both open the same settings
 * screen.
 */
package com.samsung.android.app.pinboard.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

public class PermissionUtils {

    public static boolean hasStoragePermission(Context context) {
        boolean permissionCheck = true;
        // Before API 23 (M) permissions are granted at install time, so the check is skipped and
        // true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return permissionCheck;
    }

    public static void requestStoragePermission(Activity activity, int requestCode) {
        // Below API 23 nothing is requested and no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
    }

    public static boolean shouldShowStoragePermissionRationale(Activity activity) {
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isStoragePermissionResultGranted(String[] permissions, int[] grantResults) {
        return findPermissionResult(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions, grantResults);
    }

    /**
     * Finds the permission by name and reads the grant at the same index; only the first match
     * counts. Returns false when the name is absent, e.g. for the empty arrays delivered after an
     * interrupted request.
     */
    private static boolean findPermissionResult(String permission, String[] permissions, int[] grantResults) {
        boolean ret = false;
        for (int i = 0; i < permissions.length; i++) {
            if (permission.equals(permissions[i])) {
                ret = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                break;
            }
        }
        return ret;
    }

    /**
     * Resolves permission, then its PermissionGroupInfo, then the group's icon resource. Returns
     * null when either name lookup throws NameNotFoundException.
     */
    private static Drawable getPermissionGroupIcon(Context context, String permission) {
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PermissionInfo pi = pm.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
                PermissionGroupInfo gi = pm.getPermissionGroupInfo(pi.group, PackageManager.GET_PERMISSIONS);
                icon = context.getResources().getDrawable(gi.icon, null);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Same lookup chain as getPermissionGroupIcon, ending at the group's label string; null when a
     * lookup fails.
     */
    private static String getPermissionGroupLabel(Context context, String permission) {
        String text = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                PermissionInfo pi = pm.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
                PermissionGroupInfo gi = pm.getPermissionGroupInfo(pi.group, PackageManager.GET_PERMISSIONS);
                text = context.getResources().getString(gi.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return text;
    }

    public static AlertDialog showPermissionPopup(Context context,
                                                  DismissCallback dismissCallback, SettingsCallback settingsCallback) {
        // Inflated without a parent so the description, icon and name can be filled in before the
        // builder gets the view.
        ScrollView sv = (ScrollView) View.inflate(context, R.layout.permission_popup, null);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.ActivityTheme));
        alertBuilder.setView(R.layout.permission_popup);
        // Back press and touches outside do not close the dialog. The cancel listener set below
        // then fires only on a programmatic cancel().
        alertBuilder.setCancelable(false);

        TextView descText = (TextView) sv.findViewById(R.id.description);
        final ImageView icon = (ImageView) sv.findViewById(R.id.icon);
        final TextView name = (TextView) sv.findViewById(R.id.name);

        // The app name is wrapped in <B> and the formatted string is parsed as HTML, so the name
        // shows bold inside the body text.
        descText.setText(Html.fromHtml(context.getString(R.string.permission_popup_body,
                "<B>" + context.getString(R.string.app_name) + "</B>")));

        // Either group lookup may return null, leaving the icon empty or the name blank.
        icon.setImageDrawable(getPermissionGroupIcon(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        name.setText(getPermissionGroupLabel(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // This filled-in inflated view is what the dialog shows; a later setView replaces an
        // earlier one on the builder.
        alertBuilder.setView(sv);
        alertBuilder.setNegativeButton(android.R.string.cancel,
                new DismissClickListener(dismissCallback));
        alertBuilder.setOnCancelListener(new DismissCancelListener(dismissCallback));
        // Only the positive button opens settings. The negative button and a cancel both go to the
        // same dismissCallback.
        alertBuilder.setPositiveButton(R.string.settings_caps,
                new OpenSettingsClickListener(context, settingsCallback));
        AlertDialog dialog = alertBuilder.create();
        // Shown right away; the caller gets the dialog back so it can dismiss it later.
        dialog.show();
        return dialog;
    }

    public static void showPermissionNotification(Context context) {
        SemLogger.debug("PermissionUtils", "showPermissionNotiCard");
        // Fixed id, so each post replaces the earlier permission notification instead of stacking
        // a new one.
        final int NOTI_ID = 300;
        String title = context.getString(R.string.permission_noti_title,
                context.getString(R.string.app_name));

        StringBuilder text = new StringBuilder();
        StringBuilder requiredPermissions = new StringBuilder();

        text.append(context.getString(R.string.permission_noti_body,
                context.getString(R.string.app_name)));

        // requiredPermissions is still empty here, so no separator is added. When storage is
        // already granted, the body ends with just a trailing newline.
        if (!PermissionUtils.hasStoragePermission(context)) {
            if (requiredPermissions.length() > 0) {
                requiredPermissions.append(", ");
            }
            requiredPermissions.append(getPermissionGroupLabel(context, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        }

        text.append('\n').append(requiredPermissions);

        Intent launcherIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
        launcherIntent.setData(Uri.parse("package:com.samsung.android.app.pinboard"));
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        launcherIntent.putExtra("hideInfoButton", true);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and
        // refreshes its extras.
        PendingIntent pi = PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        final Icon launcherIcon = Icon.createWithResource(context, R.mipmap.ic_launcher);

        Icon permissionIcon = Icon.createWithResource(context, R.drawable.stat_sys_warning);

        Notification.Action.Builder actionBuilder = new Notification.Action.Builder(null,
                context.getString(R.string.settings_caps), pi);
        // PRIORITY_MIN keeps the card low in the shade, and auto-cancel removes it once tapped.
        // The tap and the Settings action fire the same PendingIntent.
        Notification.Builder cardBuilder = new Notification.Builder(context)
                .setLargeIcon(launcherIcon)
                .setSmallIcon(permissionIcon)
                .setContentTitle(title).setContentText(text)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentIntent(pi).setAutoCancel(true)
                .addAction(actionBuilder.build());

        // The expanded card shows the full multi-line text; the collapsed card shows only
        // setContentText.
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle(cardBuilder);
        bigTextStyle.bigText(text);

        Notification card = bigTextStyle.build();
        NotificationManager notiManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notiManager.notify(NOTI_ID, card);
    }
}
