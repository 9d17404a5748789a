/*
 * Shows one saved clip as an abstract card with a cropped thumbnail, a title, a user memo text and
 * an optional drawing memo, and moves between viewing, editing and highlight modes. The
 * constructor inflates the subclass layout and binds views, then refreshCard sizes the thumbnail
 * and fills each section from the clip's meta entries, which getEntries finds by masking
 * contentFlags. In edit mode, bindTitle and bindUserText put the original text into a
 * ClipCardCache keyed by clip id; hasChanges compares against it, and saveChanges writes
 * differences back through MetaDataHelper and ContentManager. Thumbnail and drawing memo bitmaps
 * load lazily in refreshImageView and are dropped in releaseImageView, with the BitmapCache
 * singleton shared by every card. Callers switch modes only through setMode or
 * setHighightModeEnabled, since both reset the listeners, cache and annotation snapshots that the
 * save and change checks read.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.AnnotationManager;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.clipmeta.MetaEntryMap;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.InputMethodManagerWrapper;
import com.samsung.android.app.pinboard.customview.Lockable;
import com.samsung.android.app.pinboard.customview.FocusableImageView;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotationEditText;
import com.samsung.android.app.pinboard.customview.annotationview.AnnotationTextView;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.ui.ActionManager;
import com.samsung.android.app.pinboard.ui.ShareHelper;
import com.samsung.android.app.pinboard.ui.detailview.BitmapCache;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewUtils;
import com.samsung.android.app.pinboard.ui.detailview.ThumbnailLoadTask;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;
import com.samsung.android.app.pinboard.ui.detailview.UpdateListener;
import com.samsung.android.app.pinboard.ui.photoeditor.PhotoEditActivity;
import com.samsung.android.app.pinboard.util.ClipboardUtils;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.DebouncedClickListener;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.IntentUtils;
import com.samsung.android.app.pinboard.util.NameFilters;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.samm.spenscrap.SpenScrapBitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Subclasses supply the layout through getLayoutResourceId and may override the protected bind and
 * size steps that refreshCard runs.
 */
public abstract class ClipCardView extends RelativeLayout implements SmartClipUris, ClipCardItem {
    private final String logTag = "ClipCard";

    /**
     * bindTitle passes the literal 80 to the title length filter rather than this field, so the
     * two values have to be kept equal by hand.
     */
    private final int TITLE_MAX_LENGTH = 80;
    private final int USERTEXT_MAX_LENGTH = 3000;
    private final int MEMO_MAX_LENGTH = 3000;
    /**
     * The values held in mode. A third value, 2, is set by setHighightModeEnabled(true) and is
     * handled as highlight mode in updateCropImageTouch, updateEditButtons, saveTitle,
     * saveUserText and the change checks.
     */
    protected final int MODE_VIEWING = 0;
    protected final int MODE_EDITING = 1;
    private final int MIN_IMAGE_SIZE = 32;

    ////////////////////////////////////////////////////////
    /// Initialization
    ////////////////////////////////////////////////////////
    protected int contentFlags = 0;
    protected int cropShape = 0;
    protected long clipId;
    protected Context context;
    protected ClipData2 clipData;
    protected Resources resources;
    protected int thumbnailWidth;
    protected int thumbnailHeight;
    /**
     * Starts at MODE_VIEWING. It is changed by setMode and setHighightModeEnabled; each switch
     * over it must also handle 2 for highlight mode.
     */
    protected int mode = 0;
    protected boolean highlightEnabled = false;
    protected boolean popupActivityEnabled;
    protected MetaDataHelper clipDataStore;
    protected MetaEntryMap clipDataQuery;
    /**
     * Static, so all cards share one ActionManager. It stays null until the first saveChanges
     * fetches it.
     */
    protected static ActionManager sharedController;
    protected UpdateListener clipCardCallback;
    protected Handler mediaStateHandler;
    private int cardType = 0;
    /**
     * Static and overwritten by every constructor call, so the most recently built card decides
     * the height limit that all cards use in the thumbnail size calculation.
     */
    protected static int maxImageHeight;
    private Lockable scrollLockInvoker;

    private BitmapCache thumbnailCache;

    ////////////////////////////////////////////////////////
    /// Title
    ////////////////////////////////////////////////////////
    protected FrameLayout normalTitleLayout;
    protected AnnotationTextView titleTextView;
    protected RelativeLayout editTitleLayout;
    protected TextInputLayout titleInputLayout;
    protected EditText titleEditText;
    /**
     * Holds the original and edited title, user text and drawing memo info keyed by clipId while
     * editing. setMode replaces it on entering edit mode and nulls it on leaving, so most readers
     * check it for null first.
     */
    ClipCardCache editState;

    ////////////////////////////////////////////////////////
    /// Thumbnail Image
    ////////////////////////////////////////////////////////
    protected FocusableImageView cropImageView;
    /**
     * Created lazily by bindDrawingMemo and reused on later binds. It carries the image path, spd
     * path and bounds that refreshImageView and the edit cache use.
     */
    ClipCardImageInfo drawingMemo;
    protected ImageView drawingMemoImage;
    protected FrameLayout cardLayout;
    private ImageView playIcon;

    ////////////////////////////////////////////////////////
    /// UserText
    ////////////////////////////////////////////////////////
    protected FrameLayout usertextLayout;
    protected RelativeLayout editUsertextLayout;
    protected AnnotationTextView usertextView;
    protected ImageView titleDivider;
    protected FrameLayout editUsertextButtonLayout;
    protected ImageView editUsertextButton;
    protected TextInputLayout userTextInputLayout;
    protected EditText userTextEditText;
    protected LinearLayout editDrawingMemoTitleLayout;

    protected RelativeLayout photoFrameLayout;
    protected RelativeLayout drawingMemoImageLayout;
    protected LinearLayout drawingMemoLayout;

    protected FrameLayout editSwitchButtonLayout;
    protected ImageView clipDataEditButton;
    protected ImageView usertextMemoDivider;

    protected FrameLayout drawingMemoHandleLayout;
    protected ImageView drawingMemoHandleButton;

    /**
     * Set only when bound text is non-empty. In edit mode it tells saveUserText and
     * hasUserTextChanged whether the memo is still present or was removed.
     */
    protected boolean hasUserMemo = false;
    protected ArrayList<Annotation> titleAnnotations = null;
    protected ArrayList<Annotation> htmlAnnotations = null;
    protected ArrayList<Annotation> plainAnnotations = null;
    protected ArrayList<Annotation> textAnnotations = null;
    protected ArrayList<Annotation> linkAnnotations = null;

    /**
     * Bit 2 is set by setMode when entering edit mode, so the next bindDrawingMemo keeps the
     * drawing memo image already shown. Bit 1 is set by saveCropImage when there is no edited
     * image. bindContents resets both bits to 0.
     */
    private int pendingFlags;
    /**
     * Aspect ratio thresholds chosen in initialize. They decide whether the thumbnail is fitted to
     * the card width or to the card height.
     */
    public float wideAspectRatio;
    public float tallAspectRatio;

    protected DebouncedClickListener cropClickAction = new ClipCardOpenClickListener(this);

    private View.OnClickListener tagButtonClickListener = new ClipCardTagToggleListener(this);
    private View.OnLongClickListener drawingMemoLongClickListener = new ClipCardLongClickListener(this);
    private DebouncedClickListener handleClickAction = new DrawingMemoClickListener(this);

    protected DebouncedClickListener cropImageDirectAction = new GalleryOpenClickListener(this);
    protected View.OnLongClickListener cropImageLongClickListener = new ShowDialogLongClickListener(this);

    private boolean multipleFlag = false;
    private Configuration configuration;
    protected Intent playIntent = null;

    /**
     * Receives the message built in deleteDrawingMemo, which carries the cached drawing memo info
     * and the clip id.
     */
    private final Handler drawingMemoDeleteHandler = new PreviewHandler(this);
    private TextWatcher titleTextWatcher = new ShortTextWatcher(this);
    TextWatcher userTextWatcher = new LongTextWatcher(this);

    private View.OnTouchListener imageTouchListener = new ClipCardTouchListener(this);

    View.OnTouchListener userTextTouchListener = new UserTextTouchListener(this);
    AlertDialog contextMenuDialog = null;
    boolean hasDrawingMemo = false;
    /**
     * Both flags record whether a bitmap has been set or requested for the view. refreshImageView
     * loads only while a flag is false, and releaseImageView, applyCropImageSize and
     * redrawThumbnail set them back to false so the next refresh reloads.
     */
    private boolean thumbnailLoaded = false;
    private boolean drawingMemoLoaded = false;
    boolean highlightEraserOn = false;

    /**
     * Path of an edited image not yet committed. refreshImageView and openPhotoEditor prefer it
     * over clipData.cropImagePath; saveCropImage commits it and discardChanges deletes the file.
     */
    private String modifiedImagePath = null;

    /**
     * The order matters: initialize inflates the layout and loads the meta data, bindViews looks
     * up views in that layout, and refreshCard fills them.
     */
    public ClipCardView(Context context, ClipData2 clipData, int cardType, int maxImageHeight) {
        super(context);
        this.context = context;
        this.clipData = clipData;
        this.cardType = cardType;
        // A static field assigned from an instance constructor, so the value changes for cards
        // that already exist too.
        ClipCardView.maxImageHeight = maxImageHeight;

        initialize();
        bindViews();
        refreshCard();
    }

    protected void initialize() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views directly to the card, so the
        // findViewById calls in bindViews search this card's own layout.
        inflater.inflate(getLayoutResourceId(), this);

        resources = context.getResources();
        clipId = clipData.id;
        cropShape = clipData.cropShape;

        clipDataStore = new MetaDataHelper(context, (int) clipId);
        // contentFlags is a bit set read by getEntries. Only meta types whose bit is set here can
        // be found for this clip.
        contentFlags = clipDataStore.loadFlags();
        clipDataQuery = clipDataStore.getMetaMap();

        popupActivityEnabled = resources.getBoolean(R.bool.enablePopupActivity);
        thumbnailCache = BitmapCache.getInstance();
        editState = new ClipCardCache(context);
        playIntent = IntentUtils.createClipDataIntent(context, clipId);

        // On a 4:3 screen, portrait images switch to height fitting from an aspect ratio of 1.5,
        // and landscape images switch to width fitting from 2.07 down to 1.12.
        if (FeatureUtils.is4x3Screen(context)) {
            tallAspectRatio = 1.5f;
            wideAspectRatio = 1.12f;
        } else {
            tallAspectRatio = 1.67f;
            wideAspectRatio = 2.07f;
        }
    }

    protected abstract int getLayoutResourceId();

    protected void bindViews() {
        cardLayout = (FrameLayout) findViewById(R.id.detailview_card_layout);

        cropImageView = (FocusableImageView) findViewById(R.id.crop_image);

        if (cropImageView != null) {
            int cornerCurve = resources.getDimensionPixelSize(R.dimen.detailview_shape_corner_radius);
            cropImageView.setCornerRadius(cornerCurve);
        }

        normalTitleLayout = (FrameLayout) findViewById(R.id.detailview_normal_title_layout);
        titleTextView = (AnnotationTextView) findViewById(R.id.detailview_title_textview);
        editTitleLayout = (RelativeLayout) findViewById(R.id.detailview_edit_title_layout);
        titleInputLayout = (TextInputLayout) findViewById(R.id.detailview_title_text_input_layout);
        // The title and user text edit fields come from their TextInputLayout wrappers, so both
        // wrappers must be present in every subclass layout or the setHint calls below throw.
        titleEditText = titleInputLayout.getEditText();
        titleEditText.setHint(context.getResources().getString(R.string.enter_title));
        titleDivider = (ImageView) findViewById(R.id.detailview_title_usertext_divider);
        usertextLayout = (FrameLayout) findViewById(R.id.detailview_normal_usertext_layout);
        usertextView = (AnnotationTextView) findViewById(R.id.detailview_usertext_textview);
        editUsertextLayout = (RelativeLayout) findViewById(R.id.detailview_edit_usertext_layout);
        editUsertextButtonLayout = (FrameLayout) findViewById(R.id.detailview_edit_usertext_btn_layout);
        editUsertextButton = (ImageView) findViewById(R.id.detailview_edit_usertext_btn);
        // Turns on the hover tooltip for the edit button; the same is done below for the drawing
        // memo handle and the edit switch button.
        HoverPopupWrapper2.create(getContext(), editUsertextButton).
                setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
        userTextInputLayout = (TextInputLayout) findViewById(R.id.detailview_user_text_input_layout);
        userTextEditText = userTextInputLayout.getEditText();
        userTextEditText.setHint(context.getResources().getString(R.string.enter_text));

        drawingMemoLayout = (LinearLayout) findViewById(R.id.detailview_drawing_memo_layout);
        photoFrameLayout = (RelativeLayout) findViewById(R.id.detailview_photo_frame_layout);
        editDrawingMemoTitleLayout = (LinearLayout) findViewById(R.id.detailview_edit_drawing_memo_title_layout);
        drawingMemoImageLayout = (RelativeLayout) findViewById(R.id.detailview_drawing_memo_image_layout);
        drawingMemoImage = (ImageView) findViewById(R.id.detailview_drawing_memo_image);
        drawingMemoHandleLayout = (FrameLayout) findViewById(R.id.detailview_edit_drawing_memo_handlebtn_layout);
        HoverPopupWrapper2.create(getContext(), drawingMemoHandleLayout).
                setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
        drawingMemoHandleLayout.setContentDescription(resources.getString(R.string.menu_delete));
        drawingMemoHandleButton = (ImageView) findViewById(R.id.detailview_edit_drawing_memo_handlebtn);

        editSwitchButtonLayout = (FrameLayout) findViewById(R.id.detailview_edit_switch_button_layout);
        HoverPopupWrapper2.create(getContext(), editSwitchButtonLayout).
                setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
        clipDataEditButton = (ImageView) findViewById(R.id.detailview_clipdata_editbutton);
        usertextMemoDivider = (ImageView) findViewById(R.id.detailview_usertext_memo_divider);
        playIcon = (ImageView) findViewById(R.id.play_icon);

        if (FeatureUtils.isDrawingMemoSupported(context)
                || (editDrawingMemoTitleLayout.getVisibility() != VISIBLE)) {
            //do nothing
        } else {
            userTextEditText.setNextFocusDownId(R.id.detailview_edit_drawing_memo_handlebtn);
        }
    }

    public String getContentType() {
        return clipData == null ? null : clipData.type;
    }


    /**
     * Sizing runs first so thumbnailWidth and thumbnailHeight are set before binding; edit buttons
     * come last because they depend only on mode.
     */
    protected void refreshCard() {
        updateLayout();
        bindContents();
        updateEditButtons();
    }

    protected void updateLayout() {
        applyThumbnail();
    }

    protected void bindContents() {
        bindTitle();
        bindUserText();
        bindDrawingMemo();
        // Cleared only after all three binds, so bindDrawingMemo in this same pass still sees the
        // bit set by setMode.
        pendingFlags = 0;
    }

    /**
     * Sizing is skipped when the crop image is missing or has no size, which leaves the image view
     * at its layout size and thumbnailLoaded unchanged.
     */
    protected void applyThumbnail() {
        if (isImageValid()) {
            calcThumbnailSize();
            applyCropImageSize();
        }
    }
    //cropImagePath validation check
    private boolean isImageValid() {
        boolean isValid = false;

        if (TextUtils.isEmpty(clipData.cropImagePath)) {
            SemLogger.debug(logTag, "It does not have the crop image path");
        } else {
            File imageFile = new File(clipData.cropImagePath);
            if (!imageFile.exists()) {
                SemLogger.debug(logTag, "The image file does not exist : " + clipData.cropImagePath);
            } else if (clipData.cropImageHeight <= 0 || clipData.cropImageWidth <= 0) {
                SemLogger.debug(logTag, "The image size is not valid");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Records the edited image and marks the thumbnail as unloaded, so the next refreshImageView
     * loads it. An empty path is ignored.
     */
    protected void redrawThumbnail(String path) {
        if (!TextUtils.isEmpty(path)) {
            SemLogger.debug(logTag, "redrawThumbnail() : path " + path);
            this.modifiedImagePath = path;
            thumbnailLoaded = false;
        }
    }

    /**
     * Writes the computed size straight into the existing layout params of the crop image view and
     * makes it visible.
     */
    protected void applyCropImageSize() {
        if (cropImageView != null) {
            cropImageView.setVisibility(View.VISIBLE);

            cropImageView.getLayoutParams().width = thumbnailWidth;
            cropImageView.getLayoutParams().height = thumbnailHeight;

            // Marks the bitmap unloaded so the next refreshImageView decodes again at the new size
            // instead of keeping the old one.
            thumbnailLoaded = false;

            updateCropImageTouch();
        }
    }

    /**
     * Orientation picks which side the image is fitted to; both paths set thumbnailWidth and
     * thumbnailHeight.
     */
    protected void calcThumbnailSize() {
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            calcPortraitThumbnailSize();
        } else {
            calcLandscapeThumbnailSize();
        }

        SemLogger.debug(logTag, "calcThumbnailSize() : width = " + thumbnailWidth + " mThumbnailHeight = " + thumbnailHeight);
    }

    /**
     * Example with a card max width of 1000: a 400x300 image has ratio 0.75, under the tall
     * threshold, and 400 <= 600, so it is fitted to 600 wide, giving 600x450. A 300x900 image has
     * ratio 3.0, so it is fitted by height; with a card max height of 1500 and maxImageHeight
     * 1200, 900 <= 900 gives 900 high and 300 wide.
     */
    private void calcPortraitThumbnailSize() {
        int width = (int) clipData.cropImageWidth;
        int height = (int) clipData.cropImageHeight;
        float aspectRatio = (float) height / width;

        //The size is fit to the width
        if (aspectRatio < tallAspectRatio) {
            int fitImageSize = getCardMaxWidth();
            // Images at most three fifths of the card's width are shown at exactly three fifths of
            // it, so small images are scaled up to that size and larger ones up to the full width.
            if (width <= 3 * fitImageSize / 5) {
                fitImageSize = 3 * fitImageSize / 5;
            }

            thumbnailHeight = (fitImageSize * height) / width;
            thumbnailWidth = fitImageSize;
        } else {
            int fitImageSize = getCardMaxHeight();
            // For tall images the source height caps the result first: anything at least
            // maxImageHeight tall is shown at maxImageHeight, and only otherwise does the
            // three-fifths rule apply.
            if (height >= maxImageHeight) {
                fitImageSize = maxImageHeight;
            } else if (height <= 3 * fitImageSize / 5) {
                fitImageSize = 3 * fitImageSize / 5;
            }

            thumbnailWidth = (fitImageSize * width) / height;
            thumbnailHeight = fitImageSize;
        }
    }

    /**
     * Example with a card max height of 700, maxImageHeight 1200 and a card max width of 900: an
     * 800x600 image has ratio 1.33, under the wide threshold, so it is fitted by height to 700 and
     * becomes 933 wide. That exceeds 900, so it is refitted to 900 wide and 900*600/800 = 675
     * high.
     */
    private void calcLandscapeThumbnailSize() {
        int width = (int) clipData.cropImageWidth;
        int height = (int) clipData.cropImageHeight;
        float aspectRatio = (float) width / height;

        //The size is fit to the height
        if (aspectRatio < wideAspectRatio) {
            int fitImageSize = getCardMaxHeight();
            if (height >= maxImageHeight) {
                fitImageSize = maxImageHeight;
            } else if (height <= 3 * fitImageSize / 5) {
                fitImageSize = 3 * fitImageSize / 5;
            }

            thumbnailWidth = (fitImageSize * width) / height;
            // Height fitting can make the thumbnail wider than the card; in that case the width is
            // capped at the card max width and the height is scaled to keep the aspect ratio.
            if (thumbnailWidth > getCardMaxWidth()) {
                int salicedHeight = getCardMaxWidth();
                thumbnailHeight = (salicedHeight * height) / width;
                thumbnailWidth = salicedHeight;
            } else {
                thumbnailHeight = fitImageSize;
            }
        } else {
            int fitImageSize = getCardMaxWidth();
            if (width <= 3 * fitImageSize / 5) {
                fitImageSize = 3 * fitImageSize / 5;
            }

            thumbnailHeight = (fitImageSize * height) / width;
            thumbnailWidth = fitImageSize;
        }
    }

    /**
     * Returns early for nothing: an empty title still switches the layouts, so both viewing and
     * editing views are always left in a consistent visible state.
     */
    protected void bindTitle() {
        String titleString = null;
        // The title is the first entry under the "title" key, present only when contentFlags has
        // bit 2; otherwise titleString stays null.
        ArrayList<ClipDataItem> entryList = getEntries(2, null);
        if (entryList != null && entryList.size() > 0) {
            titleString = entryList.get(0).metaValue;
        }

        if (mode == MODE_VIEWING) {
            normalTitleLayout.setVisibility(View.VISIBLE);
            editTitleLayout.setVisibility(View.GONE);
            // A placeholder string is shown when there is no title, and annotations are locked so
            // that placeholder cannot be highlighted.
            if (TextUtils.isEmpty(titleString)) {
                titleTextView.setText(R.string.detailview_title_cropped_image);
                if (titleTextView instanceof AnnotationTextView) {
                    titleTextView.setAnnotationLock(true);
                }
            } else {
                titleTextView.setText(titleString);
                if (titleTextView instanceof AnnotationTextView) {
                    ArrayList<Annotation> annotations= AnnotationManager.loadAnnotations(getContext(), clipId, "title");
                    titleTextView.setAnnotation(annotations);
                    titleTextView.setAnnotationLock(false);
                    titleTextView.setOnAnnotationChangedListener(new AnnotationChangeListener(this));
                    titleTextView.setOnMemoDeletedListener(new ClipCardTitleAnnotationListener(this));
                }
            }
        } else {
            normalTitleLayout.setVisibility(View.GONE);
            editTitleLayout.setVisibility(View.VISIBLE);

            TextView titleHeaderTextView = (TextView) findViewById(R.id.detailview_edit_title_title);
            if (titleHeaderTextView != null) {
                // The header's content description is the title label plus the header label,
                // joined by " ," for accessibility.
                String titleHeaderString = resources.getString(R.string.detailview_title) + " ," + resources.getString(R.string.header);
                titleHeaderTextView.setContentDescription(titleHeaderString);
            }

            InputFilter.LengthFilter lengthFilter = NameFilters.createLengthFilter(getContext(), 80, titleInputLayout);
            titleEditText.setFilters(new InputFilter[]{lengthFilter});
            // Removing the watcher before adding it keeps repeated binds from stacking several
            // copies of the same watcher on the field.
            titleEditText.removeTextChangedListener(titleTextWatcher);
            titleEditText.addTextChangedListener(titleTextWatcher);

            if (!TextUtils.isEmpty(titleString)) {
                titleEditText.setText(titleString);
                if (editState != null) {
                    // Storing the same text as both original and edited makes hasTitleChanged
                    // report no change until the user edits. With an empty title nothing is stored
                    // here.
                    editState.putTitle(clipId, titleString);
                    editState.putEditedTitle(clipId, titleString);
                }
                titleEditText.setSelection(titleEditText.length());
            }

            titleEditText.setNextFocusDownId(R.id.detailview_edit_usertext_btn);
            if (titleEditText instanceof AnnotationEditText) {
                ArrayList<Annotation> annotations = AnnotationManager.loadAnnotations(getContext(), clipId, "title");
                ((AnnotationEditText) titleEditText).setAnnotation(annotations);
            }
        }
    }

    protected void setLinkText(String urlString) {

    }

    public void setOnScrollLockInvokerListener(Lockable invoker) {
        scrollLockInvoker = invoker;
    }

    public void setClipCardCallback(UpdateListener callback) {
        clipCardCallback = callback;
    }

    /**
     * The play icon is changed only when this clip has a play intent, so cards without one keep
     * the layout's own visibility.
     */
    protected void setPlayButtonVisibility(int value) {
        if (playIcon != null && playIntent != null) {
            playIcon.setVisibility(value);
        }
    }

    /**
     * The flags are set before the load starts, so repeated calls while a load is in progress do
     * not start a second task.
     */
    public void refreshImageView() {
        if (!thumbnailLoaded) {
            thumbnailLoaded = true;
            // An edited image waiting to be saved takes precedence over the stored crop image.
            String path = TextUtils.isEmpty(modifiedImagePath) ? clipData.cropImagePath : modifiedImagePath;

            SemLogger.info(logTag, "refreshImageView() : thumbnail , mClipId = " + clipId + " path = " + path);
            if (!TextUtils.isEmpty(path) && cropImageView != null) {
                BitmapDrawable drawable = thumbnailCache.getBitmap(path);
                // On a cache hit the drawable is set at once; on a miss a ThumbnailLoadTask runs
                // on AsyncTask.THREAD_POOL_EXECUTOR for the view at the thumbnail size.
                if (drawable == null) {
                    ThumbnailLoadTask thumbnailTask = new ThumbnailLoadTask(context, cropImageView, path, thumbnailWidth, thumbnailHeight);
                    thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    cropImageView.setImageDrawable(drawable);
                }
            }
        }

        // The drawing memo loads only after bindDrawingMemo has found one. The old drawable is
        // cleared first, and the task is sized by the memo's saved bounds.
        if (!drawingMemoLoaded && hasDrawingMemo) {
            drawingMemoLoaded = true;
            drawingMemoImage.setImageDrawable(null);
            if (drawingMemo != null) {
                SemLogger.info(logTag, "refreshImageView() : drawing memo, mClipId = " + clipId);
                ThumbnailLoadTask drawingMemoTask = new ThumbnailLoadTask(context, drawingMemoImage, drawingMemo.imagePath, drawingMemo.bounds);
                drawingMemoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Clears the drawables and resets the flags so the next refreshImageView reloads; the bitmaps
     * stay in BitmapCache.
     */
    public void releaseImageView() {
        if (thumbnailLoaded) {
            thumbnailLoaded = false;
            if (cropImageView != null) {
                SemLogger.info(logTag, "release ThumbnailView() :: mClipId = " + clipId);
                cropImageView.setImageDrawable(null);
            }
        }

        if (drawingMemoLoaded) {
            drawingMemoLoaded = false;
            if (drawingMemoImage != null) {
                SemLogger.info(logTag, "release DrawingMemo() :: mClipId = " + clipId);
                drawingMemoImage.setImageDrawable(null);
            }
        }
    }

    /**
     * In edit mode the input field is shown only when a memo exists; otherwise the button next to
     * the header offers to add one.
     */
    protected void bindUserText() {
        String text = null;
        // User text is read from the "user_memo" key, which getEntries returns only when
        // contentFlags has bit 4096.
        ArrayList<ClipDataItem> entryList = getEntries(4096, "user_memo");
        if (entryList != null && entryList.size() > 0) {
            text = entryList.get(0).metaValue;
        }

        if (mode == MODE_VIEWING) {
            editUsertextLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(text)) {
                hasUserMemo = true;
                usertextLayout.setVisibility(View.VISIBLE);
                usertextView.setText(text);
                // Linkify runs after setText because it adds link spans to the text already
                // present in the view.
                Linkify.addLinks(usertextView, Linkify.ALL);
                ArrayList<Annotation> annotations = AnnotationManager.loadAnnotations(getContext(), clipId, "text");
                usertextView.setAnnotation(annotations);
                usertextView.setOnAnnotationChangedListener(new ClipCardAnnotationChangeListener(this));
                usertextView.setOnMemoDeletedListener(new ClipCardTextAnnotationListener(this));
            }

            // Viewing mode clears any cached original and edited user text for this clip, whether
            // or not the clip has a memo.
            if (editState != null) {
                editState.clearUserText(clipId);
                editState.clearEditedUserText(clipId);
            }
        } else {
            usertextLayout.setVisibility(View.GONE);
            editUsertextLayout.setVisibility(View.VISIBLE);
            HoverPopupWrapper2.create(getContext(), editUsertextButton).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
            TextView userTextHeaderTextView = (TextView) findViewById(R.id.detailview_edit_usertext_title);
            String userTextHeaderString = resources.getString(R.string.pop_up_radiobutton_text)
                    + " ," + resources.getString(R.string.header);
            userTextHeaderTextView.setContentDescription(userTextHeaderString);

            if (!TextUtils.isEmpty(text)) {
                hasUserMemo = true;
                userTextInputLayout.setVisibility(View.VISIBLE);

                userTextEditText.setOnTouchListener(userTextTouchListener);
                InputFilter.LengthFilter lengthFilter = NameFilters.createLengthFilter(getContext(), USERTEXT_MAX_LENGTH, null);
                userTextEditText.setFilters(new InputFilter[]{lengthFilter});
                // The watcher is attached before setText, so the initial text also passes through
                // it; the length filter caps input at USERTEXT_MAX_LENGTH (3000).
                userTextEditText.removeTextChangedListener(userTextWatcher);
                userTextEditText.addTextChangedListener(userTextWatcher);
                userTextEditText.setText(text);
                userTextEditText.setSelection(userTextEditText.length());
                if (userTextEditText instanceof AnnotationEditText) {
                    ArrayList<Annotation> annotations = AnnotationManager.loadAnnotations(getContext(), clipId, "text");
                    ((AnnotationEditText) userTextEditText).setAnnotation(annotations);
                }

                editUsertextButton.setImageDrawable(getResources().getDrawable(R.drawable.tw_list_icon_minus_mtrl));
                editUsertextButton.setContentDescription(getResources().getString(R.string.menu_delete));

                if (editState != null) {
                    editState.putUserText(clipId, text);
                    editState.putEditedUserText(clipId, text);
                }
            } else {
                editUsertextButton.setImageDrawable(getResources().getDrawable(R.drawable.tw_list_icon_create_mtrl));
                editUsertextButton.setContentDescription(getResources().getString(R.string.detailview_tag_add_button_add));
            }

            editUsertextButtonLayout.setOnClickListener(tagButtonClickListener);
        }
    }

    /**
     * hasDrawingMemo is only ever set to true here; a bind that finds no entry keeps the earlier
     * value, which other code may have cleared.
     */
    protected void bindDrawingMemo() {
        ArrayList<ClipDataItem> entries = getEntries(512, null);
        if (entries != null && entries.size() > 0) {
            hasDrawingMemo = true;
            photoFrameLayout.setVisibility(View.VISIBLE);

            String imagePath = entries.get(0).metaValue;
            byte[] boundsStr = entries.get(0).extraData;
            // The entry's extraData bytes are parsed into a float array of bounds, which sets the
            // view size and the size of the later load.
            float[] bounds = DetailViewUtils.parseFloatArray(boundsStr);
            String spdPath = null;

            if (drawingMemo == null) {
                drawingMemo = new ClipCardImageInfo();
            }

            // The drawing memo spd file path is read from its own meta key, not from the entry found
            // under type 512.
            entries = clipDataQuery.getEntries("file_path_spd");
            if (entries != null && entries.size() > 0) {
                spdPath = entries.get(0).metaValue;
                drawingMemo.spdPath = spdPath;
            }
            drawingMemo.clipId = clipId;
            drawingMemo.imagePath = imagePath;
            drawingMemo.bounds = bounds;

            // Unless setMode has just entered edit mode, the image is cleared and marked unloaded
            // and the view is resized to the bounds. On the edit switch the image already shown is
            // kept.
            if ((pendingFlags & 2) == 0) {
                drawingMemoImage.setImageDrawable(null);
                drawingMemoLoaded = false;
                setViewSize(drawingMemoImage, bounds);
            }
        }

        switch (mode) {
            case MODE_VIEWING:
                editDrawingMemoTitleLayout.setVisibility(GONE);
                if (hasDrawingMemo) {
                    drawingMemoImageLayout.setClickable(false);
                    drawingMemoImageLayout.setOnClickListener(null);
                    drawingMemoImageLayout.setOnLongClickListener(drawingMemoLongClickListener);
                }
                drawingMemoLayout.setPadding(0, 0, 0, 0);
                break;
            case MODE_EDITING:
                if (hasDrawingMemo) {
                    setDrawingMemoHandleBtn(hasDrawingMemo);
                    editDrawingMemoTitleLayout.setVisibility(VISIBLE);

                    drawingMemoImageLayout.setLongClickable(false);
                    drawingMemoImageLayout.setOnLongClickListener(null);
                    if (editState != null) {
                        editState.putImageInfo(clipId, drawingMemo);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Bounds are read as left, top, right, bottom. For example {10, 20, 310, 220} sets the view to
     * 300x200; fractions are truncated and null bounds leave the size unchanged.
     */
    private void setViewSize(ImageView view, float[] bounds) {
        if (view != null && bounds != null) {
            float width = bounds[2] - bounds[0];
            float height = bounds[3] - bounds[1];

            view.getLayoutParams().width = (int) width;
            view.getLayoutParams().height = (int) height;
        }
    }

    public void setMediaStateHandler(Handler media) {
        mediaStateHandler = media;
    }

    /**
     * Sets the crop image listeners for the current mode; it runs after each size change and each
     * mode change.
     */
    protected void updateCropImageTouch() {
        if (cropImageView == null) {
            SemLogger.debug("ClipCard", "mCropImage is null");
            return;
        }

        switch (mode) {
            case MODE_VIEWING:
                cropImageView.setClickable(true);

                // Image clips with no play intent open directly through the gallery listener;
                // every other clip uses the general open action.
                if (clipData != null && "image".equals(clipData.type)
                        && playIntent == null) {
                    cropImageView.setOnClickListener(cropImageDirectAction);
                } else {
                    cropImageView.setOnClickListener(cropClickAction);
                }

                cropImageView.setOnLongClickListener(cropImageLongClickListener);
                cropImageView.setOnTouchListener(null);
                break;
            // Mode 2 installs the touch listener and then, with no break, also takes the editing
            // steps that turn clicks and long clicks off.
            case 2:
                cropImageView.setOnTouchListener(imageTouchListener);
            case MODE_EDITING:
                cropImageView.setClickable(false);
                cropImageView.setLongClickable(false);
                cropImageView.setOnClickListener(null);
                cropImageView.setOnLongClickListener(null);
                break;
        }
    }

    /**
     * Looks up meta entries by masking type with contentFlags. For example, with contentFlags 4098
     * (bits 2 and 4096), type 4096 gives 4096 and the "user_memo" filter returns those entries,
     * while type 512 gives 0 and returns null.
     */
    protected ArrayList<ClipDataItem> getEntries(int type, String filter) {
        ArrayList<ClipDataItem> items = null;

        // Only the listed masked values match; any other result, including 0 when the clip lacks
        // the flag, returns null. The filter is read only for 16384, 256 and 4096.
        switch (contentFlags & type) {
            case 4:    // PLAIN_TEXT
                items = clipDataQuery.getEntries("plain_text");
                break;
            case 8:          // URL
                items = clipDataQuery.getEntries("url");
                break;
            case 16384:
                if ("app_deep_link".equals(filter)) {
                    items = clipDataQuery.getEntries("app_deep_link");
                } else if ("app_launch_info".equals(filter)) {
                    items = clipDataQuery.getEntries("app_launch_info");
                }
                break;
            case 2:
                items = clipDataQuery.getEntries("title");
                break;
            case 256:         // FILE
                if ("file_path_image".equals(filter)) {
                    items = clipDataQuery.getEntries("file_path_image");
                } else if ("file_path_audio".equals(filter)) {
                    items = clipDataQuery.getEntries("file_path_audio");
                } else if ("file_path_video".equals(filter)) {
                    items = clipDataQuery.getEntries("file_path_video");
                }
                break;
            case 512:     // DRAWING_MEMO
                items = clipDataQuery.getEntries("file_path_drawing_memo");
                break;
            case 4096:
                if ("user_memo".equals(filter)) {
                    items = clipDataQuery.getEntries("user_memo");
                } else if ("annotation".equals(filter)) {
                    items = clipDataQuery.getEntries("annotation");
                }
                break;
            default:
                break;
        }

        return items;
    }

    /**
     * Example: a 1080-pixel-wide screen with paddings of 24, 4 and 16 pixels gives 1080 - (44 * 2)
     * = 992. Each padding is counted twice, once per side.
     */
    protected int getCardMaxWidth() {
        int deviceWidth = 0;
        // Up to Android M the width comes from PinboardUtils; later versions convert the
        // configuration's screenWidthDp to pixels with the density.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            deviceWidth = (int) PinboardUtils.getScreenWidth(context);
        } else {
            Configuration configuration = getResources().getConfiguration();
            deviceWidth = (int) (configuration.screenWidthDp * PinboardUtils.getDensity());
        }

        int scrollPadding = resources.getDimensionPixelSize(R.dimen.detailview_scroll_padding);
        int elevationSize = resources.getDimensionPixelSize(R.dimen.detailview_clipdata_layout_margin_for_elevation);
        int sidePadding = resources.getDimensionPixelSize(R.dimen.detailview_meta_layout_padding_side);

        return deviceWidth - ((scrollPadding + elevationSize + sidePadding) * 2);
    }

    /**
     * The action bar, card top margin, title margins and title height are each subtracted once,
     * leaving the height available for the image.
     */
    protected int getCardMaxHeight() {
        int deviceHeight = 0;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            deviceHeight = (int) PinboardUtils.getScreenHeight(context);
        } else {
            Configuration configuration = getResources().getConfiguration();
            deviceHeight = (int) (configuration.screenHeightDp * PinboardUtils.getDensity());
        }

        int actionBarHeight = resources.getDimensionPixelSize(R.dimen.detailview_edit_actionbar_height);
        int cardTopMargin = resources.getDimensionPixelSize(R.dimen.detailview_clipdata_layout_margin_top);
        int titleTopMargin = resources.getDimensionPixelSize(R.dimen.detailview_title_layout_margin_top);
        int titleBottomMargin = resources.getDimensionPixelSize(R.dimen.detailview_title_layout_margin_bottom);
        int titleHeight = resources.getDimensionPixelSize(R.dimen.detailview_title_height);

        return deviceHeight - (actionBarHeight + cardTopMargin + titleTopMargin + titleBottomMargin + titleHeight);
    }

    /**
     * The menu items are Share then Delete, in that order; the dialog listener gets the chosen
     * index together with the image path and crop rect.
     */
    AlertDialog createDrawingMemoMenu(String imagePath, final Rect rect) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String title = resources.getString(R.string.detailview_drawing_memo_menu_title);
        builder.setTitle(title);

        ArrayList<String> itemNames = new ArrayList<String>();

        // Both item names come from resources, so the order of the adds fixes which index maps to
        // which action.
        itemNames.add(resources.getString(R.string.menu_share));
        itemNames.add(resources.getString(R.string.menu_delete));
        SemLogger.verbose("ClipCard", "drawing memo file = " + imagePath);

        final String path = imagePath;
        DialogInterface.OnClickListener listener = new ClipCardImageDialogListener(this, path, rect);
        builder.setItems(itemNames.toArray(new String[itemNames.size()]), listener);

        return builder.create();
    }

    /**
     * The message takes the drawing memo info cached by bindDrawingMemo in edit mode; when there
     * is no cache or no entry, obj stays null and only the clip id is sent.
     */
    private void deleteDrawingMemo() {
        Message msg = new Message();

        if (editState != null) {
            ClipCardImageInfo info = editState.getImageInfo(clipId);
            if (info != null) {
                msg.obj = info;
            }
        }

        msg.arg1 = (int) clipId;

        drawingMemoDeleteHandler.sendMessage(msg);
    }

    /**
     * Items are Share, Save, and Copy only while the clipboard is enabled, so index 2 exists only
     * in that case.
     */
    public AlertDialog createImageMenu(String filePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        String title = resources.getString(R.string.detailview_imageview_image);
        builder.setTitle(title);
        ArrayList<String> itemNames = new ArrayList<String>();

        itemNames.add(resources.getString(R.string.menu_share));
        itemNames.add(resources.getString(R.string.menu_save));

        if (ClipboardUtils.isClipboardEnabled(getContext())) {
            itemNames.add(resources.getString(R.string.menu_copy));
        }

        DialogInterface.OnClickListener listener = new ClipCardSaveDialogListener(this, filePath);
        builder.setItems(itemNames.toArray(new String[itemNames.size()]), listener);

        return builder.create();
    }

    /**
     * Every call rebuilds or drops editState even when the mode is unchanged, so entering edit
     * mode twice throws away any edits cached in between.
     */
    @Override
    public void setMode(int newMode) {
        SemLogger.debug(logTag, "setMode() : mode = " + newMode);
        // A new cache is created for edit mode; leaving it clears the cache and sets it to null,
        // which the bind and save methods check.
        if (newMode == MODE_EDITING) {
            editState = new ClipCardCache(context);
        } else {
            if (editState != null) {
                editState.clearAll();
                editState = null;
            }
        }

        // Meta data and the crop item are reloaded only on a real mode change, so the card shows
        // what is stored now rather than the values from construction.
        if (mode != newMode) {
            mode = newMode;

            clipDataStore = new MetaDataHelper(context, (int) clipId);
            contentFlags = clipDataStore.loadFlags();
            clipDataQuery = clipDataStore.getMetaMap();
            clipData = ContentManager.loadCropItem(context, clipId);

            if (newMode == MODE_EDITING) {
                // Marks the drawing memo image as kept for the next bindDrawingMemo and sets the
                // edit-mode touch handling before the refresh.
                pendingFlags |= 2;
                updateCropImageTouch();
            }
        }

        // ContentManager.loadCropItem can leave clipData null, and then the card is not refreshed.
        if (clipData != null) {
            refreshCard();
        }
    }

    public void setMultipleFlag(boolean isMultiple) {
        multipleFlag = isMultiple;
    }

    /**
     * Crops the drawing memo bitmap to bounds when given, draws it over white, and writes it as a
     * JPEG at quality 80. It returns the file path, or null when the bitmap cannot be decoded,
     * cropped or written.
     */
    public String saveDrawingMemoImage(Context context, String imagePath, Rect bounds) {
        String ret = null;
        Bitmap drawingMemoBitmap = BitmapFactory.decodeFile(imagePath);
        if (drawingMemoBitmap != null) {
            Bitmap cropped = drawingMemoBitmap;
            String folderPath = ShareHelper.shareDrawingCacheDir;
            FileUtils.ensureDirectory(folderPath);
            // The folder path is joined to the file name with no separator added, and the same
            // file name is reused, so each call replaces the previous file.
            String filePath = folderPath + "drawing_memo.jpg";
            FileUtils.deleteFileIfExists(filePath);
            if (bounds != null) {
                SemLogger.debug("ClipCard", "decodeTempJPG : rect info, rect.left= " + bounds.left + ", rect.top=" + bounds.top + ", rect.right=" + bounds.right + ", rect.bottom=" + bounds.bottom);
                Paint paint = new Paint();
                // cropWithMargin is called with a margin of 0 and a plain Paint; a null result
                // skips writing and returns null.
                cropped = SpenScrapBitmapUtils.cropWithMargin(drawingMemoBitmap, bounds, 0, paint);
            }
            if (cropped == null) {
                SemLogger.debug("ClipCard", "Bitmap created by crop image is null");
            } else {
                // The white background is drawn first because JPEG has no alpha channel;
                // transparent strokes would otherwise have no defined background.
                Bitmap drawingMemoCropBitmap = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
                if (drawingMemoCropBitmap != null) {
                    Canvas canvas = new Canvas(drawingMemoCropBitmap);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(cropped, 0, 0, new Paint());
                    cropped.recycle();
                    try {
                        FileOutputStream fosThumb = new FileOutputStream(filePath);
                        if (fosThumb != null) {
                            drawingMemoCropBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fosThumb);
                            drawingMemoCropBitmap.recycle();
                            fosThumb.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return ret;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return ret;
                    }
                }
                ret = filePath;
            }
        }
        return ret;
    }

    /**
     * Writes edits and highlight changes for the current mode, commits an edited image, and
     * handles a removed drawing memo. Meta data is then reloaded and the clip id is reported to
     * the ActionManager.
     */
    @Override
    public void saveChanges() {
        // Title, crop image and drawing memo changes decide whether the crop item is written;
        // saveUserText writes its meta values directly and is not counted.
        boolean modified1 = false;
        boolean modified3 = false;
        boolean modified4 = false;
        if (mode == MODE_EDITING) {
            modified1 = saveTitle();
            saveUserText();
            modified3 = saveCropImage();
        }
        modified4 = resetDrawingMemoState();
        // The crop item is written once, however many of the three steps changed it.
        if (modified1 | modified3 | modified4) {
            ContentManager.updateCropItemNotSilent(context, clipData);
        }

        // Reloaded after saving so that later getEntries calls see the values just written.
        contentFlags = clipDataStore.loadFlags();
        clipDataQuery = clipDataStore.getMetaMap();

        // The ActionManager instance is static and fetched lazily the first time any card is
        // saved.
        if (sharedController == null) {
            sharedController = ActionManager.getInstance();
        }
        sharedController.addUpdatedId((int) clipId);

        // clearSecondary is called on the cache rather than clearAll, so the cache object stays in
        // place for edit mode.
        if (editState != null) {
            editState.clearSecondary();
        }
    }

    /**
     * Returns true whenever hasTitleChanged reports a change, whatever branch handled it.
     */
    private boolean saveTitle() {
        boolean updated = false;
        if (hasTitleChanged()) {
            switch (mode) {
                case 2:
                    if (titleEditText != null && titleEditText instanceof AnnotationEditText) {
                        ArrayList<Annotation> annotations = ((AnnotationEditText) titleEditText).getAnnotations();
                        AnnotationManager.saveAnnotations(context, clipId, annotations, "title");
                    }
                    break;
                case MODE_EDITING:
                    if (editState != null) {
                        // The edited title and the original title are held apart, as bindTitle
                        // stored them.
                        String editedTitle = editState.getEditedTitle(clipId);
                        String title = editState.getTitle(clipId);
                        // When the edited title is null none of the meta calls below run, but
                        // cropText1 is still set to it.
                        if (editedTitle != null) {
                            editedTitle = DetailViewUtils.replaceNewlines(editedTitle);
                            // A title that had text and is now empty or only whitespace sets
                            // updated to true; that case takes the hasSingleMeta branch and drops
                            // the title annotations below.
                            if (!TextUtils.isEmpty(title)
                                    && (TextUtils.isEmpty(editedTitle) || editedTitle.trim().length() == 0)) {
                                updated = true;
                            }
                            if (updated) {
                                MetaDataHelper.hasSingleMeta(context, clipId, "title");
                            } else {
                                // With no original title a new meta value is inserted; otherwise
                                // the existing one is updated.
                                if (TextUtils.isEmpty(title)) {
                                    MetaDataHelper.insertMetaValue(context, (int) clipId, "title", editedTitle);
                                } else {
                                    MetaDataHelper.updateMetaValue(context, (int) clipId, "title", editedTitle);
                                }
                            }
                        }

                        // cropText1 takes the newline-replaced edited title, which saveChanges
                        // then writes through ContentManager.
                        clipData.cropText1 = editedTitle;
                        editState.clearTitle(clipId);
                        editState.clearEditedTitle(clipId);
                    }
                    // Here updated means the title was blanked, so its annotations are removed;
                    // otherwise the annotations from the edit field are saved.
                    if (titleEditText != null && titleEditText instanceof AnnotationEditText) {
                        if (updated) {
                            AnnotationManager.removeAnnotation(context, clipId, "title");
                        } else {
                            ArrayList<Annotation> annotations = ((AnnotationEditText) titleEditText).getAnnotations();
                            AnnotationManager.saveAnnotations(context, clipId, annotations, "title");
                        }
                    }
                    // Emptying the field afterwards makes the next bind start from the stored
                    // title.
                    if (titleEditText != null) {
                        titleEditText.setText("");
                        return true;
                    }
                    break;
                default:
                    break;
            }
            updated = true;
        }

        return updated;
    }

    /**
     * In highlight mode, text annotations are saved only when highlightEnabled is set and
     * otherwise removed. In edit mode, the edited user text is compared with the original.
     */
    private void saveUserText() {
        // The change is not counted by saveChanges; meta values and annotations are written
        // directly here.
        switch (mode) {
            case 2:
                if (highlightEnabled) {
                    if (userTextEditText != null && userTextEditText instanceof AnnotationEditText) {
                        ArrayList<Annotation> annotations = ((AnnotationEditText) userTextEditText).getAnnotations();
                        AnnotationManager.saveAnnotations(context, clipId, annotations, "text");
                    }
                } else {
                    AnnotationManager.removeAnnotation(context, clipId, "text");
                }
                break;
            case MODE_EDITING:
                if (editState != null) {
                    String editedUserText = editState.getEditedUserText(clipId);
                    String userText = editState.getUserText(clipId);
                    // hasUserMemo false means the memo was removed in the editor, which takes the
                    // final else and drops any stored memo and its text annotations.
                    if (hasUserMemo) {
                        if (!TextUtils.isEmpty(editedUserText)) {
                            if (TextUtils.isEmpty(userText)) {
                                MetaDataHelper.insertMetaValue(context, (int) clipId, "user_memo", editedUserText);
                            } else {
                                // An update is written only when the edited text differs from the
                                // original, so an unchanged memo costs no write.
                                if (!TextUtils.isEmpty(userText) && !TextUtils.equals(userText, editedUserText)) {
                                    MetaDataHelper.updateMetaValue(context, (int) clipId, "user_memo", editedUserText);
                                }
                            }
                        } else {
                            // An empty edited memo hides the input field and clears hasUserMemo,
                            // treating it as removed.
                            if (!TextUtils.isEmpty(userText)) {
                                MetaDataHelper.hasSingleMeta(context, clipId, "user_memo");
                            }
                            hasUserMemo = false;
                            userTextInputLayout.setVisibility(View.GONE);
                        }

                        if (userTextEditText != null && userTextEditText instanceof AnnotationEditText) {
                            if (TextUtils.isEmpty(editedUserText)) {
                                AnnotationManager.removeAnnotation(context, clipId, "text");
                            } else {
                                ArrayList<Annotation> annotations = ((AnnotationEditText) userTextEditText).getAnnotations();
                                AnnotationManager.saveAnnotations(context, clipId, annotations, "text");
                            }
                        }
                    } else {
                        // The cached original and edited values are cleared on every edit-mode
                        // path, so a later hasUserTextChanged sees no pending edit.
                        userTextInputLayout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(userText)) {
                            MetaDataHelper.hasSingleMeta(context, clipId, "user_memo");
                        }
                        AnnotationManager.removeAnnotation(context, clipId, "text");
                    }

                    editState.clearUserText(clipId);
                    editState.clearEditedUserText(clipId);
                }
                break;
        }
    }

    /**
     * Applies to the views found by id rather than the fields, and each callback receives the
     * enabled flag.
     */
    public void setHighightModeEnabled(boolean enabled) {
        TextView titleTextView = (TextView) findViewById(R.id.detailview_title_textview);
        if (titleTextView != null && titleTextView instanceof AnnotationTextView) {
            AnnotationTextView annotationTextView = (AnnotationTextView) titleTextView;
            annotationTextView.setHighLightingMode(enabled);
            annotationTextView.setOnHighlighting(new ClipCardToggleCallback(this, enabled));
        }

        TextView usertextView = (TextView) findViewById(R.id.detailview_usertext_textview);
        if (usertextView != null && usertextView instanceof AnnotationTextView) {
            AnnotationTextView annotationTextView = (AnnotationTextView) usertextView;
            annotationTextView.setHighLightingMode(enabled);
            annotationTextView.setOnHighlighting(new ClipCardSwitchCallback(this, enabled));
        }

        // Enabling sets mode to 2 and takes snapshots of the stored annotations; hasTitleChanged
        // and hasUserTextChanged compare the title and text snapshots against the views.
        if (enabled) {
            mode = 2;
            titleAnnotations = AnnotationManager.loadAnnotations(context, clipId, "title");
            htmlAnnotations = AnnotationManager.loadAnnotations(context, clipId, "html");
            plainAnnotations = AnnotationManager.loadAnnotations(context, clipId, "plain");
            textAnnotations = AnnotationManager.loadAnnotations(context, clipId, "text");
            linkAnnotations = AnnotationManager.loadAnnotations(context, clipId, "link");

            if (drawingMemoImageLayout != null) {
                // In highlight mode the drawing memo stops taking long clicks and sends touches to
                // the image touch listener.
                drawingMemoImageLayout.setLongClickable(false);
                drawingMemoImageLayout.setOnTouchListener(imageTouchListener);
            }
        } else {
            // Disabling returns to viewing mode, empties the snapshots and restores the drawing
            // memo long click. Links are added again to the user text view.
            mode = MODE_VIEWING;
            Linkify.addLinks(this.usertextView, Linkify.ALL);
            if (titleAnnotations != null) {
                titleAnnotations.clear();
            }
            if (htmlAnnotations != null) {
                htmlAnnotations.clear();
            }
            if (plainAnnotations != null) {
                plainAnnotations.clear();
            }
            if (textAnnotations != null) {
                textAnnotations.clear();
            }
            if (linkAnnotations != null) {
                linkAnnotations.clear();
            }

            if (drawingMemoImageLayout != null) {
                drawingMemoImageLayout.setOnTouchListener(null);
                drawingMemoImageLayout.setOnClickListener(null);
                drawingMemoImageLayout.setOnLongClickListener(drawingMemoLongClickListener);
            }
        }

        // Runs last so the crop image listeners match the mode just set.
        updateCropImageTouch();
    }

    /**
     * The edit switch button is shown and given a fresh click listener only in edit mode; modes 0
     * and 2 hide it.
     */
    protected void updateEditButtons() {
        switch (mode) {
            case MODE_VIEWING:
                editSwitchButtonLayout.setVisibility(View.GONE);
                break;
            case MODE_EDITING:
                editSwitchButtonLayout.setVisibility(View.VISIBLE);
                editSwitchButtonLayout.setOnClickListener(new ClipCardActionClickListener(this));
                break;
            case 2:
                editSwitchButtonLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Commits the edited image: the old crop file and its cache entry are removed, the edited file
     * is renamed with an "OK_" prefix, and its decoded size is stored on clipData. Returns true
     * when the rename path ran.
     */
    private boolean saveCropImage() {
        boolean updated = false;

        SemLogger.debug(logTag, "saveCropImage() : mModifiedImagePath = " + modifiedImagePath);
        if (!TextUtils.isEmpty(modifiedImagePath)) {
            File modified;
            // The old crop file is deleted before checking that the edited file exists, so a
            // missing edited file leaves the clip with no crop image.
            deleteCropImageFile();

            modified = new File(modifiedImagePath);
            if (modified.exists()) {
                String originPath = clipData.cropImagePath;
                BitmapCache.getInstance().removeBitmap(originPath);

                // The new name is the parent path from FileUtils, then "OK_", then the file name,
                // so the committed file stays in the same folder as the edited one.
                String modifiedImagePath = FileUtils.getParentPath(this.modifiedImagePath) + "OK_" + FileUtils.getFileName(this.modifiedImagePath);

                clipData.cropImagePath = modifiedImagePath;
                modified.renameTo(new File(clipData.cropImagePath));
                updated = true;

                // inJustDecodeBounds reads only the header for the size; if the file cannot be
                // opened, the exception is logged and the size is stored as 0.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;

                float width = 0;
                float height = 0;

                try {
                    FileInputStream fis = new FileInputStream(clipData.cropImagePath);
                    BitmapFactory.decodeStream(fis, null, options);
                    width = options.outWidth;
                    height = options.outHeight;
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                clipData.cropImageWidth = (long) width;
                clipData.cropImageHeight = (long) height;
            }
            // This assignment clears the field, because the local of the same name lives only
            // inside the block above; cropShape is also reset to 0.
            modifiedImagePath = null;

            cropShape = 0;
        } else {
            // With no edited image, bit 1 is set in pendingFlags, and the next bindContents clears
            // it.
            pendingFlags |= 1;
        }

        return updated;
    }

    /**
     * Returns true only when the stored clip had a drawing memo and the card no longer does; then
     * the flag is cleared and the delete message is posted.
     */
    private boolean resetDrawingMemoState() {
        boolean updated = true;

        if (clipData.hasDrawingMemo == 1 && !hasDrawingMemo) {
            clipData.hasDrawingMemo = 0;
            deleteDrawingMemo();
        } else {
            updated = false;
        }

        return updated;
    }

    private void deleteCropImageFile() {
        String path = clipData.cropImagePath;

        if (!TextUtils.isEmpty(path)) {
            FileUtils.deleteFileIfExists(path);
            thumbnailCache.removeBitmap(path);
        }
    }

    /**
     * Removes the edited file and its cached bitmap; the field itself is cleared by
     * discardChanges.
     */
    private void deleteModifiedImage() {
        if (!TextUtils.isEmpty(modifiedImagePath)) {
            FileUtils.deleteFileIfExists(modifiedImagePath);
            thumbnailCache.removeBitmap(modifiedImagePath);
        }
    }

    /**
     * Drops only the cache entry for the current crop image and leaves the file in place.
     */
    public void removeCachedThumbnail() {
        String path = clipData.cropImagePath;
        if (!TextUtils.isEmpty(path)) {
            thumbnailCache.removeBitmap(path);
        }
    }

    /**
     * Deletes the edited image and, while editing, empties both edit fields and hides the user
     * text input. Stored meta data is not touched.
     */
    @Override
    public void discardChanges() {
        deleteModifiedImage();

        if (!TextUtils.isEmpty(modifiedImagePath)) {
            modifiedImagePath = null;
        }

        if (editState != null) {
            editState.clearImageInfo(clipId);
            titleEditText.setText("");
            hasUserMemo = false;
            userTextEditText.setText("");
            userTextInputLayout.setVisibility(View.GONE);
            editState.clearSecondary();
        }
    }

    /**
     * Clears all cached edit state but keeps the cache object, so an edit can continue with an
     * empty cache.
     */
    @Override
    public void pause() {
        if (editState != null) {
            editState.clearAll();
        }
    }

    /**
     * Static package-level entry points that forward to the private instance methods of the given
     * card.
     */
    static void addDeleteOperations(ClipCardView card, ArrayList<ContentProviderOperation> operations,
            ArrayList<ClipDataItem> items) {
        card.addOperations(operations, items);
    }

    static void deleteDrawingMemo(ClipCardView card) {
        card.deleteDrawingMemo();
    }

    /**
     * Only adds one delete operation per item, by meta id, to the caller's list; nothing is
     * applied here.
     */
    private void addOperations(ArrayList<ContentProviderOperation> operations, ArrayList<ClipDataItem> items) {
        for (ClipDataItem item : items) {
            operations.add(MetaDataHelper.buildDeleteOp(item.metaId));
        }
    }

    /**
     * True when the title or user text changed, or when in edit mode the stored clip has a drawing
     * memo that the card no longer has.
     */
    @Override
    public boolean hasChanges() {
        boolean selected = hasTitleChanged() || hasUserTextChanged() || ((mode == MODE_EDITING) && (clipData.hasDrawingMemo == 1 && hasDrawingMemo == false));
        return selected;
    }

    /**
     * In mode 2 the title annotations are compared with the snapshot from setHighightModeEnabled;
     * otherwise the cached original and edited titles are compared.
     */
    private boolean hasTitleChanged() {
        if (mode == 2) {
            ArrayList<Annotation> editedAnnotations = titleTextView.getAnnotations();
            boolean same = AnnotationManager.isSameAnnotations(titleAnnotations, editedAnnotations);
            if (!same) {
                return true;
            }
        } else {
            if (editState != null) {
                String editedTitle = editState.getEditedTitle(clipId);
                String origin = editState.getTitle(clipId);
                String modified = DetailViewUtils.replaceNewlines(editedTitle);
                // An empty edited title counts as null, so an original null and an edited ""
                // compare equal and report no change.
                if (modified != null && modified.length() == 0) {
                    modified = null;
                }
                if (!TextUtils.equals(origin, modified)) {
                    SemLogger.info(logTag, "origin = " + origin + " modified = " + modified);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In mode 2 the text annotations are compared with the snapshot; in other modes the cached
     * original and edited user text are compared.
     */
    private boolean hasUserTextChanged() {
        if (mode == 2) {
            if (usertextView instanceof AnnotationTextView) {
                ArrayList<Annotation> editedAnnotations = usertextView.getAnnotations();
                boolean same = AnnotationManager.isSameAnnotations(textAnnotations, editedAnnotations);
                if (!same) {
                    return true;
                }
            }
        } else {
            String editedUserText = editState.getEditedUserText(clipId);
            String userText = editState.getUserText(clipId);

            // Three cases count as changed: the original text exists but the memo was removed;
            // there was no original but there is edited text; or both exist and differ.
            if (!TextUtils.isEmpty(userText) && !hasUserMemo) {
                return true;
            }

            if (TextUtils.isEmpty(userText) && !TextUtils.isEmpty(editedUserText)) {
                return true;
            }

            if (!TextUtils.isEmpty(editedUserText) && !TextUtils.isEmpty(userText) && !TextUtils.equals(editedUserText, userText)) {
                SemLogger.info(logTag, "origin = " + userText + " modified = " + editedUserText);
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the minus or add icon with a matching description, and tags the handle layout with the
     * clip id as a string for its click listener.
     */
    private void setDrawingMemoHandleBtn(boolean drawingMemoExists) {
        if (drawingMemoExists) {
            drawingMemoHandleButton.setImageDrawable(getResources().getDrawable(R.drawable.tw_list_icon_minus_mtrl));
            drawingMemoHandleButton.setContentDescription(resources.getString(R.string.menu_delete));
        } else {
            drawingMemoHandleButton.setImageDrawable(getResources().getDrawable(R.drawable.tw_list_icon_create_mtrl));
            drawingMemoHandleButton.setContentDescription(resources.getString(R.string.detailview_tag_add_button_add));
        }

        HoverPopupWrapper2.create(getContext(), drawingMemoHandleButton).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
        drawingMemoHandleLayout.setOnClickListener(handleClickAction);
        drawingMemoHandleLayout.setTag(String.valueOf(clipId));
    }

    /**
     * Switches both text views to erasing highlights; setHighlightColor switches them back to
     * drawing in a color.
     */
    @Override
    public void selectEraser() {
        if (titleTextView != null && (titleTextView instanceof AnnotationTextView)) {
            titleTextView.setHighlightEraser(true);
        }

        if (usertextView != null && (usertextView instanceof AnnotationTextView)) {
            usertextView.setHighlightEraser(true);
        }

        highlightEraserOn = true;
    }

    @Override
    public void setHighlightColor(int color) {
        if (titleTextView != null && (titleTextView instanceof AnnotationTextView)) {
            titleTextView.setHighlightColor(color);
        }

        if (usertextView != null && (usertextView instanceof AnnotationTextView)) {
            usertextView.setHighlightColor(color);
        }

        highlightEraserOn = false;
    }

    @Override
    public void clearAnnotations() {
        if (titleTextView != null && (titleTextView instanceof AnnotationTextView)) {
            titleTextView.clearAnnotations();
        }

        if (usertextView != null && (usertextView instanceof AnnotationTextView)) {
            usertextView.clearAnnotations();
        }
    }

    /**
     * Writes the current title and text annotations from the views, whether or not they changed,
     * and always returns true.
     */
    @Override
    public boolean saveAnnotations() {
        ArrayList<Annotation> annotations;
        if (titleTextView != null) {
            annotations = titleTextView.getAnnotations();
            AnnotationManager.saveAnnotations(getContext(), clipId, annotations, "title");
        }
        if (usertextView != null) {
            annotations = usertextView.getAnnotations();
            AnnotationManager.saveAnnotations(getContext(), clipId, annotations, "text");
        }

        highlightEraserOn = false;

        return true;
    }

    /**
     * Reloads the stored annotations into both views and invalidates them so they redraw, undoing
     * unsaved highlight edits.
     */
    @Override
    public void restoreAnnotations() {
        ArrayList<Annotation> annotations;
        if (titleTextView != null) {
            annotations = AnnotationManager.loadAnnotations(getContext(), clipId, "title");
            titleTextView.setAnnotation(annotations);
            titleTextView.invalidate();
        }

        if (usertextView != null) {
            annotations = AnnotationManager.loadAnnotations(getContext(), clipId, "text");
            usertextView.setAnnotation(annotations);
            usertextView.invalidate();
        }
    }

    @Override
    public void onWindowChanged() {
        if (titleTextView != null) {
            titleTextView.refreshHighlightPopup();
        }
        if (usertextView != null) {
            usertextView.refreshHighlightPopup();
        }
    }

    /**
     * Hides the soft keyboard, checks the image size and free memory, then starts
     * PhotoEditActivity for a result with request code 6155. Each refusal shows a toast instead.
     */
    protected void openPhotoEditor() {
        if (clipData != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManagerWrapper.forceHideSoftInput(imm);
            String path = clipData.cropImagePath;
            // A pending edited image is used, so repeated edits build on the last result rather
            // than on the stored crop.
            if (modifiedImagePath != null) {
                path = modifiedImagePath;
            }
            int maxScreenWidth = (int) PinboardUtils.getScreenWidth(context);
            int maxScreenHeight = (int) PinboardUtils.getScreenHeight(context);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // Only the bounds are decoded. An image with either side under 32 pixels is refused.
            if (options.outWidth < 32 || options.outHeight < 32) {
                SemLogger.debug(logTag, "The image size is too small , outWidth = " + options.outWidth + " outHeight = " +
                        options.outHeight);

                ToastHelper.showToast(context, getResources().getString(R.string.unable_to_edit_image));
            } else if (options.outWidth > 3 * maxScreenWidth || options.outHeight > 3 * maxScreenHeight) {
                ToastHelper.showToast(context, R.string.unable_to_edit_large_image);
            } else {
                if (PinboardUtils.isLowMemory()) {
                    ToastHelper.showToast(context, R.string.toast_loading_error_occurred);
                } else {
                    ContextSurveyLogger.logFeature("EIMG");
                    Intent launchIntent = new Intent(context, PhotoEditActivity.class);

                    // The editor receives the clip id, the image path, the crop shape and the
                    // current thumbnail size.
                    launchIntent.putExtra("_id", clipId);
                    launchIntent.putExtra("crop_image_path", path);
                    launchIntent.putExtra("crop_shape", clipData.cropShape);
                    launchIntent.putExtra("width", thumbnailWidth);
                    launchIntent.putExtra("height", thumbnailHeight);

                    ((Activity) context).startActivityForResult(launchIntent, 6155);
                }
            }
        }
    }

    /**
     * Only the first configuration seen is stored; each change recomputes the thumbnail size for
     * the new orientation before the superclass handles it.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (configuration == null) {
            configuration = newConfig;
        }

        // applyThumbnail also marks the thumbnail unloaded, so the next refreshImageView loads it
        // at the new size.
        applyThumbnail();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The card max width dimension minus the elevation margin on both sides.
     */
    private int getClipCardWidth() {
        int cardWidth = 0;
        int cardMaxWidth = resources.getDimensionPixelSize(R.dimen.detailview_card_max_width);
        int elevationSize = resources.getDimensionPixelSize(R.dimen.detailview_clipdata_layout_margin_for_elevation);

        cardWidth = cardMaxWidth - (elevationSize * 2);

        return cardWidth;
    }

    /**
     * States 1 and 2 release the bitmaps and, in viewing mode, clear focus, with any failure only
     * logged; state 0 loads them again.
     */
    protected void updateThumbnailState(int state) {
        switch (state) {
            case 1:
            case 2:
                releaseImageView();
                if (mode == MODE_VIEWING) {
                    try {
                        clearFocus();
                    } catch (Exception e) {
                        SemLogger.debug(logTag, "Fail to clear focus");
                    }
                }
                break;
            case 0:
                refreshImageView();
                break;
        }
    }
}
