/*
 * Runs a dialog-sized pen drawing editor that creates or edits one drawing memo tied to the clip
 * id passed in the intent. onCreate first picks window and canvas sizes from the display rotation,
 * then builds the drawing view, loads or creates the shared mNoteDoc/mPageDoc pair, and finally
 * wires the pen settings and toolbar. That order matters because the later steps read the canvas
 * sizes and mSpenView. Saving writes the note as .spd plus a .png capture, runs handwriting
 * recognition on the strokes, and replaces the clip's meta rows through a content provider batch;
 * an empty page instead deletes those rows and files. The color and eraser popups are tracked by
 * two flags, and almost every other action closes them.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.ui.photoeditor.PenColorButton;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.ui.winset.WaitDialog;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenPageDoc;
import com.samsung.android.sdk.pen.engine.SpenDrawListener;
import com.samsung.android.sdk.pen.engine.SpenSurfaceView;
import com.samsung.android.strokemanager.StrokeManager;
import com.samsung.android.strokemanager.data.CandidateData;
import com.samsung.android.strokemanager.data.Stroker;
import com.samsung.android.strokemanager.util.ConvertData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Launched with the extras clip_id and mode, plus spd_path and png_path in edit mode; it reports
 * RESULT_OK or RESULT_MEMO_DELETED back to the caller.
 */
public class AddDrawingActivity extends Activity {
    public static final int MODE_NEW = 0;
    public static final int MODE_EDIT = 1;
    /**
     * onCreate rejects this mode: it finishes on any mode above MODE_EDIT.
     */
    public static final int MODE_NEW_TEMPORARY = 2;

    /**
     * Returned only when an edit session is saved with no objects left. It differs from RESULT_OK
     * (-1) and RESULT_CANCELED (0), so the caller can tell a deleted memo apart.
     */
    public static final int RESULT_MEMO_DELETED = -2;

    private String TAG = AddDrawingActivity.class.getSimpleName();

    /**
     * Stays -1 when the intent has no clip_id; it is cast to int for inserted meta rows and used
     * as the selection argument when deleting them.
     */
    private long mClipDataId = -1;
    private int mMode = MODE_NEW;
    private String mSpdPath;
    private String mPngPath;

    /**
     * Opened in initSettingInfo; the color listener writes the chosen pen color under pencolor,
     * and the next session starts with it.
     */
    private SharedPreferences pref;

    /**
     * Holds whichever of the pen or eraser button is highlighted; onClick and clear-all move the
     * selected state from this view to the new one.
     */
    private ImageView mSelectedToolView = null;
    private PenColorButton mPenBtn;
    private ImageView mEraserBtn;
    private ImageView mUndoBtn;
    private ImageView mRedoBtn;
    private Button mClearallBtn;

    /**
     * These mirror the visibility of the color and eraser popups; only showColorSettingView and
     * showEraserSettingView change them.
     */
    private boolean isColorSettingView = false;
    private boolean isEraserSettingView = false;


    private SpenSurfaceView mSpenView;
    private RelativeLayout mCanvasLayout;

    /**
     * These are static, so the document pair outlives a single activity instance; initPage
     * replaces both each time it runs, and every editing method reads mPageDoc.
     */
    private static SpenNoteDoc mNoteDoc = null;
    private static SpenPageDoc mPageDoc = null;

    /**
     * The document this instance opened; onDestroy closes it.
     */
    private SpenNoteDoc mOwnNoteDoc = null;

    /**
     * Filled in initSettingInfo by looking up the ids pen1_btn to pen7_btn; index i pairs with
     * PEN_Color[i].
     */
    private ImageButton[] mPenColorBtn = new ImageButton[7];
    private final int PEN_Count = 7;
    /**
     * The first entry is the pen color used when no preference has been stored yet.
     */
    private final int PEN_Color[] = {Color.rgb(0, 0, 0), Color.rgb(19, 136, 8), Color.rgb(93, 102, 192), Color.rgb(124, 81, 161),
            Color.rgb(239, 77, 156), Color.rgb(195, 56, 21), Color.rgb(255, 142, 51)};

    private LinearLayout mLayoutColorSelectView;
    private RelativeLayout mLayoutColorSelectViewArrow;
    private LinearLayout mLayoutEraserView;
    private RelativeLayout mLayoutEraserViewArrow;


    /**
     * Non-null after the first save with content; saveDrawing dismisses an earlier dialog before
     * creating another.
     */
    WaitDialog mWaitDialg;

    /**
     * setInitialOrientation sets these from dimension resources; the size of a new document and
     * the zoom centre both derive from mCanvasWidth/Height.
     */
    private int mCanvasWidth;
    private int mCanvasHeight;
    private int mWindowWidth;
    private int mWindowHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_drawing_layout);

        Intent intent = getIntent();
        mClipDataId = intent.getLongExtra("clip_id", -1);
        mMode = intent.getIntExtra("mode", MODE_NEW);

        // Any mode above MODE_EDIT, including MODE_NEW_TEMPORARY, ends the activity before any
        // view or document setup runs.
        if (mMode > MODE_EDIT) { // handling MODE_NEW, MODE_EDIT only
            SemLogger.error(TAG, "not supporting mode : " + mMode);
            finish();
        } else {
            if (mMode == MODE_EDIT) {
                mSpdPath = intent.getStringExtra("spd_path");
                mPngPath = intent.getStringExtra("png_path");

                // Without an .spd file the session becomes MODE_NEW, so initPage creates a blank
                // document and saveDrawing inserts rows instead of replacing them.
                if (mSpdPath == null) {
                    mMode = MODE_NEW; // no .spd file to edit, so start a new drawing
                }
            }

            // This must run before the window params and initSPenSDK, because it fills
            // mWindowWidth/Height and mCanvasWidth/Height, which those steps read.
            setInitialOrientation();

            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getWindow().getAttributes();
            params.width  = mWindowWidth;
            params.height = mWindowHeight;
            getWindow().setAttributes(params);
            // A touch outside the resized window does not finish the activity.
            setFinishOnTouchOutside(false);

            // Order matters here. initPage puts the page on the mSpenView created here. Its
            // history listener uses mUndoBtn and mRedoBtn, which initToolbar assigns afterwards
            // but before any edit can fire the listener.
            initSPenSDK();
            initPage(mSpdPath);
            initSettingInfo();
            initToolbar();
        }
    }

    /**
     *  To support devices that have another orientation based sensor.
     *  resizing UI for landscape-based or portrait-based Window.
     */
    private void setInitialOrientation() {
        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int degree = d.getRotation();
        Rect displayRect = new Rect();
        d.getRectSize(displayRect);

        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (degree == Surface.ROTATION_90) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degree == Surface.ROTATION_270) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }

        boolean bBasedLandscape = false;
        // The natural orientation is inferred from the rotation and the current display rect. For
        // example, a 1280x800 rect at ROTATION_0 is wider than tall, so bBasedLandscape is true;
        // an 800x1280 rect at ROTATION_90 means the same.
        if (degree == Surface.ROTATION_0 || degree == Surface.ROTATION_180) {
            if (displayRect.right - displayRect.left > displayRect.bottom - displayRect.top) {
                bBasedLandscape = true;
            } else {
                bBasedLandscape = false;
            }
        } else if (degree == Surface.ROTATION_90 || degree == Surface.ROTATION_270) {
            if (displayRect.right - displayRect.left < displayRect.bottom - displayRect.top) {
                bBasedLandscape = true;
            } else {
                bBasedLandscape = false;
            }
        }

        // On a landscape-natural device each rotation maps one step further. For example,
        // ROTATION_90 on such a device is physically portrait, hence REVERSE_PORTRAIT.
        if (bBasedLandscape) {
            switch (degree) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            if (degree == Surface.ROTATION_90) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (degree == Surface.ROTATION_270) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }

        // Only the four fixed orientations reach this switch, so both size pairs are always set;
        // the landscape and portrait branches differ only in which resources they read.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                mWindowWidth  = (int) getResources().getDimension(R.dimen.add_drawing_window_land_width);
                mWindowHeight = (int) getResources().getDimension(R.dimen.add_drawing_window_land_height);

                mCanvasWidth  = (int) getResources().getDimension(R.dimen.add_drawing_area_land_width);
                mCanvasHeight = (int) getResources().getDimension(R.dimen.add_drawing_area_land_height);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                mWindowWidth  = (int) getResources().getDimension(R.dimen.add_drawing_window_port_width);
                mWindowHeight = (int) getResources().getDimension(R.dimen.add_drawing_window_port_height);

                mCanvasWidth  = (int) getResources().getDimension(R.dimen.add_drawing_area_port_width);
                mCanvasHeight = (int) getResources().getDimension(R.dimen.add_drawing_area_port_height);
                break;
        }
        // Locking the orientation keeps the sizes chosen above in force for the session, since
        // nothing here recomputes them on rotation.
        setRequestedOrientation(orientation);
    }

    /**
     *  Init S-Pen SDK.
     */
    private void initSPenSDK() {
        Spen spenSdk = new Spen();
        // Exceptions from initialize are only printed, and setup continues with view creation.
        try {
            spenSdk.initialize(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        mSpenView = new SpenSurfaceView(this);
        // The pen button and clear-all re-apply these same tool-type-to-action pairs, while the
        // eraser button switches the first three types to action 4.
        mSpenView.setToolTypeAction(1, 2);
        mSpenView.setToolTypeAction(2, 2);
        mSpenView.setToolTypeAction(3, 2);
        mSpenView.setToolTypeAction(4, 4);
        mSpenView.setToolTipEnabled(true);

        // The ratio is a string resource parsed as a float, so a non-numeric value throws
        // NumberFormatException during onCreate.
        float ratio = Float.parseFloat(getResources().getString(R.string.add_drawing_canvas_ratio));
        // Zoom is set around the canvas centre and then locked; resizeCanvas briefly unlocks it to
        // apply a fitted ratio for loaded documents.
        mSpenView.setZoom(mCanvasWidth / 2, mCanvasHeight / 2, ratio);
        mSpenView.setZoomable(false);

        mSpenView.setScrollBarEnabled(true);

        mCanvasLayout = (RelativeLayout) findViewById(R.id.canvas_layout);
        mCanvasLayout.addView(mSpenView);

        // Any touch on the canvas closes the open popups; returning false leaves the event to the
        // view itself.
        mSpenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (isColorSettingView()) {
                    showColorSettingView(false);
                }
                if (isEraserSettingView()) {
                    showEraserSettingView(false);
                }
                return false;
            }
        });

        // Called by the view before it draws the page, so a light grey fill sits behind the
        // transparent page background set in initPage.
        mSpenView.setPreDrawListener(new SpenDrawListener() {
            @Override
            public void onDraw(Canvas canvas, float pointX, float pointY, float pressure, float SCALE_X, float SCALE_Y,
                    RectF rect) {
                canvas.drawColor(Color.rgb(245, 245, 245));
            }
        });
    }

    /**
     *  Init page with .spd file path and set it on a spen drawing view.
     * @param spdFilePath .spd file path
     */
    private void initPage(String spdFilePath) {
        try {
            // A null path creates a blank document of canvas size. Otherwise the file is loaded
            // with the canvas width passed in, and resizeCanvas then sets the zoom from the loaded
            // size.
            if (spdFilePath == null) {
                mNoteDoc = new SpenNoteDoc(this, mCanvasWidth, mCanvasHeight);
                mOwnNoteDoc = mNoteDoc;
                mPageDoc = mNoteDoc.appendPage();
            } else {
                mNoteDoc = new SpenNoteDoc(this, spdFilePath, mCanvasWidth, 1);
                mOwnNoteDoc = mNoteDoc;
				// A file with no pages gets one appended, so a loaded file always yields a page to
				// edit.
				if (mNoteDoc.getPageCount() == 0) {
					mPageDoc = mNoteDoc.appendPage();
				} else {
					mPageDoc = mNoteDoc.getPage(0);
				}
                resizeCanvas();
            }
            mPageDoc.setBackgroundColor(Color.TRANSPARENT);
            // Clearing the history after setup leaves nothing to undo at the start, which matches
            // initToolbar disabling undo and redo.
            mPageDoc.stopRecord();
            mPageDoc.clearHistory();
            mSpenView.setPageDoc(mPageDoc, true);

            // Keeps the enabled state of the undo and redo buttons in step with the page history.
            mPageDoc.setHistoryListener(new SpenPageDoc.HistoryListener() {
                @Override
                public void onCommit(SpenPageDoc docInstance) {
                }

                @Override
                public void onRedoable(SpenPageDoc docInstance, boolean flag) {
                    mRedoBtn.setEnabled(flag);
                }

                @Override
                public void onUndoable(SpenPageDoc docInstance, boolean flag) {
                    mUndoBtn.setEnabled(flag);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     *  Init Pen, eraser, eraser size, pen size
     */
    private void initSettingInfo() {
        SpenSettingRemoverInfo removerInfo = mSpenView.getRemoverSettingInfo();
        if (removerInfo != null) {
            removerInfo.size = getResources().getInteger(R.integer.add_drawing_eraser_size);
            removerInfo.type = 1;
            mSpenView.setRemoverSettingInfo(removerInfo);
        }

        mLayoutColorSelectViewArrow = (RelativeLayout) findViewById(R.id.color_select_layout_arrow);
        mLayoutColorSelectView      = (LinearLayout)   findViewById(R.id.color_select_layout);
        mLayoutEraserViewArrow = (RelativeLayout) findViewById(R.id.layout_eraserview_arrow);
        mLayoutEraserView      = (LinearLayout)   findViewById(R.id.layout_eraserview);

        // Private preferences shared with the color listener, which writes pencolor whenever a
        // swatch is chosen.
        pref = this.getSharedPreferences("envQuickmemo",  Context.MODE_PRIVATE);
        SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
        penInfo.name = "com.samsung.android.sdk.pen.pen.preload.ChineseBrush";
        penInfo.color = pref.getInt("pencolor", PEN_Color[0]);

        mPenBtn = (PenColorButton) findViewById(R.id.penbtn);
        mPenBtn.setColor(penInfo.color);

        penInfo.size = getResources().getInteger(R.integer.add_drawing_pen_size);
        mSpenView.setPenSettingInfo(penInfo);
        mClearallBtn = (Button)findViewById(R.id.clearallBtn);
        mClearallBtn.setOnClickListener(mClearAllBtnClickListener);

        String packageName = getPackageName();
        // Button ids are resolved by name, so the layout must define pen1_btn to pen7_btn; a
        // missing id gives a null view, and setOnClickListener then throws.
        for(int i = 0 ; i < PEN_Count ; i++){
            String penColorBtn = "pen" + (i + 1) + "_btn";
            int resID = getResources().getIdentifier(penColorBtn, "id", packageName);
            mPenColorBtn[i] = (ImageButton) findViewById(resID);
            mPenColorBtn[i].setOnClickListener(mColorBtnClickListener);
            // Only the swatch whose color equals the stored pen color starts selected; a stored
            // color outside PEN_Color leaves none selected.
            if(penInfo.color==PEN_Color[i]) {
                mPenColorBtn[i].setSelected(true);
            }
        }
    }

    /**
     *  Init Toolbar like undo/redo, etc.
     */
    private void initToolbar() {
        int TYPE_TOOLTIP = 1;

        mPenBtn = (PenColorButton) findViewById(R.id.penbtn);
        HoverPopupWrapper2.create(this, mPenBtn).setHoverPopupType(TYPE_TOOLTIP);
        mEraserBtn = (ImageView) findViewById(R.id.erasebtn);
        HoverPopupWrapper2.create(this, mEraserBtn).setHoverPopupType(TYPE_TOOLTIP);
        mUndoBtn = (ImageView) findViewById(R.id.undobtn);
        HoverPopupWrapper2.create(this, mUndoBtn).setHoverPopupType(TYPE_TOOLTIP);
        mRedoBtn = (ImageView) findViewById(R.id.redobtn);
        HoverPopupWrapper2.create(this, mRedoBtn).setHoverPopupType(TYPE_TOOLTIP);


        // The pen is the starting tool, matching the pen actions set in initSPenSDK; undo and redo
        // stay disabled until the history listener enables them.
        mSelectedToolView = mPenBtn;
        mPenBtn.setSelected(true);
        mUndoBtn.setEnabled(false);
        mRedoBtn.setEnabled(false);

        ImageView closeBtn = (ImageView) findViewById(R.id.closebtn);
        HoverPopupWrapper2.create(this, closeBtn).setHoverPopupType(TYPE_TOOLTIP);

        ImageView saveBtn = (ImageView) findViewById(R.id.savebtn);
        HoverPopupWrapper2.create(this, saveBtn).setHoverPopupType(TYPE_TOOLTIP);
    }

    /**
     *  Resize canvas as ration of canvas and drawn notes to fit on canvas.
     */
    private void resizeCanvas() {
        int docWidth  = mNoteDoc.getWidth();
        int docHeight = mNoteDoc.getHeight();
        float canvasRatio = ((float) mCanvasWidth / (float) mCanvasHeight);
        float docRatio = ((float) docWidth / (float) docHeight);
        float zoomRatio = 1.0f;

        // Matches the width when the canvas is at least as wide, relative to its height, as the
        // document, and matches the height otherwise. For example, a 600x400 canvas (1.5) and a
        // 600x800 doc (0.75) take the first branch: zoom = 600/600 = 1.0.
        if (canvasRatio >= docRatio) {
            zoomRatio = (float) mCanvasWidth / docWidth;
        } else {
            zoomRatio = (float) mCanvasHeight / docHeight;
        }
        // The zoom lock is lifted only around this one setZoom call and restored right after, so
        // the view ends up locked as initSPenSDK left it.
        mSpenView.setZoomable(true);
        mSpenView.setZoom(mCanvasWidth / 2, mCanvasHeight / 2, zoomRatio);
        mSpenView.setZoomable(false);
    }

    /**
     *  Save notes on canvas to .spd file.
     * @param spdFilePath .spd file path
     * @return result of saving operation
     */
    private boolean saveNoteFile(String spdFilePath) {
        // The note is written to a temporary file first, and any existing file at the path is
        // replaced only after that succeeds; in edit mode this path is mSpdPath.
        String tmpFilePath = spdFilePath + ".tmp";
        try {
            mNoteDoc.save(tmpFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            FileUtils.deleteFileIfExists(tmpFilePath);
            return false;
        }
        FileUtils.deleteFileIfExists(spdFilePath);
        return new File(tmpFilePath).renameTo(new File(spdFilePath));
    }

    /**
     *  Save notes on canvas to .png file.
     * @param pngFilePath .png file path
     * @return result of saving operation
     */
    private boolean savePngFile(String pngFilePath) {
        boolean result = false;

        // Captures the page at scale 1.0; a null capture returns false and leaves any existing
        // file untouched.
        Bitmap bmp = mSpenView.capturePage(1.0f);
        if (bmp == null) {
            result = false;
        } else {
            // The old image is removed only once a capture exists. The bitmap is recycled right
            // after compress, so it must not be used again.
            FileUtils.deleteFileIfExists(pngFilePath);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(pngFilePath);
                if(fos!=null) {
                    // PNG is lossless, so the quality argument 100 has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    bmp.recycle();
                    fos.close();
                    result = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     *  Handle onClick() event for each view.
     * @param view clicked view instance.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.penbtn:
                mSpenView.setToolTypeAction(1, 2);
                mSpenView.setToolTypeAction(2, 2);
                mSpenView.setToolTypeAction(3, 2);

                // isSelected is read before the selection changes below, so only a second tap on
                // an already selected pen opens the color popup. The first tap coming from the
                // eraser just selects the pen.
                if (isColorSettingView()  == false && mPenBtn.isSelected()) {
                    showColorSettingView(true);
                } else {
                    showColorSettingView(false);
                }

                // Selection moves from the previous tool to this one; mSelectedToolView is typed
                // ImageView, which PenColorButton must therefore extend.
                mSelectedToolView.setSelected(false);
                view.setSelected(true);
                mSelectedToolView = (ImageView) view;
                showEraserSettingView(false);
                break;
            case R.id.erasebtn:
                mSpenView.setToolTypeAction(1, 4);
                mSpenView.setToolTypeAction(2, 4);
                mSpenView.setToolTypeAction(3, 4);

                // Same toggle rule as the pen: the eraser popup opens only when the eraser was
                // already the selected tool.
                if(isEraserSettingView()  == false && mEraserBtn.isSelected() ) {
                    showEraserSettingView(true);
                } else {
                    showEraserSettingView(false);
                }

                mSelectedToolView.setSelected(false);
                view.setSelected(true);
                mSelectedToolView = (ImageView) view;
                showColorSettingView(false);
                break;
            case R.id.undobtn:
                undo();
                break;
            case R.id.redobtn:
                redo();
                break;
            case R.id.closebtn:
                // Finishes without setting a result, so the caller sees the default canceled
                // result and nothing is written.
                finish();
                break;
            case R.id.savebtn:
                saveDrawing();
                break;
        }
    }

    /**
     *  Handle undo task.
     */
    private void undo() {
        // closeControl runs before the history moves, and the returned update info is passed to
        // updateUndo so the view reflects the change.
        mSpenView.closeControl();
        if (mPageDoc.isUndoable()) {
            SpenPageDoc.HistoryUpdateInfo[] userData = mPageDoc.undo();
            mSpenView.updateUndo(userData);
        }
        showColorSettingView(false);
        showEraserSettingView(false);
    }

    /**
     *  Handle redo task.
     */
    private void redo() {
        // Mirrors undo: any open control is closed first, and the redo info is handed to
        // updateRedo.
        mSpenView.closeControl();
        if (mPageDoc.isRedoable()) {
            SpenPageDoc.HistoryUpdateInfo[] userData = mPageDoc.redo();
            mSpenView.updateRedo(userData);
        }
        showColorSettingView(false);
        showEraserSettingView(false);
    }

    /**
     *  1. Save the drawn objects as .spd file and .png file
     *  2. Update meta data to database.
     *  3. Set activity result code : RESULT_OK or RESULT_MEMO_DELETED.
     */
    private void saveDrawing() {
        // Dismisses a dialog left from an earlier save before a repeated save, for example through
        // the shortcut, creates another.
        if (mWaitDialg != null) {
            mWaitDialg.dismiss();
        }

        // The object count chooses between deleting and saving; an empty page, including one
        // emptied by clear-all, removes the memo instead of saving a blank image.
        int objectCount = mPageDoc.getObjectCount(false);
        if (objectCount <= 0) {
            // 1. delete meta data from database
            deleteMetaDB();

            // 2. delete file in sdcard
            if (!TextUtils.isEmpty(mSpdPath)) {
                FileUtils.deleteFileIfExists(mSpdPath);
            }
            if (!TextUtils.isEmpty(mPngPath)) {
                FileUtils.deleteFileIfExists(mPngPath);
            }

            // 3. set result and finish current activity
            if (mMode == MODE_EDIT) {
                setResult(RESULT_MEMO_DELETED);
            } else {
                setResult(RESULT_OK);
            }
            finish();

        } else {
            // The file and database work is passed as the dialog's background action; onPostAction
            // then sets RESULT_OK and finishes, and the pre-action does nothing.
            Context context = new ContextThemeWrapper(AddDrawingActivity.this, R.style.PopupTheme);
            mWaitDialg = new WaitDialog(context, null, new WaitDialog.OnDoInBackgroundActionListener() {
                @Override
                public void onBackgroundAction(Bundle data) {
                    String storagePath =  FileUtils.getStoragePath(AddDrawingActivity.this);
                    String newSpdFilePath;
                    // One timestamp names both new files, so a new drawing's .spd and .png share a
                    // base name inside the clip storage path.
                    long cTime = System.currentTimeMillis();

                    if (mMode == MODE_NEW) {
                        newSpdFilePath = storagePath + cTime + ".spd";

                    } else {
                        // Edits overwrite the existing .spd at mSpdPath; onCreate ensures it is
                        // non-null whenever the mode is still MODE_EDIT.
                        newSpdFilePath = mSpdPath;
                    }

                    // 1. save as .spd file
                    if (!saveNoteFile(newSpdFilePath)) {
                        return;
                    }
                    String newPngFilePath;
                    // An edit without a known .png gets a new timestamped one, and updateMetaDB
                    // then records that path.
                    if (mMode == MODE_NEW || TextUtils.isEmpty(mPngPath)) {
                        newPngFilePath = storagePath + cTime + ".png";
                    } else {
                        newPngFilePath = mPngPath;
                    }

                    // 2. save as .png file
                    if (!savePngFile(newPngFilePath)) {
                        return;
                    }

                    // 3. get drawing rect and regData(string)
                    RectF drawnRect = mPageDoc.getDrawnRectOfAllObject();
                    List<CandidateData> regTextList = analyzeInkSearchData(); // analyze hand writing text

                    // 4. insert to database
                    if (mMode == MODE_NEW) {
                        insertMetaDB(newPngFilePath, drawnRect, newSpdFilePath, regTextList);
                    } else if(mMode == MODE_EDIT) {
                        updateMetaDB(newPngFilePath, drawnRect, newSpdFilePath, regTextList);
                    }
                }
            }, new WaitDialog.OnPreActionListener() {
                @Override
                public void onPreAction(Bundle data) {

                }
            }, new WaitDialog.OnPostActionListener() {
                @Override
                public void onPostAction(Bundle data) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            mWaitDialg.show();

            showColorSettingView(false);
            showEraserSettingView(false);
        }
    }

    /**
     * Converts the page strokes into the recognizer's format and runs recognition; an
     * IllegalStateException yields null, which insertMetaDB treats as no handwriting row.
     */
    private  List<CandidateData> analyzeInkSearchData() {
        StrokeManager mStrokeMgr = null;
        Stroker mStroker = null;
        List<CandidateData> dataList = null;

        try {
            mStrokeMgr = new StrokeManager(AddDrawingActivity.this);
            mStroker = ConvertData.convertSpenPageDocToStroker(mPageDoc, AddDrawingActivity.this);
            dataList = mStrokeMgr.startRecognize(mStroker);

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     *  Insert data to database.
     * @param drawingImagePath drawing image path
     * @param rect drawing rect
     * @param spdPath .spd file path
     * @param regTextList String data from InkSearch engine.
     * @return insert is success or not.
     */
    private boolean insertMetaDB(String drawingImagePath, RectF rect, String spdPath, List<CandidateData> regTextList) {
        // All rows share one Meta object whose key, value and extraData are overwritten before
        // each makeInsertOperation call, so every operation depends on the field values at the
        // moment it is built.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        MetaManager.Meta metaData = new MetaManager.Meta();
        // The long id is narrowed to int: -1 stays -1, but an id beyond int range would wrap.
        metaData.clipdataId = (int) mClipDataId;

        if (spdPath != null && !spdPath.isEmpty()) {
            metaData.key = "file_path_spd";
            metaData.value = spdPath;
            ops.add(MetaManager.makeInsertOperation(metaData));
            SemLogger.verbose(TAG, "metakey = file_path_spd");
            SemLogger.verbose(TAG, "value = " + spdPath);
            SemLogger.verbose(TAG, "-----------------------");
        }

        StringBuilder sb = new StringBuilder();
        // The rect is stored as comma-separated left,top,right,bottom (for example
        // 10.0,20.0,310.0,220.0) and encoded as bytes in the platform default charset.
        sb.append(rect.left).append(",").append(rect.top).append(",").append(rect.right).append(",").append(rect.bottom);
        String rectString = sb.toString();
        byte[] rectByte = rectString.getBytes();
        metaData.key = "file_path_drawing_memo";
        metaData.value = drawingImagePath;
        metaData.extraData = rectByte;
        ops.add(MetaManager.makeInsertOperation(metaData));
        SemLogger.verbose(TAG, "metakey = file_path_drawing_memo");
        SemLogger.verbose(TAG, "value = " + drawingImagePath);
        SemLogger.verbose(TAG, "extraData = " + rectString);
        SemLogger.verbose(TAG, "-----------------------");

        if (regTextList != null) {
            StringBuilder regTextBuf = new StringBuilder();
            StringBuilder regRectBuf = new StringBuilder();
            int regTextCount = regTextList.size();

            for (int i = 0; i < regTextCount; i++) {
                // Only the top candidate of each item is kept. Texts and rect strings are
                // space-joined in the same order, so the n-th word pairs with the n-th rect; for
                // example, items with top candidates hi and there give the value "hi there".
                regTextBuf.append(regTextList.get(i).getCandidateList().get(0));
                regRectBuf.append(regTextList.get(i).getRectFString());

                if ((i + 1) < regTextCount) {
                    regTextBuf.append(" ");
                    regRectBuf.append(" ");
                }
            }

            String regRect = regRectBuf.toString();
            // An empty result list writes no handwriting row.
            if (regTextCount > 0) {
                byte[] bs = null;
                if (regRect != null) {
                    bs = regRect.getBytes();
                }

                metaData.key = "dm_hand_write_text";
                metaData.value = regTextBuf.toString();
                metaData.extraData = bs;
                SemLogger.verbose(TAG, "metakey = dm_hand_write_text");
                SemLogger.verbose(TAG, "value = " + metaData.value);
                SemLogger.verbose(TAG, "extraData = " + regRect);
                SemLogger.verbose(TAG, "-----------------------");
                ops.add(MetaManager.makeInsertOperation(metaData));
            }
        }

        // ops always holds at least the drawing row, so the batch always runs; any exception from
        // it is printed.
        if (ops.size() > 0) {
            try {
                getContentResolver().applyBatch(Constants.META_URI.getAuthority(), ops);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     *  Update data to database.
     * @param drawingImagePath drawing image path
     * @param rect drawing rect
     * @param spdPath .spd file path
     * @param regTextList String data from InkSearch engine.
     * @return insert is success or not.
     */
    private boolean updateMetaDB(String drawingImagePath, RectF rect, String spdPath, List<CandidateData> regTextList) {
        // Delete-then-insert leaves one row per key even when the path, text or rect changed, and
        // it drops a stale handwriting row when no text is recognized now.
        deleteMetaDB();
        insertMetaDB(drawingImagePath, rect, spdPath, regTextList);
        return true;
    }

    /**
     *  Delete data from database.
     */
    private void deleteMetaDB() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        String selection;
        StringBuilder selectionSb = new StringBuilder();
        // Builds clipdata_id=? AND (meta_key=? OR meta_key=? OR meta_key=? ), which removes only
        // the three keys insertMetaDB writes for this clip and leaves its other meta rows in
        // place.
        selectionSb.append("clipdata_id")
                .append("=? AND ")
                .append("(")
                .append("meta_key").append("=? OR ")
                .append("meta_key").append("=? OR ")
                .append("meta_key").append("=? )");
        selection = selectionSb.toString();

        String[] selectionArgs = new String[] { String.valueOf(mClipDataId), "file_path_drawing_memo", "file_path_spd",
                "dm_hand_write_text"
        };
        ops.add(ContentProviderOperation.newDelete(Constants.META_URI).withSelection(selection, selectionArgs).build());

        try {
            getContentResolver().applyBatch(Constants.META_URI.getAuthority(), ops);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    private boolean isEraserSettingView() {
        return isEraserSettingView;
    }

    /**
     *  Show or Hide eraser view.
     * @param isShow whether eraser view be shown or not.
     */
    private void showEraserSettingView(boolean isShow) {
        if (isShow) {
            isEraserSettingView = true;
            // Setting the view's own layout params back on it requests a fresh layout before the
            // popup is shown.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutEraserView.getLayoutParams();
            mLayoutEraserView.setLayoutParams(layoutParams);
            mLayoutEraserView.setVisibility(View.VISIBLE);
            mLayoutEraserViewArrow.setVisibility(View.VISIBLE);
        } else {
            isEraserSettingView = false;
            mLayoutEraserView.setVisibility(View.GONE);
            mLayoutEraserViewArrow.setVisibility(View.GONE);
        }
    }

    private boolean isColorSettingView() {
        return isColorSettingView;
    }

    /**
     *  Show or hide color view.
     * @param isShow whether color view be shown or not.
     */
    private void showColorSettingView(boolean isShow) {
        if (isShow) {
            isColorSettingView = true;
            // Same re-layout step as the eraser popup, applied before the color view becomes
            // visible.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutColorSelectView.getLayoutParams();
            mLayoutColorSelectViewArrow.setVisibility(View.VISIBLE);
            mLayoutColorSelectView.setLayoutParams(layoutParams);
            mLayoutColorSelectView.setVisibility(View.VISIBLE);
        } else {
            isColorSettingView = false;
            mLayoutColorSelectViewArrow.setVisibility(View.GONE);
            mLayoutColorSelectView.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mColorBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int nBtnId = v.getId();
            int penColor = 0;
            // Finds the tapped swatch by id to pick its PEN_Color entry; a view not in the array
            // leaves penColor at 0.
            for(int i = 0 ; i < PEN_Count ; i++){
                if(nBtnId == mPenColorBtn[i].getId()){
                    penColor = PEN_Color[i];
                }
            }
            mPenBtn.setColor(penColor);
            SpenSettingPenInfo penInfo = mSpenView.getPenSettingInfo();
            if (penInfo != null) {
                penInfo.color = penColor;
                penInfo.size = getResources().getInteger(R.integer.add_drawing_pen_size);
                mSpenView.setPenSettingInfo(penInfo);

                // commit writes synchronously, so the saved color is stored before the popup
                // closes.
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("pencolor", penColor);
                editor.commit();

                // Reselects so that exactly the tapped swatch is highlighted.
                for(int i = 0 ; i < PEN_Count ; i++){
                    mPenColorBtn[i].setSelected(nBtnId == mPenColorBtn[i].getId());
                }
                showColorSettingView(false);
            }
        }
    };

    View.OnClickListener mClearAllBtnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View arg0) {
            // Removes every object directly on the page and returns to the pen tool, using the
            // same actions as the pen button.
            mPageDoc.removeAllObject();
            showEraserSettingView(false);
            mSpenView.setToolTypeAction(1, 2);
            mSpenView.setToolTypeAction(2, 2);
            mSpenView.setToolTypeAction(3, 2);

            // mPenBtn.isSelected is read before the pen is reselected below, so clear-all opens
            // the color popup only when the pen was already the tool.
            if (isColorSettingView()  == false && mPenBtn.isSelected()) {
                showColorSettingView(true);
            } else {
                showColorSettingView(false);
            }

            mSelectedToolView.setSelected(false);
            mPenBtn.setSelected(true);
            mSelectedToolView = mPenBtn;

            showEraserSettingView(false);
            // Redraws the view after the objects were removed on the page document.
            mSpenView.update();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSpenView != null) {
            mSpenView.close();
        }
        if (mOwnNoteDoc != null) {
            try {
                mOwnNoteDoc.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mNoteDoc == mOwnNoteDoc) {
                mNoteDoc = null;
                mPageDoc = null;
            }
            mOwnNoteDoc = null;
        }
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        final int Num_Save = 47;
        final int Num_UnDo = 54;
        final int Num_ReDo = 53;

        final int metaStateMask = 0x7000;
        int modifiers = event.getMetaState();

        // The bits in metaStateMask are cleared first, so a key carrying only those modifier bits
        // still counts as unmodified and reaches the switch.
        modifiers &= ~metaStateMask;

        if (KeyEvent.metaStateHasNoModifiers(modifiers)) {
            switch (keyCode) {
                case Num_Save:
                    saveDrawing();
                    return true;
                case Num_UnDo:
                    undo();
                    return true;
                case Num_ReDo:
                    redo();
                    return true;
            }
        }

        // Unmatched keys, or keys with other modifiers, return false so normal shortcut handling
        // continues.
        return false;
    }
}
