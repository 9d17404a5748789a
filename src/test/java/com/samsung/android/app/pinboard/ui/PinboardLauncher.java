package com.samsung.android.app.pinboard.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.dynamicview.DynamicView;
import com.samsung.android.app.pinboard.template.CellData;
import com.samsung.android.app.pinboard.ui.controller.model.CategoryInfo;
import com.sec.android.app.samsungapps.UpdateCheckServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command: `mvn -o test -Dtest=PinboardLauncher`. Puts a few categories and
 * clips into the provider, starts PinboardActivity as the launcher does, prints what its screen
 * shows and saves the window to target/pinboard-screen.png.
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
        PinboardPreferences.setCategory(app, recipes);
        PinboardPreferences.setFirstLaunch(app, false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PinboardActivity activity = Robolectric.buildActivity(PinboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("Title: " + activity.getTitle());
        TextView category = activity.getActionBar().getCustomView().findViewById(R.id.category_show_button);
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

    static int insert(Application app, Uri uri, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        values.put("priority", 10);
        values.put("template_type", 0);
        return Integer.parseInt(app.getContentResolver().insert(uri, values).getLastPathSegment());
    }
}
