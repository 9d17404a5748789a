/*
 * Hosts an annotation screen over a cropped image: it reads the image path, crop shape and target
 * width from the launching intent, measures the image without decoding its pixels, and places a
 * Spen surface view and a settings container into the layout. onCreate must run setupPenList and
 * setupDefaultPen before setupActionBar, because the action bar's color button reads penInfo.
 * resetNoteDoc and loadNoteFile build the note document and page and attach the history listener
 * that the save and back-press checks depend on. Saving checks permission, free storage and
 * whether anything is undoable, then captures the page and hands off to a WaitDialogTask, while
 * onDestroy closes the Spen objects.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.ui.waitdialog.WaitDialogTask;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PermissionUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.util.WindowUtils;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenColorPickerListener;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;
import com.samsung.android.sdk.pen.engine.SpenSimpleSurfaceView;
import com.samsung.android.sdk.pen.engine.SpenTouchListener;
import com.samsung.android.sdk.pen.pen.SpenPenInfo;
import com.samsung.android.sdk.pen.pen.SpenPenManager;
import com.samsung.android.sdk.pen.settingui.SpenSettingPenLayout;
import com.samsung.android.sdk.pen.settingui.SpenSettingRemoverLayout;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoEditActivity extends Activity implements View.OnDragListener {

    /**
     * setupStateListener replaces it on each creation and onDestroy detaches its listener and
     * clears it.
     */
    private MultiWindowWrapper multiWindow = null;

    /**
     * Pen class names removed from the settings layout's pen list in setupPenList.
     */
    public static String[] excludedPenClasses = {"com.samsung.android.sdk.pen.pen.preload.MontblancFountainPen",
            "com.samsung.android.sdk.pen.pen.preload.MontblancCalligraphyPen"};

    /**
     * Read from a boolean resource in onCreate just before showPopupIfNeeded uses it.
     */
    private boolean popupEnabled;

    RelativeLayout undoButtonLayout;

    RelativeLayout redoButtonLayout;

    RelativeLayout colorButtonLayout;

    RelativeLayout eraseButtonLayout;

    TextView undoText;

    TextView redoText;

    PenColorButton colorButton;

    private Context activityContext;

    /**
     * 添加标注内容的画布视图
     */
    SpenSimpleSurfaceView drawingView;

    /**
     * 可容纳笔及设置视图和标注画布视图的容器
     */
    private RelativeLayout cropCanvasContainer;

    /**
     * 标注内容对象
     */
    private SpenNoteDoc noteDoc;

    FrameLayout loadingProgress;

    /**
     * spen模块的当前界面对象
     */
    SpenPageDoc pageDoc;

    /**
     * 标注后截取的页面图像
     */
    Bitmap capturedBitmap = null;

    /**
     * 尚未做完标注处理的剪裁图片路径
     */
    String cropImagePath = null;

    /**
     * 做完标注处理后生成的图片路径
     */
    private String savedMediaPath = null;

    /**
     * Taken from the "_id" intent extra, -1 when absent.
     */
    long imageId;

    /**
     * the size of the crop image.
     */
    private int imageWidth = -1;

    /**
     * the size of the crop image.
     */
    private int imageHeight = -1;

    /**
     * 尚未做完标注处理的图片对象
     */
    Bitmap backgroundBitmap = null;

    /**
     * 标注操作相关对象
     */
    SpenSettingContainer settingContainer;

    /**
     * 标注对象的信息
     */
    SpenSettingPenInfo penInfo = null;

    /**
     * the current tool type: <br>
     * 1 - pen; <br>
     * 2 - eraser
     */
    int toolType = 1;

    private LoadFileTask loadTask = null;

    /**
     * Posting any message to this handler reapplies penInfo to drawingView.
     */
    Handler penSettingHandler = new PenSettingHandler(this);

    ImageView undoIcon;

    ImageView redoIcon;

    View.OnClickListener toolbarClickListener = new ToolButtonClickListener(this);

    /**
     * 笔设置变化的监听器对象
     */
    private final SpenPenChangeListener penChangeListener = new PenChangeListener(this);

    private final SpenSettingRemoverLayout.EventListener cutterListener = new EraserClearAllListener(this);

    private final SpenTouchListener touchListener = new PenTouchListener(this);

    SpenPageDoc.HistoryListener historyListener = new HistoryChangeListener(this);

    private View.OnClickListener undoRedoClickListener = new UndoRedoClickListener(this);

    SpenColorPickerListener colorPickerListener = new ColorChangeListener(this);

    /**
     * From the "crop_shape" extra, -1 when absent; only the value 1 changes behavior, forcing
     * saveAnnotatedImage to write a jpg.
     */
    private int cropShape;

    /**
     * Width the canvas should appear at, from the "width" extra; it defaults to imageWidth, which
     * makes the zoom ratio in loadNoteFile equal 1.
     */
    private int targetWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;

        setContentView(R.layout.photo_edit_layout);

        popupEnabled = getResources().getBoolean(R.bool.enablePopupActivity);
        setupStateListener();
        // Must follow the popupEnabled read above, or it would see the field's default false.
        showPopupIfNeeded();

        // initialize Spen
        Spen spenPkg = new Spen();
        // An initialization failure is only printed; the rest of onCreate still runs.
        try {
            spenPkg.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent callIntent = getIntent();

        imageId = callIntent.getLongExtra("_id", -1L);
        cropImagePath = callIntent.getStringExtra("crop_image_path");
        cropShape = callIntent.getIntExtra("crop_shape", -1);

        final BitmapFactory.Options ops = new BitmapFactory.Options();

        // With inJustDecodeBounds only the header is read, so outWidth and outHeight are filled
        // without allocating pixels. On a decode failure they come back as -1, and performSave
        // then does nothing because it requires both sizes to be positive.
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropImagePath, ops);
        int docWidth = ops.outWidth;
        int docHeight = ops.outHeight;

        imageWidth = docWidth;
        imageHeight = docHeight;

        drawingView = new SpenSimpleSurfaceView(this);

        cropCanvasContainer = (RelativeLayout) findViewById(R.id.crop_canvas_container);
        cropCanvasContainer.addView(drawingView);

        settingContainer = new SpenSettingContainer(this, cropCanvasContainer);

        ((RelativeLayout) findViewById(R.id.canvasLayout)).addView(settingContainer);
        targetWidth = callIntent.getIntExtra("width", imageWidth);

        // The canvas view is set on settingContainer before setupPenList and setupDefaultPen, which read and
        // write settingContainer's pen settings.
        settingContainer.setCanvasView(drawingView);
        setupPenList();
        // setupDefaultPen assigns penInfo, which setupActionBar dereferences for the color button,
        // so these two calls cannot be swapped.
        setupDefaultPen();
        setupActionBar();

        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = new LoadFileTask(this);
        loadTask.execute();

        // Initial tool-type actions; types 1 and 2 get the same action that setToolType(1) gives
        // them, which agrees with the pen mode that toolType starts in.
        drawingView.setToolTypeAction(4, 4);

        drawingView.setToolTypeAction(1, 2);

        drawingView.setToolTypeAction(2, 2);

        drawingView.setPenChangeListener(penChangeListener);

        drawingView.setPreTouchListener(touchListener);

        drawingView.setColorPickerListener(colorPickerListener);

        drawingView.setBlankColor(getResources().getColor(R.color.photoeditor_background_color));

        drawingView.setTransparentBackgroundColor(true, Color.WHITE);

        drawingView.setScrollBarEnabled(true);

        settingContainer.setCutterListener(cutterListener);
    }

    /**
     * Creates this activity's multiWindow; when createMultiWindow returns null, no layout
     * listener is installed.
     */
    private void setupStateListener() {
        multiWindow = MultiwindowUtils.createMultiWindow(this);
        if (multiWindow != null) {
            multiWindow.setStateChangeListener(new PhotoEditLayoutListener(this));
        }
    }

    /**
     * Returns the smaller display dimension in pixels, used to scale default pen sizes; for
     * example, 1080 x 2220 gives 1080. A short side of 0, 1520 or 1532 is replaced by 1440, and 0
     * is returned only when the display metrics are null.
     */
    private int getShortSide() {
        int shortSide = 0;

        DisplayMetrics mesureWindow = activityContext.getResources().getDisplayMetrics();
        if (mesureWindow != null) {
            if (mesureWindow.widthPixels < mesureWindow.heightPixels) {
                shortSide = mesureWindow.widthPixels;
            } else
                shortSide = mesureWindow.heightPixels;

            if (shortSide == 0 || shortSide == 1520 || shortSide == 1532) {
                shortSide = 1440;
            }
        }
        return shortSide;
    }

    /**
     * 由于Spen提供的标注工具中，有部分项目不适合显示在ui上，所以将这些项目过滤掉。
     */
    private void setupPenList() {
        ArrayList<String> list = settingContainer.getSpenSettingPenLayout().getPenList();
        for (String className : excludedPenClasses) {
            list.remove(className);
        }
        settingContainer.getSpenSettingPenLayout().setPenList(list);

        // Default sizes and colors are built only for the seven recognized pen classes; any other
        // class from the pen manager gets no entry in penList.
        SpenPenManager pm = new SpenPenManager(activityContext);
        List<SpenPenInfo> plist = pm.getPenInfoList();

        ArrayList<SpenSettingPenInfo> penList = new ArrayList<SpenSettingPenInfo>();
        SpenSettingPenInfo baseInfo;
        // A null list from the pen manager leaves penList empty, and that empty list is still
        // passed to settingContainer.
        if (plist != null) {
            for (int i = 0; i < plist.size(); i++) {
                SpenPenInfo penInfo = plist.get(i);
                baseInfo = new SpenSettingPenInfo();
                baseInfo.name = penInfo.className;

                if ("com.samsung.android.sdk.pen.pen.preload.FountainPen".equals(baseInfo.name)) {
                    // (25 - 20) is int arithmetic, but dividing by (float) 10 keeps the fraction:
                    // 5 / 10 + 2 = 2.5, and at a 1440 short side 2.5 * 1440 / 360 = 10.
                    baseInfo.size = ((25 - Math.round(20.0f)) / (float) 10 + 2) * getShortSide() / (float) 360;
                    baseInfo.color = 0xff0338d0;
                    penList.add(baseInfo);
                } else if ("com.samsung.android.sdk.pen.pen.preload.ObliquePen".equals(baseInfo.name)) {
                    // The rounded term equals the base here, so the size is 4 * shortSide / 360,
                    // or 16 at 1440; the ChineseBrush branch works the same way and gives 6, or
                    // 24.
                    baseInfo.size = ((40 - Math.round(40.0f)) / (float) 10 + 4) * getShortSide() / (float) 360;
                    baseInfo.color = 0xff000000;
                    penList.add(baseInfo);
                } else if ("com.samsung.android.sdk.pen.pen.preload.InkPen".equals(baseInfo.name)) {
                    baseInfo.size = ((25 - Math.round(10.0f)) / (float) 10 + 1) * getShortSide() / (float) 360;
                    baseInfo.color = 0xff000000;
                    penList.add(baseInfo);
                } else if ("com.samsung.android.sdk.pen.pen.preload.Pencil".equals(baseInfo.name)) {
                    baseInfo.size = ((25 - Math.round(10.0f)) / (float) 10 + 1) * getShortSide() / (float) 360;
                    baseInfo.color = 0xff000000;
                    penList.add(baseInfo);
                } else if ("com.samsung.android.sdk.pen.pen.preload.Marker".equals(baseInfo.name)) {
                    // (100 - 10) / 10 + 1 = 10, so the marker size is 40 at a 1440 short side.
                    baseInfo.size = ((100 - Math.round(10.0f)) / (float) 10 + 1) * getShortSide() / (float) 360;
                    baseInfo.color = 0xff000000;
                    penList.add(baseInfo);
                } else if ("com.samsung.android.sdk.pen.pen.preload.ChineseBrush".equals(baseInfo.name)) {
                    baseInfo.size = ((60 - Math.round(60.0f)) / (float) 10 + 6) * getShortSide() / (float) 360;
                    baseInfo.color = 0xff000000;
                    penList.add(baseInfo);
                } else if ("com.samsung.android.sdk.pen.pen.preload.MagicPen".equals(baseInfo.name)) {
                    baseInfo.size = ((75 - Math.round(10.0f)) / (float) 10 + 1) * getShortSide() / (float) 360;
                    baseInfo.color = 0xffdadada;
                    penList.add(baseInfo);
                }
            }
        }
        settingContainer.setSpenPenInfoList(penList);
    }

    /**
     * Button backgrounds depend on a system setting, so they are reapplied whenever the
     * configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateButtonBackgrounds();
    }

    /**
     * Writes the bitmap next to the source image as PhotoEdit_<current millis>.<format> and
     * returns that path, or null when the bitmap is null. The path is returned even if opening or
     * writing the file failed, since those errors are only printed.
     */
    String saveAnnotatedImage(Bitmap annotatedBitmap) {
        SemLogger.debug("PhotoEditActivity", "saveImageCopyAnnotate annotate enter : " + cropImagePath);
        String outputFilePathString = null;

        if (annotatedBitmap == null) {
            SemLogger.error("PhotoEditActivity", "saveImage : ERROR, bitmap is NULL!!!, unable to save image.");
        } else {
            String dir = FileUtils.getParentPath(cropImagePath);

            String format = null;

            // Only cropShape 1 forces jpg; -1 or any other value falls through to the source
            // image's own extension.
            if (cropShape > -1) {
                if (cropShape == 1) {
                    // force the output file as a jpg file.
                    format = "jpg";
                }
            }

            if (TextUtils.isEmpty(format)) {
                format = BitmapUtils.getImageExtension(cropImagePath);
            }

            outputFilePathString = dir + "PhotoEdit_" + System.currentTimeMillis() + "." + format;

            // If the source was itself produced by an earlier save (its name starts with
            // PhotoEdit_), it is deleted after the new file is written.
            String postFix = FileUtils.getFileName(cropImagePath);

            annotatedBitmap.prepareToDraw();

            OutputStream out = null;

            try {
                out = new FileOutputStream(outputFilePathString);
                if (out != null) {
                    // quality is set as 100 (the best quality).
                    boolean written = annotatedBitmap.compress(BitmapUtils.getCompressFormat(format), 100, out);

                    // flush and close each catch their own IOException, so a failed flush still
                    // lets close run.
                    try {
                        out.flush();
                    } catch (IOException e) {
                        written = false;
                        e.printStackTrace();
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                        written = false;
                        e.printStackTrace();
                    }

                    // whether the source image was generated by a previous photo edit.
                    if (written && !TextUtils.isEmpty(postFix) && postFix.startsWith("PhotoEdit_")) {
                        // delete the source file to avoid the accumulation of
                        // unnecessary files.
                        FileUtils.deleteFileIfExists(cropImagePath);
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            SemLogger.debug("PhotoEditActivity", "saveImage : outputFilePath = " + outputFilePathString);
        }

        return outputFilePathString;
    }

    /**
     * Inflates the custom action bar, wires the color, eraser, undo and redo buttons and sets
     * their starting states; it requires penInfo to be set already by setupDefaultPen.
     */
    private void setupActionBar() {
        LayoutInflater inflater = LayoutInflater.from(activityContext);
        ActionBar actionBar = getActionBar();

        View customActionBarView = inflater.inflate(R.layout.actionbar_custom_photoedit_layout, null);
        customActionBarView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar.setCustomView(customActionBarView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        loadingProgress = (FrameLayout) findViewById(R.id.loading_progress);

        // The spinner shows only when the image's pixel count exceeds the product of the two
        // integer resources. With limits of, say, 4000 and 3000, a 5000 x 3000 image (15,000,000
        // pixels) shows it and a 4000 x 3000 image does not.
        if (imageHeight * imageWidth > getResources().getInteger(R.integer.max_image_width)
                * getResources().getInteger(R.integer.max_image_height)) {
            loadingProgress.setVisibility(View.VISIBLE);
        }

        colorButtonLayout = (RelativeLayout) customActionBarView.findViewById(R.id.button_color);
        colorButtonLayout.setOnClickListener(toolbarClickListener);

        colorButton = (PenColorButton) customActionBarView.findViewById(R.id.settingBtn);
        // Shows the default pen color in the button's bar.
        colorButton.setColor(penInfo.color);

        eraseButtonLayout = (RelativeLayout) customActionBarView.findViewById(R.id.eraseBtn);
        eraseButtonLayout.setOnClickListener(toolbarClickListener);

        undoButtonLayout = (RelativeLayout) customActionBarView.findViewById(R.id.undoBtn);
        undoButtonLayout.setOnClickListener(undoRedoClickListener);

        redoButtonLayout = (RelativeLayout) customActionBarView.findViewById(R.id.redoBtn);
        redoButtonLayout.setOnClickListener(undoRedoClickListener);

        // Undo and redo start disabled because the page has no history yet.
        undoButtonLayout.setEnabled(false);
        redoButtonLayout.setEnabled(false);

        undoText = (TextView) findViewById(R.id.undoText);
        redoText = (TextView) findViewById(R.id.redoText);

        undoText.setEnabled(false);
        redoText.setEnabled(false);

        colorButton.setFocusable(false);
        // The color button starts selected to match the initial pen tool; selectButton moves the
        // selection between it and the eraser.
        colorButtonLayout.setSelected(true);

        updateButtonBackgrounds();
    }

    /**
     * Picks stroked or plain selector drawables for the four toolbar buttons. Stroked ones are
     * used only on API 23 and above when the system setting show_button_background is positive;
     * plain ones are used otherwise.
     */
    public void updateButtonBackgrounds() {
        if (colorButtonLayout == null || eraseButtonLayout == null || undoButtonLayout == null
                || redoButtonLayout == null)
            return; // 避免尚未初始化

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.System.getInt(getContentResolver(), "show_button_background", 0) > 0) {
            colorButtonLayout.setBackground(getResources().getDrawable(
                    R.drawable.selector_photoedit_toolbar_left_bg_with_stroke, null));
            eraseButtonLayout.setBackground(getResources().getDrawable(
                    R.drawable.selector_photoedit_toolbar_center_bg_with_stroke, null));
            undoButtonLayout.setBackground(getResources().getDrawable(
                    R.drawable.selector_photoedit_toolbar_center_bg_with_stroke, null));
            redoButtonLayout.setBackground(getResources().getDrawable(
                    R.drawable.selector_photoedit_toolbar_right_bg_with_stroke, null));
        } else {
            colorButtonLayout.setBackground(getResources().getDrawable(R.drawable.selector_photoedit_toolbar_left_bg,
                    null));
            eraseButtonLayout.setBackground(getResources().getDrawable(
                    R.drawable.selector_photoedit_toolbar_center_bg, null));
            undoButtonLayout.setBackground(getResources().getDrawable(R.drawable.selector_photoedit_toolbar_center_bg,
                    null));
            redoButtonLayout.setBackground(getResources().getDrawable(R.drawable.selector_photoedit_toolbar_right_bg,
                    null));
        }
    }

    /**
     * Reuses the drawing view's current pen info when it has one, then overwrites its name, color
     * and size with the same fountain pen defaults that setupPenList uses, so the default pen
     * matches its entry in the pen list.
     */
    public void setupDefaultPen() {
        penInfo = drawingView.getPenSettingInfo();
        if (penInfo == null) {
            penInfo = new SpenSettingPenInfo();
        }

        // 默认标注笔为钢笔
        penInfo.name = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
        penInfo.color = 0xff0338d0;

        penInfo.size = ((25 - Math.round(20.0f)) / (float) 10 + 2) * getShortSide() / (float) 360;

        settingContainer.setSpenPenInfo(penInfo);

        // The eraser is configured only when the view returns remover info; otherwise the view's
        // own eraser settings stay.
        SpenSettingRemoverInfo eraserInfo = drawingView.getRemoverSettingInfo();
        if (eraserInfo != null) {
            eraserInfo.size = 30;
            eraserInfo.type = 1;
            settingContainer.setEraserInfo(eraserInfo);
            drawingView.setRemoverSettingInfo(eraserInfo);
        }

        drawingView.setToolTipEnabled(true);
        settingContainer.getSpenSettingPenLayout().setIndicatorPosition(
                getResources().getDimensionPixelSize(R.dimen.pen_indicator_position));
        settingContainer.getSpenSettingRemoverLayout().setIndicatorPosition(
                getResources().getDimensionPixelSize(R.dimen.remover_indicator_position));
    }

    /**
     * Discards the current note document and loads a new one through loadNoteFile. If that fails,
     * it falls back to a blank document of the image's size with no background image, and it
     * finishes the activity if even a page cannot be appended.
     */
    final void resetNoteDoc() {
        try {
            if (noteDoc != null) {
                int nPageNum = noteDoc.getPageCount();
                if (nPageNum > 0) {
                    for (int i = 0; i < nPageNum; i++) {
                        SpenPageDoc tempPageDoc = noteDoc.getPage(i);
                        if (tempPageDoc != null) {
                            tempPageDoc.setHistoryListener(null);
                        }
                        noteDoc.removePage(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closed and cleared even if removing pages threw, so loadNoteFile always starts from a
        // new document.
        closeNoteDoc();

        boolean isLoaded = loadNoteFile();
        if (!isLoaded) {
            closeNoteDoc();
            try {
                noteDoc = new SpenNoteDoc(activityContext, imageWidth, imageHeight);
                pageDoc = noteDoc.appendPage();
                if (pageDoc == null) {
                    finish();
                    return;
                }
                drawingView.setPageDoc(pageDoc, true);
                // History is cleared before the listener is attached, so the new blank page starts
                // with nothing to undo.
                pageDoc.clearHistory();
                pageDoc.setHistoryListener(historyListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeNoteDoc() {
        if (noteDoc != null) {
            try {
                noteDoc.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            noteDoc = null;
        }
    }

    /**
     * Builds a document sized to the image and gives it one page. The page's background is the
     * in-memory bitmap when backgroundBitmap is set, or the image file otherwise. It then zooms
     * the view so the image appears at targetWidth and binds the page to drawingView. Any
     * exception returns false so resetNoteDoc can fall back.
     */
    private boolean loadNoteFile() {
        try {
            noteDoc = new SpenNoteDoc(this, imageWidth, imageHeight);
            // A freshly created document normally has no pages, so the append branch is the usual
            // path; the else branch reuses page 0.
            if (noteDoc.getPageCount() == 0) {

                pageDoc = noteDoc.appendPage();
                if (pageDoc == null) {
                    SemLogger.debug("PhotoEditActivity", "loadNoteFile() mPageDoc is null");
                    return false;
                }

                if (backgroundBitmap != null) {
                    pageDoc.setVolatileBackgroundImage(backgroundBitmap);
                    pageDoc.setBackgroundImageMode(1);
                } else {
                    pageDoc.setBackgroundImage(cropImagePath);
                    pageDoc.setBackgroundImageMode(1);
                }
            } else {
                pageDoc = noteDoc.getPage(0);
                if (pageDoc == null) {
                    SemLogger.debug("PhotoEditActivity", "loadNoteFile() mPageDoc is null");
                    return false;
                }
            }

            // 调整画布的缩放比例，以适应原有图像的尺寸
            if (imageWidth > 0) {
                // The float casts avoid integer division. Example: targetWidth 540 and imageWidth
                // 1080 give 0.5, and the zoom is centered on the middle of the page. With
                // imageWidth 0 or -1, no zoom is applied.
                float zoomRatio = (float) targetWidth / (float) imageWidth;

                drawingView.setZoom(noteDoc.getWidth() / 2.0f, pageDoc.getHeight() / 2.0f, zoomRatio);
            }
            pageDoc.setBackgroundColor(0x00000000);
            // Clearing history after the background is set keeps the setup itself from being
            // undoable, which performSave and onBackPressed rely on to detect edits.
            pageDoc.clearHistory();
            pageDoc.setHistoryListener(historyListener);
            drawingView.setPageDoc(pageDoc, true);
            drawingView.setToolTipEnabled(true);
        } catch (Exception e) {
            return false;
        }

        SemLogger.debug("PhotoEditActivity", "Success to load noteDoc");
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photoedit_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.setGroupVisible(R.id.photoedit_menu_group, true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only the save item is handled, and every item, including save, still goes on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_photoedit_save:
                onSaveRequested();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Free bytes on the external storage volume as reported by StatFs.
     */
    private long getAvailableStorage() {
        String path = Environment.getExternalStorageDirectory().toString();
        return new StatFs(path).getAvailableBytes();
    }

    /**
     * the tool type, including 1 - pen; 2 - eraser.
     */
    void setToolType(int toolType) {
        this.toolType = toolType;

        // Each case gives the same three tool types one action value, 2 for the pen and 4 for the
        // eraser; any other value changes only the stored field.
        switch (toolType) {
            case 1:
                drawingView.setToolTypeAction(2, 2);

                drawingView.setToolTypeAction(1, 2);

                drawingView.setToolTypeAction(3, 2);
                break;
            case 2:
                drawingView.setToolTypeAction(2, 4);

                drawingView.setToolTypeAction(1, 4);

                drawingView.setToolTypeAction(3, 4);
                break;
            default:
                break;
        }
    }

    /**
     * Returning false declines the drag, so no further events for that drag operation reach this
     * listener.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        return false;
    }

    /**
     * Acts only in popup mode: landscape outside multi-window gets a sized window from
     * WindowUtils, while portrait or multi-window gets full screen.
     */
    final void showPopupIfNeeded() {
        if (popupEnabled) {
            if (!MultiwindowUtils.isMultiWindowEnabled(multiWindow)
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                WindowUtils.setWindowSize(this, getResources().getConfiguration().orientation);
            } else {
                WindowUtils.setFullScreen(this);
            }
        }
    }

    /**
     * Space at or below 1024 * 1024 = 1,048,576 bytes counts as not enough, so exactly 1,048,576
     * free bytes still blocks saving.
     */
    private boolean hasEnoughStorage() {
        boolean hasEnoughSpace = true;

        if (getAvailableStorage() <= 1024 * 1024) {
            hasEnoughSpace = false;
        }

        return hasEnoughSpace;
    }

    /**
     * Clears both tool buttons, then selects the given view, so passing either tool layout leaves
     * exactly one of them selected.
     */
    void selectButton(View selected) {

        eraseButtonLayout.setSelected(false);
        colorButtonLayout.setSelected(false);

        selected.setSelected(true);
    }

    /**
     * Saves at once when storage permission is held. Otherwise it requests permission with code
     * 300, and onRequestPermissionsResult resumes the save if it is granted.
     */
    final void onSaveRequested() {

        if (PermissionUtils.hasStoragePermission((Context) this)) {

            performSave();
        } else {
            PermissionUtils.requestStoragePermission(this, 300);
        }
    }

    /**
     * Only request code 300 is handled; results for other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // onSaveRequested() 申请权限处理
        if (requestCode == 300) {
            if (PermissionUtils.isStoragePermissionResultGranted(permissions, grantResults)) {
                // granted.
                performSave();
            } else {
                // denied.
                SemLogger.debug("PhotoEditActivity", "discard save operation by permission");
            }
        }
    }

    /**
     * Does nothing unless both image sizes are positive. It stops with a toast when storage is
     * low, and finishes with RESULT_OK without writing when nothing is undoable. Otherwise it
     * captures the page once and starts a WaitDialogTask with the save, empty and result handlers.
     */
    private void performSave() {
        SemLogger.debug("PhotoEditActivity", "onSavedpressed enter");

        if (imageWidth > 0 && imageHeight > 0) {
            ContextSurveyLogger.logFeatureWithExtra("EDIT", "Image");

            if (!hasEnoughStorage()) {
                Toast.makeText(this, R.string.device_storage_is_full, Toast.LENGTH_SHORT).show();
                return;
            }

            // History was cleared at load, so an undoable step here means the page was changed
            // after loading.
            if (pageDoc != null && !pageDoc.isUndoable()) {
                SemLogger.debug("PhotoEditActivity", "Nothing is changed.");
                // if the image is not changed(annotated), directly back
                if (noteDoc != null) {
                    try {
                        noteDoc.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The result is set without an intent, so no new path is handed back to the
                // caller.
                setResult(RESULT_OK);
                finish();
                return;
            }

            // 截屏保存的时候，屏蔽屏幕旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

            // An existing capture is reused, so a repeated save does not capture the page again.
            if (capturedBitmap == null && pageDoc != null && pageDoc.isValid()) {
                capturedBitmap = drawingView.capturePage(1.0f, 0x11000111);
            }

            // An empty bundle is passed as the task's argument.
            Bundle arg = new Bundle();

            WaitDialogTask task = new WaitDialogTask(this, arg, new PhotoEditSaveHandler(this),
                    new PhotoEditEmptyHandler(this), new PhotoEditResultHandler(this));
            task.start();
        }
    }

    /**
     * drawingView being non-null marks the Spen objects as still open. The control, the document
     * and the view are closed in that order, and the fields are nulled afterward.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != drawingView) {
            drawingView.closeControl();
            try {
                noteDoc.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            noteDoc = null;
            drawingView.close();
            drawingView = null;
        }

        // if we have saved the annotate path, we should clear it whatever by
        // back up or not.
        if (savedMediaPath != null) {
            // Deletes the MediaStore row whose DATA column equals savedMediaPath, passing the path
            // as the ? argument.
            String where = MediaStore.Images.Media.DATA + "=?";
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where,
                    new String[] {savedMediaPath});
        }

        if (settingContainer != null) {
            settingContainer.closeLayouts();
        }

        // Clearing its listener and the field drops the references it holds to this activity.
        if (null != multiWindow) {
            multiWindow.setStateChangeListener(null);
            multiWindow = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back first closes an open pen or eraser settings panel. With no panel open and undoable
     * changes, it asks whether to save, cancel or discard. Only otherwise does it fall through to
     * the default back behavior.
     */
    @Override
    public void onBackPressed() {
        // Handle the pen setting popup dismiss by back button.
        SpenSettingPenLayout penSetting = settingContainer.getSpenSettingPenLayout();
        SpenSettingRemoverLayout removerSetting = settingContainer.getSpenSettingRemoverLayout();

        if (penSetting != null && penSetting.isShown()) {
            penSetting.setVisibility(View.GONE);
        } else if (removerSetting != null && removerSetting.isShown()) {
            removerSetting.setVisibility(View.GONE);
        } else if (pageDoc != null && pageDoc.isUndoable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null).setMessage(R.string.save_your_changes_or_discard_them)
                    .setPositiveButton(R.string.menu_save, new ConfirmExitListener(this))
                    .setNeutralButton(R.string.menu_cancel, new DismissDialogListener(this))
                    .setNegativeButton(R.string.discard, new FinishActivityListener(this)).show();
        } else {
            super.onBackPressed();
        }
    }
}
