/*
 * Shows a hover preview dialog for a pinned clip, either its cropped image or its plain text, and
 * drives it through this Handler's message queue. scheduleShow posts message 1 with the hover
 * offsets; handleMessage then builds a fresh dialog, loads the clip for the focused view, inflates
 * and binds an image or text layout, sizes it, positions it against the anchor and shows it.
 * Message 2, posted by scheduleDismiss, closes the dialog and allows hover again. The
 * package-level fields dialog, popupView, popupWidth, hoverFocusView and hoverAllowed are shared
 * with the hover and dismiss listener classes. setHoverFocusView must be called before a show
 * message does anything, and without an anchor provider the dialog is placed at the window's
 * top-left.
 */
package com.samsung.android.app.pinboard.ui.airview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.compat.GravityConstants;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.PointerIconWrapper;
import com.samsung.android.app.pinboard.template.CellViewState;
import com.samsung.android.app.pinboard.template.base.CardTextHelper;
import com.samsung.android.app.pinboard.ui.detailview.DetailViewUtils;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.samm.spenscrap.SpenScrapBitmapUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extends Handler, so delayed show and dismiss requests run on the looper of the thread that
 * constructs the controller.
 */
public class AirViewPopupController extends Handler {
    private final String tag = "AirViewPopupController";
    /**
     * Read once at construction; when false, handleMessage ignores every message.
     */
    private boolean hoveringSupported = false;
    private int dialogBlockTop;
    private int dialogBlockBottom;
    private int dialogBlockLeft;
    private int dialogBlockRight;
    /**
     * Longer and shorter sides of the default image box, sorted in initDimensions; imageMaxSize is
     * also capped at 80% of the display width.
     */
    private int imageMaxSize;
    private int imageMinSize;
    private int minPopupSize;
    private int maxPopupSize;
    private int imageWidth;
    private int imageHeight;
    private int textMaxWidth;
    private int textWidth;

    private int textMaxWidthOneGrid;
    private final int baseValue = 0;
    private final int unitValue = 1;

    Context context = null;

    ClickCallback callback;

    /**
     * Current popup size in pixels, set by computeSizes and read by calculatePosition and by the
     * hover listener to pick the label margin.
     */
    int popupWidth;
    private int popupHeight;
    private Display display = null;

    Dialog dialog = null;
    /**
     * Cell whose CellViewState tag selects the clip to preview; set to null when the dialog is
     * dismissed.
     */
    View hoverFocusView = null;
    View popupView = null;
    float hoverOffsetX;
    float hoverOffsetY;
    private int yOffset = 0;
    private boolean isLandscape = false;
    private boolean isDirectDecode = false;
    /**
     * 0 for image and 1 for text, set by checkContent and read when inflating, binding and sizing.
     */
    private int contentType = 0;
    private boolean showTopOption = true;

    private SizeProvider anchorProvider;
    private final int stateIdle = 0;
    private final int stateActive = 1;
    private boolean hoverEnabled = true;
    /**
     * Cleared by disallowHover and set back only when a dismiss message is handled; while it is
     * false the hover listener skips its queue handling.
     */
    boolean hoverAllowed = true;
    private int gridType;

    private final int defaultDelay = 50;
    Handler parentHandler;
    /**
     * Always this instance; the hover listener reaches the message queue through it.
     */
    AirViewPopupController controller;

    public void setShowTopOption(boolean showTopOption) {
        this.showTopOption = showTopOption;
    }

    public void setAnchorProvider(SizeProvider anchorProvider) {
        this.anchorProvider = anchorProvider;
    }

    public void setParentHandler(Handler handler) {
        parentHandler = handler;
    }

    public void setClickCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public AirViewPopupController(Context context, int gridType) {
        this.context = context;
        this.hoveringSupported = FeatureUtils.hasFeature(this.context,
                "com.sec.feature.hovering_ui");
        controller = this;
        this.gridType = gridType;
        initDimensions();

    }

    void initDimensions() {
        int width = context.getResources().getDimensionPixelSize(
                R.dimen.hover_popup_max_width);
        int height = context.getResources().getDimensionPixelSize(
                R.dimen.hover_popup_max_height);
        // Whichever dimension is larger becomes the max, so the resources can give width and
        // height in either order.
        if (width > height) {
            maxPopupSize = width;
            minPopupSize = height;
        } else {
            maxPopupSize = height;
            minPopupSize = width;
        }

        int widthDP = context.getResources().getDimensionPixelSize(R.dimen.hover_popup_image_layout_default_width);
        int heightDP = context.getResources().getDimensionPixelSize(R.dimen.hover_popup_image_layout_default_height);
        if (widthDP > heightDP) {
            imageMaxSize = widthDP;
            imageMinSize = heightDP;
        } else {
            imageMaxSize = heightDP;
            imageMinSize = widthDP;
        }

        textMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.hover_popup_text_max_width);
        textMaxWidthOneGrid = context.getResources()
                .getDimensionPixelSize(R.dimen.hover_popup_text_max_width_1grid);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        dialogBlockTop = context.getResources().getDimensionPixelSize(
                R.dimen.hover_popup_dialog_block_disp_top);
        dialogBlockBottom = context.getResources().getDimensionPixelSize(
                R.dimen.hover_popup_dialog_block_disp_bottom);
        dialogBlockLeft = context.getResources().getDimensionPixelSize(
                R.dimen.hover_popup_dialog_block_disp_left);
        dialogBlockRight = context.getResources().getDimensionPixelSize(
                R.dimen.hover_popup_dialog_block_disp_right);
        try {
            Point size = new Point();
            display.getSize(size);
            // Caps the image's long side at 80% of display width; for example, a 1080 px wide
            // display allows at most 864 px. Any failure here leaves the uncapped value.
            double resizedwidth = size.x * 0.8;
            if (imageMaxSize > resizedwidth) {
                imageMaxSize = (int) resizedwidth;
            }
        } catch (Exception e) {
            SemLogger.debug(tag, "Fail to resize image width");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!isHoverSupported())
            return;

        SemLogger.debug(tag, "handleMessage : called. ");

        switch (msg.what) {
            case 1:

                // Shows only when the pen_hovering or finger_air_view system setting is nonzero; a
                // missing setting counts as 0.
                if (Settings.System.getInt(context.getContentResolver(), "pen_hovering", 0) != 0 ||
                        Settings.System.getInt(context.getContentResolver(), "finger_air_view", 0) != 0) {
                    if (hoverFocusView == null) {
                        SemLogger.error(tag, "handleMessage : mHoverFocusView is null, return");
                        return;
                    }

                    int x = msg.arg1;
                    int y = msg.arg2;

                    // A new dialog is created for every show, replacing any earlier one.
                    createDialog();

                    // Content must be bound and sized before showDialog, because positioning reads
                    // popupWidth and popupHeight, which are set during binding.
                    if (showContentOnDialog(hoverFocusView)) {
                        showDialog(x, y);
                    } else {
                        dismissDialog();
                    }
                }
                break;
            case 2:
                dismissDialog();
                // Handling a dismiss is the only place hover is allowed again after disallowHover.
                hoverAllowed = true;
                break;
        }
    }

    public void setHoverEnabled(boolean enabled) {
        hoverEnabled = enabled;
    }

    public boolean isHoverEnabled() {
        return hoverEnabled;
    }

    public void disallowHover() {
        hoverAllowed = false;
    }

    public boolean isHoverAllowed() {
        return hoverAllowed;
    }

    public void setHoverFocusView(View view) {
        hoverFocusView = view;
    }

    public void setYOffset(int offset) {
        yOffset = offset;
    }

    protected void createDialog() {
        // An earlier dialog is dismissed first, so the old preview is closed before it is
        // replaced.
        if (dialog != null)
            dismissDialog();
        dialog = new Dialog(context,
                R.style.AirviewDialog);
        // setupDialog requests the no-title feature, which Android requires before content is set,
        // so it runs here ahead of setContentView in showContentOnDialog.
        setupDialog();
    }

    protected void dismissDialog() {
        // Only a showing dialog is dismissed; dismissing one whose window is already detached can
        // throw IllegalArgumentException, which is printed and ignored.
        if (isDialogShowing()) {
            try {
                dialog.dismiss();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            SemLogger.error(tag, "dissmissDlg : dialog is not show state. dissmiss not proceed. ");
        }
    }

    protected void showDialog(int x, int y) {
        positionDialog(x, y);

        try {
            // A dialog that is already showing is closed and reopened with the new position.
            if (isDialogShowing()) {
                dialog.dismiss();
            }
            if (context != null && dialog != null) {
                dialog.show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    protected boolean isDialogShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    private void setupDialog() {
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Touching outside closes the popup, and the dismiss listener then clears dialog and
            // hoverFocusView.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new AirViewDismissListener(this));
        }
    }

    protected void positionDialog(int hoverFocusXOffset, int hoverFocusYOffset) {
        WindowManager.LayoutParams attr;
        int x = 0;
        int y = 0;
        if (hoverFocusView != null) {
            Offset distance = calculatePosition(hoverFocusXOffset,
                    hoverFocusYOffset);
            // With no anchor provider, calculatePosition returns null and the dialog is placed at
            // 0,0.
            if (distance != null) {
                x = distance.offsetX;
                y = distance.offsetY;
            }
            if (dialog != null) {
                attr = dialog.getWindow().getAttributes();
                if (attr != null) {
                    attr.x = x;
                    attr.y = y;
                    // Top-left gravity makes attr.x and attr.y offsets from the top-left corner
                    // rather than from the centre.
                    attr.gravity = GravityConstants.TOP | Gravity.LEFT;
                    dialog.getWindow().setAttributes(attr);
                }
            }
        }
    }

    protected Offset calculatePosition(int hoverFocusXOffset,
                                       int hoverFocusYOffset) {

        if (hoverFocusView == null || anchorProvider == null)
            return null;

        // The anchor's width and height shift the popup right and down from the cell's own
        // position.
        int navbarWidth = anchorProvider.getWidth();
        int navbarHeight = anchorProvider.getHeight();

        // one-column grid: anchor to the right edge of the list item
        if (gridType == 1) {
            int showType = FeatureUtils.getOnexGridTemplateType(context);
            if (showType == 0) {
                navbarWidth = hoverFocusView.getWidth() - (int) context.getResources().getDimension(R.dimen.listtype_onexgrid_width);
            }
        }

        float offsetX = hoverFocusView.getX() + navbarWidth;
        float offsetY = navbarHeight + (hoverFocusView.getY() - yOffset + PinboardUtils.dpToPixels(context, 48));

        // Subtracting half the popup size centres the popup on the hover point. Example: an anchor
        // of 100x50, a view at x 200 and y 300, yOffset 20 and 48 dp = 144 px give offsetX 300 and
        // offsetY 50 + 300 - 20 + 144 = 474. With hover offsets 30,10 and a 400x300 popup, the
        // top-left lands at 130,334.
        float pointX = offsetX + hoverFocusXOffset - (float)popupWidth / 2;
        float pointY = offsetY + hoverFocusYOffset - (float)popupHeight / 2;

        Offset point = new Offset();
        point.offsetX = (int) pointX;
        point.offsetY = (int) pointY;

        return point;
    }

    private boolean isHoverSupported() {
        return hoveringSupported;
    }

    private boolean showContentOnDialog(View hoverFocusedView) {
        SemLogger.debug(tag, "setContentsViewOnDlg : called. ");

        View popupContentView = null;
        // The cell's tag must be a CellViewState; its column is used as the clip id when loading.
        int hoverFocusedViewCntId = ((CellViewState)hoverFocusedView.getTag()).column;

        ClipData2 clipData = ContentManager.loadCropItem(context, hoverFocusedViewCntId);
        if (clipData == null) {

            SemLogger.error(tag, "setContentsViewOnDlg : unable to find content from D, content id = "
                    + hoverFocusedViewCntId);
            return false;
        }

        // checkContent sets contentType and the image flags, which choose the layout inflated
        // next, so it must run first.
        if (!checkContent(hoverFocusedView, clipData)) {
            return false;
        }

        if (contentType == 0) {
            popupView = LayoutInflater.from(context).inflate(
                    R.layout.hover_popup_image, null);
        } else {
            popupView = LayoutInflater.from(context).inflate(
                    R.layout.hover_popup_text, null);
        }

        if (popupView == null) {
            SemLogger.error(tag, "setContentsViewOnDlg : mHoverPopupView == null; ");
            return false;
        } else {
            // Prepare data for the view
            popupContentView = bindPopupContent(hoverFocusedView, popupView,
                    clipData);
        }

        if (popupContentView == null) {
            SemLogger.error(tag, "setContentsViewOnDlg : Custom view return null. ");
            return false;
        } else {
            // The whole popup gets these listeners too; the hover listener sees it as untagged and
            // clears the button highlights.
            popupContentView.setOnHoverListener(hoverListener);
            popupContentView.setOnClickListener(closeClickListener);
            popupContentView.setOnTouchListener(popupTouchListener);
            dialog.setContentView(popupContentView);
            // Sizing runs after setContentView but before showDialog reads popupWidth and
            // popupHeight.
            adjustLayout(popupView, clipData);
        }

        return true;
    }

    private boolean checkContent(View hoverFocusedView, ClipData2 clipData) {
        boolean isAvailable = true;

        // An image path takes precedence over text. Landscape means strictly wider than tall, so a
        // square crop counts as portrait.
        if (!TextUtils.isEmpty(clipData.cropImagePath)) { //image
            contentType = 0;
            isLandscape = (clipData.cropImageWidth > clipData.cropImageHeight) ? true : false;
            isDirectDecode = CardTextHelper.isSupportedType(clipData.cropShape);
        } else {

            // Without an image, the clip needs non-empty plain_text metadata, or no preview is
            // shown.
            ClipMeta clipMeta = MetaDataHelper.queryMetaItem(context, clipData.id, "plain_text");
            if (clipMeta != null && !TextUtils.isEmpty(clipMeta.metaValue)) {
                contentType = 1;
            } else {
                isAvailable = false;
                SemLogger.error(tag, "updateBasicVariablesInfo : return false, no image ~ ");
            }
        }
        return isAvailable;
    }

    private View bindPopupContent(View hoverFocusedView, View popupContentView, ClipData2 clipData) {
        View view = null;
        CellViewState cellViewHolder = (CellViewState) hoverFocusedView.getTag();
        if (popupContentView == null) {
            return null;
        }
        view = popupContentView;

        if (contentType == 0) {
            ImageView image = (ImageView) popupContentView
                    .findViewById(R.id.hover_popup_image);

            if (image != null) {
                Uri imageURI = Uri.parse("file://" + clipData.cropImagePath);

                Bitmap bitmap;
                // Crop shapes that CardTextHelper supports are decoded straight from the file;
                // others are read through the content resolver and given a drop shadow.
                if (!isDirectDecode) {
                    bitmap = loadScaledBitmap(imageURI);
                } else {
                    String path = clipData.cropImagePath;
                    bitmap = BitmapFactory.decodeFile(path);
                }

                if (bitmap != null) {
                    DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
                    int bitmapHeight = bitmap.getHeight();
                    int bitmapWidth = bitmap.getWidth();
                    int glMaxSize = DetailViewUtils.getMaxGlTextureSize();
                    // Only the height is clamped to the GL texture limit and the width is kept, so
                    // 1000x9000 with a 4096 limit becomes 1000x4096.
                    if (bitmapHeight > glMaxSize) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, glMaxSize, true);
                    }
                    if (bitmap != null) {
                        image.setImageBitmap(bitmap);
                    }
                }
            }
        } else {
            TextView metaTextView = (TextView) popupContentView
                    .findViewById(R.id.hover_popup_metatext);

            if (metaTextView != null) {
                String text = null;

                ClipMeta clipMeta = MetaDataHelper.queryMetaItem(context, cellViewHolder.column, "plain_text");
                if (clipMeta != null && !TextUtils.isEmpty(clipMeta.metaValue)) {
                    // Tabs and newlines become spaces and the ends are trimmed, so the preview
                    // shows one run of text.
                    text = clipMeta.metaValue.replace('\t', ' ').
                            replace('\n', ' ').trim();
                }

                if (text != null) {
                    metaTextView.setText(text);
                }

                HoverPopupWrapper2 hoverPopupview = HoverPopupWrapper2.create(context, metaTextView);
                // Sets the text view's own hover popup type to hidden.
                hoverPopupview.setHoverPopupType(HoverPopupWrapper.STATE_HIDDEN);
            }
        }
        ImageView shareImageView = (ImageView) popupContentView.findViewById(R.id.share);
        ImageView deleteImageView = (ImageView) popupContentView.findViewById(R.id.delete);
        View dismissDeleteToast = popupContentView.findViewById(R.id.delete_toast);
        View dismissShareToast = popupContentView.findViewById(R.id.share_toast);
        // Both layouts must contain the share, delete and both label views, or a
        // NullPointerException is thrown here. The labels start hidden until a button is hovered.
        dismissDeleteToast.setVisibility(View.GONE);
        dismissShareToast.setVisibility(View.GONE);
        // Type 0 marks share and type 1 marks delete, matching the checks in the hover listener.
        MenuItemTag sharedTag = new MenuItemTag(0, 0);
        shareImageView.setTag(sharedTag);
        MenuItemTag deleteTag = new MenuItemTag(1, 0);
        deleteImageView.setTag(deleteTag);
        shareImageView.setOnClickListener(actionClickListener);
        deleteImageView.setOnClickListener(actionClickListener);
        shareImageView.setOnHoverListener(hoverListener);
        deleteImageView.setOnHoverListener(hoverListener);
        return view;
    }

    private View.OnHoverListener hoverListener = new AirViewHoverListener(this);

    private View.OnClickListener actionClickListener = new PopupItemClickListener(this);

    private View.OnClickListener closeClickListener = new PopupCloseListener(this);

    private View.OnTouchListener popupTouchListener = new PopupTouchListener(this);

    private void adjustLayout(View v, ClipData2 clipData) {
        // Sizes are computed before the null check, so popupWidth and popupHeight are updated even
        // when v is null.
        computeSizes(v, clipData);
        if (v == null) {
            return;
        }

        if (contentType == 0) {
            FrameLayout mainview = (FrameLayout) v.findViewById(R.id.hover_popup_main);
            if (mainview != null) {
                // When top options are hidden, the image layout must contain top_option.
                if (!showTopOption) {
                    LinearLayout layout = (LinearLayout) mainview.findViewById(R.id.top_option);
                    layout.setVisibility(View.GONE);
                }
                ViewGroup.LayoutParams params = mainview.getLayoutParams();
                if (params != null) {
                    // The image frame takes the full popup size, including the outline margins.
                    params.width = popupWidth;
                    params.height = popupHeight;
                    mainview.setLayoutParams(params);
                }
            }
        } else {
            TextView metaTextView = (TextView) v.findViewById(R.id.hover_popup_metatext);
            if (metaTextView != null) {
                ViewGroup.LayoutParams params = metaTextView.getLayoutParams();
                if (params != null) {
                    // Text popups set only the text width; the height comes from the layout.
                    params.width = textWidth;
                    metaTextView.setLayoutParams(params);
                }
            }
        }
    }

    private void computeSizes(View v, ClipData2 clipData) {
        int imgWidth = (int) clipData.cropImageWidth;
        int imgHeight = (int) clipData.cropImageHeight;
        if (contentType == 0) {
            float scale;
            if (isLandscape) {
                // Landscape images fit a box imageMaxSize wide and imageMinSize tall. A 2000x1000
                // crop with max 800 and min 600 gets scale min(0.4, 0.6) = 0.4, giving 800x400; a
                // height below half of min (300) would be raised to 300.
                scale = computeScale(imgWidth, imgHeight, imageMaxSize, imageMinSize);
                imageWidth = (int) (imgWidth * scale);
                if (imgHeight * scale < imageMinSize * 0.5)
                    imageHeight = (int) (imageMinSize * 0.5);
                else
                    imageHeight = (int) (imgHeight * scale);
            } else {
                // Portrait images use the transposed box and likewise keep the width at no less
                // than half of imageMinSize.
                scale = computeScale(imgWidth, imgHeight, imageMinSize, imageMaxSize);
                imageHeight = (int) (imgHeight * scale);
                if (imgWidth * scale < imageMinSize * 0.5)
                    imageWidth = (int) (imageMinSize * 0.5);
                else
                    imageWidth = (int) (imgWidth * scale);
            }
            // The outline margin is added on both sides of each axis.
            popupWidth = imageWidth + PinboardUtils.getPixelSize(context, R.dimen.hover_popup_image_margin_outline) * 2;
            popupHeight = imageHeight + PinboardUtils.getPixelSize(context, R.dimen.hover_popup_image_margin_outline) * 2;
        } else {
            if (gridType == 1) {
                popupWidth = textMaxWidthOneGrid;
            } else {
                popupWidth = textMaxWidth;
            }
            popupHeight = minPopupSize;
            // Text width leaves 13 dp on each side plus 4 dp more; for example, 30 dp is 90 px at
            // density 3.
            textWidth = popupWidth - PinboardUtils.dpToPixels(context, 13) - PinboardUtils.dpToPixels(context, 13)
                    - PinboardUtils.dpToPixels(context, 4);
        }
    }

    private float computeScale(int width, int height, int expectedWidth, int expectedHeight) {
        // This is float division, so a zero side gives infinity and the other axis's scale is
        // chosen.
        float widthScale = (float)expectedWidth / width;
        float heightScale = (float)expectedHeight / height;

        // Taking the smaller scale keeps the whole image inside the box and keeps its aspect
        // ratio.
        return widthScale < heightScale ? widthScale : heightScale;
    }

    public void scheduleShow(int delay, int x, int y) {
        SemLogger.debug(tag, "showDlgWithDelay");
        // Only the latest show request is kept, so a quick series of hovers shows once, with the
        // last offsets.
        if (controller.hasMessages(1)) {
            SemLogger.error(tag, "showDlgWithDelay: removeMessages(HoverMsg.MSG_SHOW_POPUP)");
            controller.removeMessages(1);
        }

        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = x;
        msg.arg2 = y;
        controller.sendMessageDelayed(msg, delay);
    }

    public void scheduleDismiss(int delay) {
        // Earlier dismiss messages are not removed, so several can be queued; each one dismisses
        // and allows hover again.
        controller.sendEmptyMessageDelayed(2, delay);
    }

    /**
     * Clears pending show and dismiss messages.
     */
    public void clearHandlerMsg() {
        if (controller.hasMessages(1)) {
            SemLogger.error(tag, "clearHandlerMsg: removeMessages(DISPLAY_HOVER_POPUP)");
            controller.removeMessages(1);
        }
        if (controller.hasMessages(2)) {
            SemLogger.error(tag, "clearHandlerMsg: removeMessages(DISMISS_HOVER_POPUP)");
            controller.removeMessages(2);
        }
    }
    private Bitmap loadScaledBitmap(Uri uri) {
        Bitmap finalBitmap = null;

        // Sample size 1 decodes at full resolution.
        Bitmap bitmap = loadBitmap(uri, 1);
        if (bitmap == null)
            return null;

        Resources res = context.getResources();
        float radius = res.getDimension(R.dimen.image_stroke_width);
        // The shadow sizes use the stroke width rounded to the nearest pixel; for example, 2.6
        // becomes 3.
        finalBitmap = SpenScrapBitmapUtils.createDefaultShadowBitmap(bitmap, (int)(radius+0.5f), (int)(radius+0.5f), (int)(radius+0.5f));

        return finalBitmap;
    }

    private Bitmap loadBitmap(Uri uri, int scale) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream is = null;

        options.inSampleSize = scale;

        try {
            is = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (FileNotFoundException e) {
            SemLogger.debugWithThrowable(tag, e.getMessage(), e);
        } catch (OutOfMemoryError e) {
            // Out of memory is rethrown after finally closes the stream; a missing file is only
            // logged and gives null.
            throw e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    SemLogger.debugWithThrowable(tag, e.getMessage(), e);
                }
            }
        }

        return bitmap;
    }

    boolean changePointerIcon(View view, int pointer) {
        try {
            // Any failure is logged and reported as false; the hover listener ignores the result.
            PointerIconWrapper.setPointerIcon(context, view, 2, pointer);
        } catch (Exception e) {
            SemLogger.error(tag, "Failed to change PointerIcon to " + pointer);
            return false;
        }
        return true;
    }
}
