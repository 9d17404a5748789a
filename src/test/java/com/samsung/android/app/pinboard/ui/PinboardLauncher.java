package com.samsung.android.app.pinboard.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.DynamicView;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.ui.controller.model.CategoryInfo;
import com.samsung.android.app.pinboard.update.UpdateChecker;
import com.sec.android.app.samsungapps.UpdateCheckServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: `mvn -o test -Dtest=PinboardLauncher`. Puts a few categories and
 * clips into the provider, starts PinboardActivity as the launcher does on a fresh install, answers
 * the storage request and the first-launch notice and picks a category as a user would, prints what
 * each step showed and the screen, and saves the window to target/pinboard-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinboardLauncher {
    static final Uri CATEGORIES = Uri.parse("content://com.samsung.android.SmartClip/category");
    static final Uri CLIPS = Uri.parse("content://com.samsung.android.SmartClip/clipdata");

    @Test
    public void start() throws Exception {
        // the launch runs the update check against the app store stand-in on this machine
        System.setProperty("update.server", new UpdateCheckServer().getUrl());
        Application app = RuntimeEnvironment.getApplication();
        int recipes = insert(app, CATEGORIES, "name", "Recipes");
        insert(app, CATEGORIES, "name", "Travel");
        for (String text : new String[] {"Pancakes: flour, eggs, milk", "Tomato soup", "Lemon cake"}) {
            ContentValues clip = new ContentValues();
            clip.put("category_id", recipes);
            clip.put("type", "text");
            clip.put("crop_time", System.currentTimeMillis());
            clip.put("crop_text1", text);
            app.getContentResolver().insert(CLIPS, clip);
        }
        // Started as installed fresh: the app asks for storage and the user allows it. The
        // activity is paused behind the system's permission screen and gets the result first.
        ActivityController<PinboardActivity> controller = Robolectric.buildActivity(PinboardActivity.class).setup();
        PinboardActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("Permission asked: " + String.join(", ", request.requestedPermissions));
        controller.pause();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        controller.resume();
        idle();

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("First-launch notice: " + shadowOf(notice).getTitle() + " / " + shadowOf(notice).getMessage());
        Button confirm = notice.getButton(DialogInterface.BUTTON_POSITIVE);
        System.out.println("Notice button pressed: " + confirm.getText());
        confirm.performClick();
        idle();

        // The category spinner in the action bar: tap it, then the row named Recipes.
        TextView category = activity.getActionBar().getCustomView().findViewById(R.id.category_show_button);
        System.out.println("Category shown at start: " + category.getText());
        category.performClick();
        idle();
        ListView list = PinboardActivityTest.findList(shadowOf(app).getLatestPopupWindow().getContentView());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.category_name)).getText().toString();
            rows.append(rows.length() > 0 ? ", " : "").append(name);
            if ("Recipes".equals(name)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        System.out.println("Spinner lists: " + rows + "; chosen: Recipes");
        idle();

        // The launch's update check runs in the background: wait for the store's answer.
        for (int i = 0; i < 100 && !UpdateChecker.getInstance().isChecked(); i++) {
            Thread.sleep(100);
        }
        System.out.println("Update check answered by the store: " + UpdateChecker.getInstance().isChecked());
        Thread.sleep(200);
        idle();
        StringBuilder open = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                open.append(shadowOf((AlertDialog) dialog).getMessage()).append(' ');
            }
        }
        System.out.println("Dialogs open: " + (open.length() > 0 ? open : "none"));

        System.out.println("Title: " + activity.getTitle());
        System.out.println("Category shown: " + category.getText());
        StringBuilder categories = new StringBuilder();
        for (CategoryInfo info : activity.pinboardState.getCategories()) {
            categories.append(categories.length() > 0 ? ", " : "").append(info.displayName);
        }
        System.out.println("Categories: " + categories);
        DynamicView grid = activity.findViewById(R.id.dgrid_view);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            CellData cell = (CellData) grid.getAdapter().getItem(i);
            System.out.println("Clip " + cell.id + " (" + cell.type + "): " + cell.cropText1);
        }

        // The cells' scroll-in fade would start at this first drawing: show them as they end up.
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).clearAnimation();
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/pinboard-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static int insert(Application app, Uri uri, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        values.put("priority", 10);
        values.put("template_type", 0);
        return Integer.parseInt(app.getContentResolver().insert(uri, values).getLastPathSegment());
    }
}
