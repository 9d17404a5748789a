/*
 * Provides a pen-setting slider row: a SeekBar with a floating value label and plus and minus
 * buttons, configured for one of several setting types (pen size, transparency, eraser or remover
 * size, or a beautify parameter). The constructor inflates the row layout, picks views out of it
 * by child index, builds the thumb and track drawables, and then attaches listeners. All value
 * changes, whether from dragging, taps, long-press repeats or arrow keys, go through the SeekBar
 * change listener. That listener rewrites the label, moves the label over the thumb, updates the
 * enabled and dimmed state of both buttons, and forwards the change to an optional
 * SPenSeekBarChangeListner. setPenInfo loads the current pen into the bar, and close() releases
 * the views at the end.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.penstrings.PenDimens;
import com.samsung.android.penstrings.PenIntegers;
import com.samsung.android.penstrings.PenStrings;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilImageLoader;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Holds exactly one child, the inflated row layout, which seekbarLayout() adds at the end of
 * construction.
 */
class SPenSeekBarView extends RelativeLayout {
    /**
     * Setting-type codes passed to the constructor and kept in mSeekbarType. Codes above
     * SPEN_SEEKBAR_TYPE_ALPHA are the beautify types, which get the wider, wrap-height label in
     * seekbarLayout().
     */
    protected static final int SPEN_SEEKBAR_TYPE_SIZE = -1;
    protected static final int SPEN_SEEKBAR_TYPE_ALPHA = 0;
    protected static final int SPEN_SEEKBAR_TYPE_CURSIVE = 2;
    protected static final int SPEN_SEEKBAR_TYPE_SUSTENANCE = 3;
    protected static final int SPEN_SEEKBAR_TYPE_DUMMY = 4;
    protected static final int SPEN_SEEKBAR_TYPE_MODULATION = 6;
    protected static final int SPEN_SEEKBAR_TYPE_REMOVER = -3;
    protected static final int SPEN_SEEKBAR_TYPE_ERASER = -4;

    /**
     * Tint for the button images: full opacity when a step is possible, and the same grey at
     * reduced alpha when the button is disabled at an end of the range.
     */
    private static final int BUTTON_COLOR_NORMAL = 0xFF888888;
    private static final int BUTTON_COLOR_DIM = 0x66888888;
    /**
     * SeekBar maxima for the beautify types; progress runs from 0 to these values and is shown as
     * is, after the setting name.
     */
    private static final int BEAUTIFY_ADVANCE_CURSIVE_MAX_VALUE = 12;
    private static final int BEAUTIFY_ADVANCE_SUSTENANCE_MAX_VALUE = 16;
    private static final int BEAUTIFY_ADVANCE_DUMMY_MAX_VALUE = 20;
    private static final int BEAUTIFY_ADVANCE_MODULATION_MAX_VALUE = 100;
    /**
     * Eraser, remover and alpha bars show progress + 1, so a max of 99 gives labels 1 to 100 (or
     * 1% to 100%) and a max of 9 gives 1 to 10.
     */
    private static final int ERASER_PROGRESS_MAX = 99;
    private static final int REMOVER_PROGRESS_MAX = 9;
    private static final int PEN_ALPHA_MAX = 99;
    private static final String MAGIC_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.MagicPen";
    private static final String HIGHLIGHT_PEN_NAME = "com.samsung.android.sdk.pen.pen.preload.Marker";
    private static final int SEEKBAR_COLOR = 0xFFF46A4E;
    private static final int SEEKBAR_COLOR_DIM = 0xFFD6D6D6;
    /**
     * Pen sizes are converted into this fixed width before being mapped to progress: size * 360 /
     * mCanvasSize. For example, size 40 on a 1440 canvas becomes 10.
     */
    private static final float SCREEN_UNIT = 360f;
    /**
     * Milliseconds between steps while a plus or minus button is held down.
     */
    private static final int REP_DELAY = 20;
    final int mSdkVersion = android.os.Build.VERSION.SDK_INT;
    Resources mResources;
    int mSeekbarType = SPEN_SEEKBAR_TYPE_ALPHA;
    protected SeekBar mSeekBar;
    TextView mPenSeekbarTextView;
    Button mPlusButton;
    Button mMinusButton;
    ImageView mPlusButtonImage;
    ImageView mMinusButtonImage;
    /**
     * True while a long-press repeat is stepping the bar. onProgressChanged reports such changes
     * as in-progress updates, and it keeps the active button enabled at the range end while these
     * flags are set.
     */
    boolean mAutoDecrement = false;
    boolean mAutoIncrement = false;
    /**
     * Pen-size limits in screen units. The bar covers (max - min) * 10 steps, and the label adds
     * min * 10 back, so it shows absolute size in tenths.
     */
    private float mMaxPensize = 1;
    float mMinPensize = 10;
    /**
     * Canvas width used to convert pen size and the long-press size step; it stays at this default
     * until setPenInfo supplies the real value.
     */
    private int mCanvasSize = 1440;
    private String mPenName = "";
    /**
     * Alpha byte 0..255. setPenInfo reads it from the pen color, and every progress change
     * recomputes it from progress over a 0..99 scale.
     */
    int mPenAlpha = 100;
    protected Context mContext;
    /**
     * Set by setEnableSeekbar. When false, onProgressChanged does not re-enable buttons that have
     * left an end of the range.
     */
    boolean isSeekbarEnable = true;
    SPenUtilImage mUtilImage;
    protected SPenUtilText mStringUtil;

    /**
     * Central change handler shared by drag, button, long-press and key input, since every path
     * ends in mSeekBar.setProgress.
     */
    final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekbar) {
            // Re-runs the progress handler with fromUser false after a drag. Unless a button
            // repeat is active, this makes the listener receive onUpdate(true, progress) once the
            // gesture ends.
            mSeekBarChangeListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);

            if (mSPenSeekBarChangeListner != null) {
                mSPenSeekBarChangeListner.onStopTrackingTouch(seekbar, mSeekbarType);
            }
        }

        public void onStartTrackingTouch(SeekBar seekbar) {
            if (mSPenSeekBarChangeListner != null) {
                mSPenSeekBarChangeListner.onStartTrackingTouch(seekbar, mSeekbarType);
            }
        }

        // Rewrites the label for the current type, positions it over the thumb, sets the
        // accessibility description, notifies the outer listener, and refreshes the button states.
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            if (mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE || mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
                if (mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
                    // Size label shows the absolute size in tenths. For example, progress 35 with
                    // mMinPensize 1.0 gives 35 + 10 = "45".
                    mPenSeekbarTextView.setText(String.format("%d", progress + Math.round(mMinPensize * 10)));
                } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
                    // Alpha progress 0..99 is shown shifted by one, so progress 0 reads "1%" and
                    // progress 99 reads "100%".
                    mPenSeekbarTextView.setText(String.format("%d", progress + 1) + "%");
                }
            } else {
                if(mSeekbarType == SPEN_SEEKBAR_TYPE_CURSIVE){
                    mPenSeekbarTextView.setText(mResources.getString(PenStrings.pen_string_cursive) + " " + progress);
                } else if(mSeekbarType == SPEN_SEEKBAR_TYPE_SUSTENANCE){
                    mPenSeekbarTextView.setText(mResources.getString(PenStrings.pen_string_sustenance) + " " + progress);
                } else if(mSeekbarType == SPEN_SEEKBAR_TYPE_DUMMY){
                    mPenSeekbarTextView.setText(mResources.getString(PenStrings.pen_string_dummy) + " " + progress);
                } else if(mSeekbarType == SPEN_SEEKBAR_TYPE_MODULATION){
                    mPenSeekbarTextView.setText(mResources.getString(PenStrings.pen_string_modulation) + " " + progress);
                } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_ERASER) {
                    mPenSeekbarTextView.setText(String.format("%d", progress + 1));
                } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_REMOVER) {
                    mPenSeekbarTextView.setText(String.format("%d", progress + 1));
                }
            }
            // Measures the label text with a default Paint. If its density-scaled width exceeds
            // PROGRESS_BAR_TEXT_CHECK_WIDTH, the label is shifted left by
            // PROGRESS_BAR_TEXT_DELTA_POSITION_X so wider text stays centred over the thumb.
            Paint paint = new Paint();
            int deltaPositionX = 0;
            if(mUtilImage.getIntValueAppliedDensity(paint.measureText(mPenSeekbarTextView.getText().toString())) > PROGRESS_BAR_TEXT_CHECK_WIDTH){
                deltaPositionX = PROGRESS_BAR_TEXT_DELTA_POSITION_X;
            }

            // Size, alpha, remover and eraser bars get a fixed setting name as their description;
            // the beautify types use the label text itself, which already holds the name and
            // value.
            if (mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
                mSeekBar.setContentDescription(mResources.getString(PenStrings.pen_string_thickness) + ",");
            } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
                mSeekBar.setContentDescription(mResources.getString(PenStrings.pen_string_transparency) + ",");
            } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_REMOVER) {
                mSeekBar.setContentDescription(mResources.getString(PenStrings.pen_string_thickness) + ",");
            } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_ERASER) {
                mSeekBar.setContentDescription(mResources.getString(PenStrings.pen_string_thickness) + ",");
            } else {
                mSeekBar.setContentDescription(mPenSeekbarTextView.getText().toString() + '\0');
            }
            // Places the label at the thumb centre plus the per-type offset, minus the wide-text
            // shift computed above.
            mPenSeekbarTextView.setX(getThumbCentralX() + mSeekbar_Offset - deltaPositionX);
            mPenSeekbarTextView.setY(PROGRESS_TEXT_MARGIN_TOP);

            if (mSPenSeekBarChangeListner != null) {
                mSPenSeekBarChangeListner.onProgressChanged(seekbar, progress, fromUser, mSeekbarType);
                // onUpdate gets false for changes still in progress (user drag or button repeat)
                // and true for settled changes such as programmatic setProgress or the end of a
                // drag.
                if ((fromUser || mAutoDecrement || mAutoIncrement)) {
                    mSPenSeekBarChangeListner.onUpdate(false, mSeekBar.getProgress());
                } else
                    mSPenSeekBarChangeListner.onUpdate(true, mSeekBar.getProgress());
            }
            // Rescales progress from 0..99 to 0..255; for example, progress 50 gives round(128.79)
            // = 129. This runs for every type, not only alpha.
            mPenAlpha = Math.round((progress * 255f) / 99f);
            // At the maximum, the plus button is disabled and dimmed. During a long-press repeat
            // it stays enabled and only its image fades, while the repeat keeps running until
            // release.
            if (mSeekBar.getProgress() == mSeekBar.getMax()) {
                mPlusButtonImage.setSelected(false);
                mPlusButton.setSelected(false);
                if (!mAutoIncrement) {
                    mPlusButton.setEnabled(false);
                    setButtonColorState(mPlusButtonImage, BUTTON_COLOR_DIM);
                }else {
                    mPlusButtonImage.setAlpha(0.45f);
                }
            } else if (isSeekbarEnable) {
                mPlusButtonImage.setAlpha(1.0f);
                mPlusButton.setEnabled(true);
                setButtonColorState(mPlusButtonImage, BUTTON_COLOR_NORMAL);
            }
            // Mirror of the plus-button rule for the minimum, progress 0.
            if (mSeekBar.getProgress() == 0) {
                mMinusButtonImage.setSelected(false);
                mMinusButton.setSelected(false);
                if (!mAutoDecrement) {
                    mMinusButton.setEnabled(false);
                    setButtonColorState(mMinusButtonImage, BUTTON_COLOR_DIM);
                }else {
                    mMinusButtonImage.setAlpha(0.45f);
                }
            } else if (isSeekbarEnable) {
                mMinusButtonImage.setAlpha(1.0f);
                mMinusButton.setEnabled(true);
                setButtonColorState(mMinusButtonImage, BUTTON_COLOR_NORMAL);
            }
        }
    };

    /**
     * Single-step increase, ignored while a long-press repeat is running. It also serves the up
     * and right arrow keys on the SeekBar.
     */
    final private View.OnClickListener mPlusButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!mAutoIncrement) {
                float currentProgress = (float) mSeekBar.getProgress();
                if (mSPenSeekBarChangeListner != null) {
                    mAutoIncrement = true;
                    int progress = mSeekBar.getProgress();
                    if (progress + 1 <= mSeekBar.getMax()) {
                        ++progress;
                    }
                    mAutoIncrement = false;
                }
                // Adds one step. SeekBar clamps a value above max back to max, so a click at the
                // end changes nothing and does not trigger onProgressChanged.
                mSeekBar.setProgress((int) (currentProgress + 1.0f));
                if ((mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) ||
                    (mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA)){
                    // Fraction of the range left to the maximum, measured from the progress before
                    // this step. For example, 20 of 99 gives 79/99 = 0.80, which announces "plus".
                    // A value of 0.009 or less announces "max", and values in between announce
                    // nothing. Announcements happen only when one of the buttons has focus.
                    float minProgressValue = (float)(Math.abs(currentProgress - mSeekBar.getMax())/(float)mSeekBar.getMax());

                    if (minProgressValue >= 0.30f) {
                        if (mMinusButton.isFocused() || mPlusButton.isFocused()) {
                            mUtilImage.announceText(mPlusButton, mResources.getString(PenStrings.pen_string_plus));
                        }
                    } else if (minProgressValue <= 0.009f) {
                        if (mMinusButton.isFocused() || mPlusButton.isFocused()) {
                            mUtilImage.announceText(mPlusButton, mResources.getString(PenStrings.pen_string_max));
                        }
                    }
                }
                // Clears the selected state so a pending long-press runnable, which checks it,
                // does not keep stepping.
                mPlusButtonImage.setSelected(false);
                mPlusButton.setSelected(false);
            }
        }
    };

    /**
     * Single-step decrease, the counterpart of the plus handler, also used for the down and left
     * arrow keys.
     */
    final private View.OnClickListener mMinusButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (!mAutoDecrement) {
                float currentProgress = (float) mSeekBar.getProgress();

                if (mSPenSeekBarChangeListner != null) {
                    mAutoDecrement = true;
                    int currentProgressValue = mSeekBar.getProgress();
                    if (currentProgressValue - 1 >= 0)
                        --currentProgressValue;
                    mAutoDecrement = false;
                }

                // At progress 0 this asks for -1, which SeekBar clamps back to 0.
                mSeekBar.setProgress((int) (currentProgress - 1.0f));
                if ((mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) || (mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA)) {
                    // This is the remaining distance to the minimum as a fraction of the range,
                    // used to pick between the "minus" and "min" announcements.
                    float minProgressValue = (float) (Math.abs(mSeekBar.getProgress()) / (float) mSeekBar.getMax());

                    if (minProgressValue >= 0.30f) {
                        if (mMinusButton.isFocused() || mPlusButton.isFocused()) {
                            mUtilImage.announceText(mMinusButton, mResources.getString(PenStrings.pen_string_minus));
                        }
                    } else if (minProgressValue <= 0.009f) {
                        if (mMinusButton.isFocused() || mPlusButton.isFocused()) {
                            mUtilImage.announceText(mMinusButton, mResources.getString(PenStrings.pen_string_min));
                        }
                    }
                }
                mMinusButtonImage.setSelected(false);
                mMinusButton.setSelected(false);
            }
        }
    };

    /**
     * Starts a repeat loop: the runnable steps the bar and reposts itself every REP_DELAY ms for
     * as long as the plus image stays selected. The touch listener clears the selection on
     * release, which ends the loop.
     */
    final private View.OnLongClickListener mPlusButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            mPlusButtonImage.setSelected(true);
            mPlusButton.setSelected(true);
            mPlusButton.post(new Runnable() {
                @Override
                public void run() {
                    // Selection is the loop condition. Once it is cleared, the next run resets
                    // mAutoIncrement and stops reposting.
                    if (mPlusButtonImage.isSelected()) {
                        mAutoIncrement = true;
                        int progress = mSeekBar.getProgress();
                        if (progress + 1 <= mSeekBar.getMax()) {
                            // Step size depends on the type, and leaving 0 always goes to exactly
                            // 1. SeekBar clamps any overshoot past max.
                            if (progress == 0) {
                                progress = 1;
                            } else {
                                if (mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
                                    // Size step is one canvas pixel in tenths of screen units;
                                    // with the 1440 default, round(360 / 1440 * 10) = round(2.5) =
                                    // 3.
                                    progress += (Math.round(SCREEN_UNIT / mCanvasSize * 10));
                                } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
                                    progress += 3;
                                } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_CURSIVE
                                        || mSeekbarType == SPEN_SEEKBAR_TYPE_SUSTENANCE) {
                                    progress += 2;
                                } else {
                                    progress++;
                                }
                            }
                        } else {
                            // Already at max: sets max again, which does not notify, so the loop
                            // just idles until release.
                            progress = mSeekBar.getMax();
                        }
                        mSeekBar.setProgress(progress);
                        mPlusButton.postDelayed(this, REP_DELAY);
                        // Re-selects the button because onProgressChanged clears the selection
                        // when the bar reaches max; without this, the loop would stop at the end
                        // before the finger lifts.
                        mPlusButtonImage.setSelected(true);
                        mPlusButton.setSelected(true);
                    } else {
                        mAutoIncrement = false;
                    }

                }
            });
            return true;
        }
    };

    /**
     * Long-press repeat for decreasing, with the same loop and stop mechanics as the plus version.
     */
    final private View.OnLongClickListener mMinusButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            mMinusButtonImage.setSelected(true);
            mMinusButton.setSelected(true);
            mMinusButton.post(new Runnable() {
                @Override
                public void run() {
                    if (mMinusButtonImage.isSelected()) {
                        mAutoDecrement = true;
                        int progress = mSeekBar.getProgress();
                        if (progress - 1 >= 0) {
                            // Leaving the maximum always takes exactly one step down; below that
                            // the type-dependent step applies, and SeekBar clamps undershoot to 0.
                            if (progress == mSeekBar.getMax()) {
                                progress -= 1;
                            } else {
                                if (mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
                                    progress -= (Math.round(SCREEN_UNIT / mCanvasSize * 10));
                                } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
                                    progress -= 3;
                                } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_CURSIVE
                                        || mSeekbarType == SPEN_SEEKBAR_TYPE_SUSTENANCE) {
                                    progress -= 2;
                                } else {
                                    progress--;
                                }
                            }
                        } else {
                            // Already at 0: sets 0 again, which does not notify, so the loop idles
                            // until release.
                            progress = 0;
                        }
                        mSeekBar.setProgress(progress);
                        mMinusButton.postDelayed(this, REP_DELAY);
                        mMinusButtonImage.setSelected(true);
                        mMinusButton.setSelected(true);
                    } else {
                        mAutoDecrement = false;
                    }
                }
            });
            return true;
        }
    };

    /**
     * Ends a plus repeat when the finger lifts or the gesture is cancelled. It returns false so
     * the button still processes the touch for clicks and ripples.
     */
    final private View.OnTouchListener mPlusButtonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if((mAutoIncrement && mPlusButtonImage.isSelected()) || mPlusButtonImage.isSelected()) {
                    mAutoIncrement = false;
                    mPlusButtonImage.setSelected(false);
                    mPlusButton.setSelected(false);
                }
            }
            return false;
        }
    };

    final private View.OnTouchListener mMinusButtonOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                if((mAutoDecrement && mMinusButtonImage.isSelected()) || mMinusButtonImage.isSelected()) {
                    mAutoDecrement = false;
                    mMinusButtonImage.setSelected(false);
                    mMinusButton.setSelected(false);
                }
            }
            return false;
        }
    };

    /**
     * Shows pressed feedback on the image and the button for D-pad centre and Enter. It returns
     * false so the normal key click still fires.
     */
    final private View.OnKeyListener mPlusButtonOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) {

                int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    mPlusButtonImage.setPressed(true);
                    mPlusButton.setPressed(true);
                } else if (action == KeyEvent.ACTION_UP) {
                    mPlusButtonImage.setPressed(false);
                    mPlusButton.setPressed(false);
                }
            }
            return false;
        }
    };

    final private View.OnKeyListener mMinusButtonOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) {

                int action = event.getAction();
                if (action == KeyEvent.ACTION_DOWN) {
                    mMinusButtonImage.setPressed(true);
                    mMinusButton.setPressed(true);
                } else if (action == KeyEvent.ACTION_UP) {
                    mMinusButtonImage.setPressed(false);
                    mMinusButton.setPressed(false);
                }
            }
            return false;
        }
    };

    final private View.OnKeyListener mSeekbarKeyListner = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Up and right act like the plus button, and down and left act like the minus button,
            // including the accessibility announcements. Left and right are consumed so the
            // SeekBar does not step again; up and down are not, so focus can still move.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mPlusButtonClickListener.onClick(mPlusButton);
                }
                return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mMinusButtonClickListener.onClick(mMinusButton);
                }
                return keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
            }
            return false;
        }
    };

    /**
     * Drawable names resolved through SPenUtilImage; the static prefix is prepended when each
     * instance is created. The second constructor replaces the track background name before
     * initView uses it.
     */
    private String progressBgPath = mDefaultPath + "pen_seekbar_bg_shape";
    protected static String mDefaultPath = "";
    private final String thumbBgLinePath = mDefaultPath + "snote_popup_progress_handler_line";
    private final String thumbBgPath = mDefaultPath + "snote_popup_progress_handler";
    private final String plusCtrlPath = mDefaultPath + "snote_popup_progress_btn_plus_mtrl";
    private final String minusCtrlPath = mDefaultPath + "snote_popup_progress_btn_minus_mtrl";
    private static final String plusBgPath = mDefaultPath + "snote_popup_progress_btn_plus_normal";
    private static final String minusBgPath = mDefaultPath + "snote_popup_progress_btn_minus_normal";
    private GradientDrawable mSeekBarColor;
    private InsetDrawable thumbColorDrawable;
    private RelativeLayout seekbarLayout;
    private int mSeekbarHeight;
    private RelativeLayout mDividerLineLayout1;
    /**
     * Pixel sizes and raw integers read from resources in initView. Values from getInteger, such
     * as BUTTON_SIZE and the progress width and heights, are passed on unscaled or density-scaled
     * by SPenUtilImage.
     */
    private int PROGRESS_TEXT_WIDTH_NORMAL;
    private int PROGRESS_TEXT_WIDTH_BEAUTIFY;
    int PROGRESS_BAR_TEXT_CHECK_WIDTH;
    int PROGRESS_BAR_TEXT_DELTA_POSITION_X;
    private int PROGRESS_TEXT_HEIGHT;
    int PROGRESS_TEXT_MARGIN_TOP;
    private int PROGRESS_TEXT_SIZE;
    private int SEEKBAR_HEIGHT;
    private int SEEKBAR_PADDING_SIDE;
    private int SEEKBAR_PADDING_TOP;
    private int SEEKBAR_PADDING_BOTTOM;
    private int SEEKBAR_THUMB_INSET;
    private int SEEKBAR_THUMB_OFFSET;
    private int SEEKBAR_PROGRESS_HEIGHT_SIZE;
    private int SEEKBAR_PROGRESS_HEIGHT_ALPHA;
    private int SEEKBAR_PROGRESS_WIDTH;
    private int BUTTON_SIZE;
    private int SEEKBAR_LAYOUT_HEIGHT;
    private int RIPPLE_EFFECT_OPACITY;
    private Drawable bgDrawable;
    /**
     * Extra horizontal offset from the thumb centre to the label's X position. initView replaces
     * the default with a per-type value for each beautify type.
     */
    int mSeekbar_Offset;
    /**
     * Optional outer listener; while it is null, progress changes only update this view.
     */
    SPenSeekBarChangeListner mSPenSeekBarChangeListner;
    private SpenUtilLayout mSpenUtilLayout;

    /**
     * Builds helpers from the context and density, stores the type and builds the whole row. The
     * type must be set before initView, because layout, maxima and descriptions depend on it.
     */
    public SPenSeekBarView(Context context, float density, SpenUtilImageLoader utilImageLoader, int seekbarType) {
        super(context);
        mContext = context;
        mResources = mContext.getResources();
        mUtilImage = new SPenUtilImage(mContext, "", density);
        mStringUtil = new SPenUtilText(mContext);
        mSpenUtilLayout = new SpenUtilLayout(mContext);
        mSeekbarType = seekbarType;
        initView();
    }

    /**
     * Same as the other constructor but uses a caller-given track background drawable name.
     */
    public SPenSeekBarView(Context context, float density, SpenUtilImageLoader utilImageLoader, int seekbarType, String progressBgPath) {
        super(context);
        mContext = context;
        mResources = mContext.getResources();
        mUtilImage = new SPenUtilImage(mContext, "", density);
        mStringUtil = new SPenUtilText(mContext);
        mSpenUtilLayout = new SpenUtilLayout(mContext);
        mSeekbarType = seekbarType;
        // Must be assigned before initView, because penSeekbar loads the track background from
        // this name.
        this.progressBgPath = progressBgPath;
        initView();
    }

    /**
     * Reads all dimensions first, because seekbarLayout() and penSeekbar() size views and
     * drawables with them. It then builds views, attaches listeners and applies per-type maxima.
     * Size bars get their max only later, in setPenInfo.
     */
    @TargetApi(17)
    protected void initView() {
        SEEKBAR_LAYOUT_HEIGHT = mResources.getDimensionPixelSize(PenDimens.seekbar_layout_height);
        RIPPLE_EFFECT_OPACITY   = mResources.getInteger(PenIntegers.common_ripple_effect_opacity);
        PROGRESS_TEXT_WIDTH_NORMAL = mResources.getDimensionPixelSize(PenDimens.seekbar_progress_text_width_normal);
        PROGRESS_TEXT_WIDTH_BEAUTIFY = mResources.getDimensionPixelSize(PenDimens.seekbar_progress_text_width_beautify);
        PROGRESS_TEXT_HEIGHT = mResources.getDimensionPixelSize(PenDimens.seekbar_progress_text_height);
        PROGRESS_TEXT_MARGIN_TOP = mResources.getDimensionPixelSize(PenDimens.seekbar_progress_text_margin_top);
        PROGRESS_TEXT_SIZE = mResources.getDimensionPixelSize(PenDimens.seekbar_progress_text_size);
        BUTTON_SIZE = mResources.getInteger(PenIntegers.seekbar_button_size);
        SEEKBAR_HEIGHT = mResources.getDimensionPixelSize(PenDimens.seekbar_height);
        SEEKBAR_PADDING_SIDE = mResources.getDimensionPixelSize(PenDimens.seekbar_padding_side);
        SEEKBAR_PADDING_TOP = mResources.getDimensionPixelSize(PenDimens.seekbar_padding_top);
        SEEKBAR_PADDING_BOTTOM = mResources.getDimensionPixelSize(PenDimens.seekbar_padding_bottom);
        SEEKBAR_THUMB_INSET = mResources.getDimensionPixelSize(PenDimens.seekbar_thumb_inset);
        SEEKBAR_THUMB_OFFSET = mResources.getDimensionPixelSize(PenDimens.seekbar_thumb_offset);
        SEEKBAR_PROGRESS_WIDTH = mResources.getInteger(PenIntegers.seekbar_progress_width);
        SEEKBAR_PROGRESS_HEIGHT_SIZE = mResources.getInteger(PenIntegers.seekbar_progress_height_size);
        SEEKBAR_PROGRESS_HEIGHT_ALPHA = mResources.getInteger(PenIntegers.seekbar_progress_height_alpha);
        mSeekbarHeight = SEEKBAR_PROGRESS_HEIGHT_SIZE;
        mSeekbar_Offset = mResources.getInteger(PenIntegers.common_seekbar_text_offset);
        PROGRESS_BAR_TEXT_CHECK_WIDTH = mResources.getDimensionPixelSize(PenDimens.seekbar_progress_text_check_width);
        PROGRESS_BAR_TEXT_DELTA_POSITION_X = mResources.getDimensionPixelSize(PenDimens.seekbar_progress_text_delta_position_x);
        // Layout comes before listeners: setSeekbarListener skips any view that is still null.
        seekbarLayout();
        setSeekbarListener();
        // Per-type range and label offset. Remover and eraser also hide the divider, and the
        // eraser gets the accent color immediately because no pen color is ever applied to it.
        if (mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
            mSeekBar.setMax(PEN_ALPHA_MAX);
        } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_CURSIVE) {
            mSeekBar.setMax(BEAUTIFY_ADVANCE_CURSIVE_MAX_VALUE);
            mSeekbar_Offset = mResources.getInteger(PenIntegers.common_seekbar_text_cursive_offset);
        } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_SUSTENANCE) {
            mSeekBar.setMax(BEAUTIFY_ADVANCE_SUSTENANCE_MAX_VALUE);
            mSeekbar_Offset = mResources.getInteger(PenIntegers.common_seekbar_text_sustance_offset);
        } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_DUMMY) {
            mSeekBar.setMax(BEAUTIFY_ADVANCE_DUMMY_MAX_VALUE);
            mSeekbar_Offset = mResources.getInteger(PenIntegers.common_seekbar_text_dummy_offset);
        } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_MODULATION) {
            mSeekBar.setMax(BEAUTIFY_ADVANCE_MODULATION_MAX_VALUE);
            mSeekbar_Offset = mResources.getInteger(PenIntegers.common_seekbar_text_modulation_offset);
        } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_REMOVER) {
            mSeekBar.setMax(REMOVER_PROGRESS_MAX);
            mDividerLineLayout1.setVisibility(GONE);
        } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_ERASER) {
            mSeekBar.setMax(ERASER_PROGRESS_MAX);
            setColor(SEEKBAR_COLOR);
            mDividerLineLayout1.setVisibility(GONE);
        }
        // Mirrors a right-to-left system locale onto this view; getLayoutDirection needs API 17.
        Configuration config = getResources().getConfiguration();
        if (mSdkVersion >= 17) {
            if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            }
        }
    }

    /**
     * Loads a pen into a size or alpha bar: the range and the value come from the pen's size or
     * color alpha, and the thumb and fill take the pen color. Other types only store the limits,
     * canvas size and name.
     */
    public void setPenInfo(SpenSettingPenInfo penInfo, float maxSpenSize, float minSpenSize, int canvasSize) {
        mMaxPensize = maxSpenSize;
        mMinPensize = minSpenSize;
        mCanvasSize = canvasSize;
        mPenName = penInfo.name;
        float penSize = penInfo.size;
        if (mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
            // For example, sizes 1.0..10.0 give round(9.0 * 10) = 90 steps.
            mSeekBar.setMax(Math.round((mMaxPensize - mMinPensize) * 10));
            // Converts pen size to screen units and then to tenths above the minimum. For example,
            // size 40 on a 1440 canvas with min 1.0 gives (10 - 1) * 10 = 90.
            int progress = Math.round((((penSize * SCREEN_UNIT) / mCanvasSize) - mMinPensize) * 10);
            mSeekBar.setProgress(progress);
            int color = penInfo.color;
            // Forces the color opaque so a translucent pen still gets a fully visible thumb and
            // fill on the size bar.
            setColor(0xFF000000 | (color & 0x00FFFFFF));
        } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
            // Takes the top byte of the ARGB color and scales it to 0..99. For example, 128 gives
            // round(49.7) = 50, shown as "51%".
            mPenAlpha = (penInfo.color >> 24) & 0xff;
            mSeekBar.setProgress(Math.round(((float) mPenAlpha / 255.0f) * PEN_ALPHA_MAX));
            setColor(penInfo.color);
            // The divider is hidden only for the pen whose name equals MAGIC_PEN_NAME and shown
            // for every other pen.
            if (MAGIC_PEN_NAME.equals(mPenName)) {
                mDividerLineLayout1.setVisibility(GONE);
            } else {
                mDividerLineLayout1.setVisibility(VISIBLE);
            }
        }

        // Writes the label directly, because setProgress with an unchanged value does not notify
        // the change listener.
        if (mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
            mPenSeekbarTextView.setText(String.format("%d", mSeekBar.getProgress()
                    + Math.round(mMinPensize * 10)));
        } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
            mPenSeekbarTextView.setText(String.format("%d", mSeekBar.getProgress() + 1) + "%");
        }
    }

    /**
     * Sets the alpha value of the progress background drawable
     */
    protected void setAlpha(int alpha) {
        bgDrawable.setAlpha(alpha);
    }

    /**
     * Goes through the SeekBar, so a changed value runs the full change handler, including the
     * outer listener with fromUser false.
     */
    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }

    /**
     * Mutates the thumb drawable before tinting so the color filter does not spread to other
     * drawables sharing its state. Setting the GradientDrawable color fills the clipped progress
     * layer.
     */
    protected void setColor(int color) {
        thumbColorDrawable.mutate();
        thumbColorDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        mSeekBarColor.setColor(color);
    }

    protected void setText(String text) {
        mPenSeekbarTextView.setText(text);
    }

    /**
     * Enabling restores the accent color, shows and repositions the label, and enables each button
     * unless the bar sits at that button's end. It also stops any repeat at an end. Disabling
     * greys everything and hides the label.
     */
    protected void setEnableSeekbar(boolean enable) {
        isSeekbarEnable = enable;
        if (enable) {
            int deltaPositionX = 0;
            setColor(SEEKBAR_COLOR);
            mSeekBar.setEnabled(true);
            mPenSeekbarTextView.setVisibility(VISIBLE);

            Paint paint = new Paint();
            if(mUtilImage.getIntValueAppliedDensity(paint.measureText(mPenSeekbarTextView.getText().toString())) > PROGRESS_BAR_TEXT_CHECK_WIDTH){
                deltaPositionX = PROGRESS_BAR_TEXT_DELTA_POSITION_X;
            }
            mPenSeekbarTextView.setX(getThumbCentralX() + mSeekbar_Offset - deltaPositionX);
            mPenSeekbarTextView.setY(PROGRESS_TEXT_MARGIN_TOP);
            // The button state is decided here, because enabling does not change progress and so
            // does not reach onProgressChanged.
            if (mSeekBar.getProgress() == mSeekBar.getMax()){
                mPlusButton.setSelected(false);
                mPlusButtonImage.setSelected(false);
                mPlusButton.setEnabled(false);
                setButtonColorState(mPlusButtonImage, BUTTON_COLOR_DIM);
                if (mAutoIncrement)
                    mAutoIncrement = false;
            }
            else{
                mPlusButton.setEnabled(true);
                setButtonColorState(mPlusButtonImage, BUTTON_COLOR_NORMAL);
            }
            if (mSeekBar.getProgress() == 0){
                mMinusButtonImage.setSelected(false);
                mMinusButton.setSelected(false);
                mMinusButton.setEnabled(false);
                setButtonColorState(mMinusButtonImage, BUTTON_COLOR_DIM);
                if (mAutoDecrement)
                    mAutoDecrement = false;
            }
            else{
                mMinusButton.setEnabled(true);
                setButtonColorState(mMinusButtonImage, BUTTON_COLOR_NORMAL);
            }
        } else {
            // Dims both buttons regardless of progress; isSeekbarEnable false also stops
            // onProgressChanged from re-enabling them.
            setColor(SEEKBAR_COLOR_DIM);
            mSeekBar.setEnabled(false);
            mPlusButton.setEnabled(false);
            setButtonColorState(mPlusButtonImage, BUTTON_COLOR_DIM);
            mMinusButton.setEnabled(false);
            setButtonColorState(mMinusButtonImage, BUTTON_COLOR_DIM);
            mPenSeekbarTextView.setVisibility(GONE);
        }
    }

    /**
     * Wires every input path; all of them end in SeekBar progress changes handled by
     * mSeekBarChangeListener.
     */
    private void setSeekbarListener() {
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
            mSeekBar.setOnKeyListener(mSeekbarKeyListner);
        }
        if (mPlusButton != null) {
            mPlusButton.setOnClickListener(mPlusButtonClickListener);
            mPlusButton.setOnLongClickListener(mPlusButtonLongClickListener);
            mPlusButton.setOnTouchListener(mPlusButtonOnTouchListener);
            mPlusButton.setOnKeyListener(mPlusButtonOnKeyListener);
        }
        if (mMinusButton != null) {
            mMinusButton.setOnClickListener(mMinusButtonClickListener);
            mMinusButton.setOnLongClickListener(mMinusButtonLongClickListener);
            mMinusButton.setOnTouchListener(mMinusButtonOnTouchListener);
            mMinusButton.setOnKeyListener(mMinusButtonOnKeyListener);
        }
    }

    /**
     * Inflates the row and finds its parts by child index: 0 label, 1 minus container, 2 plus
     * container, 3 SeekBar, 4 divider, 5 size range text. Each container holds the image at 0 and
     * the button at 1.
     */
    @TargetApi(17)
    private void seekbarLayout() {
        seekbarLayout = (RelativeLayout) mSpenUtilLayout.getLayout("setting_seekbar_layout_v40");
        seekbarLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, SEEKBAR_LAYOUT_HEIGHT));

        // These indices depend on the inflated layout's child order and must be read before any
        // bringToFront call changes that order.
        RelativeLayout buttonRelativeLayoutPlus = (RelativeLayout) seekbarLayout.getChildAt(2);
        mPlusButtonImage = (ImageView) buttonRelativeLayoutPlus.getChildAt(0);
        mPlusButton = (Button) buttonRelativeLayoutPlus.getChildAt(1);
        Drawable drawable;

        // Oval with a transparent paint, used as the container background on API 21 and above.
        ShapeDrawable mIndoShape = new ShapeDrawable(new OvalShape());
        mIndoShape.getPaint().setColor(0);
        // API 21 and above: tintable image, borderless ripple on the button, and a color-filter
        // tint. Older versions use a fixed image brought in front of the button, which gets a
        // selector background instead.
        if (mSdkVersion >= 21) {
            mPlusButtonImage.setImageDrawable(mUtilImage.setDrawableImg(plusCtrlPath, BUTTON_SIZE, BUTTON_SIZE));
            drawable = new RippleDrawable(mUtilImage.getColorStateList(Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0)), null, null);
            mPlusButton.setBackground(drawable);
            buttonRelativeLayoutPlus.setBackground(mIndoShape);
            setButtonColorState(mPlusButtonImage, BUTTON_COLOR_NORMAL);
        } else {
            mPlusButtonImage.setImageDrawable(mUtilImage.setDrawableImg(plusBgPath, BUTTON_SIZE, BUTTON_SIZE));
            mPlusButtonImage.bringToFront();
            mPlusButton.setBackgroundColor(0);
            mUtilImage.setViewBackground(mPlusButton, mUtilImage.setDrawableImg("snote_popup_progress_btn_selector"));
        }


        RelativeLayout buttonRelativeLayoutMinus = (RelativeLayout) seekbarLayout.getChildAt(1);
        mMinusButtonImage = (ImageView) buttonRelativeLayoutMinus.getChildAt(0);
        mMinusButton = (Button) buttonRelativeLayoutMinus.getChildAt(1);

        // Accessibility names for the buttons differ by type: size, alpha, remover and eraser get
        // their own pairs, and the beautify types share a generic plus and minus pair.
        if (mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
            mPlusButton.setContentDescription(mResources.getString(PenStrings.pen_string_thick));
            mMinusButton.setContentDescription(mResources.getString(PenStrings.pen_string_thin));
        } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
            mPlusButton.setContentDescription(mResources.getString(PenStrings.pen_string_opaque));
            mMinusButton.setContentDescription(mResources.getString(PenStrings.pen_string_transparent));
        } else if (mSeekbarType == SPEN_SEEKBAR_TYPE_REMOVER || mSeekbarType == SPEN_SEEKBAR_TYPE_ERASER) {
            mPlusButton.setContentDescription(mResources.getString(PenStrings.pen_string_large));
            mMinusButton.setContentDescription(mResources.getString(PenStrings.pen_string_small));
        } else {
            mPlusButton.setContentDescription(mResources.getString(PenStrings.pen_string_plus));
            mMinusButton.setContentDescription(mResources.getString(PenStrings.pen_string_minus));
        }

        if (mSdkVersion >= 21) {
            mMinusButtonImage.setImageDrawable(mUtilImage.setDrawableImg(minusCtrlPath, BUTTON_SIZE, BUTTON_SIZE));
            drawable = new RippleDrawable(mUtilImage.getColorStateList(Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0)), null, null);
            mMinusButton.setBackground(drawable);
            buttonRelativeLayoutMinus.setBackground(mIndoShape);
            setButtonColorState(mMinusButtonImage, BUTTON_COLOR_NORMAL);
        } else {

            mMinusButtonImage.setImageDrawable(mUtilImage.setDrawableImg(minusBgPath, BUTTON_SIZE, BUTTON_SIZE));
            mMinusButtonImage.bringToFront();
            mMinusButton.setBackgroundColor(0);
            mUtilImage.setViewBackground(mMinusButton, mUtilImage.setDrawableImg("snote_popup_progress_btn_selector"));
        }

        mSeekBarColor = new GradientDrawable();
        mSeekBar = penSeekbar(mSeekBarColor);
        mPenSeekbarTextView = (TextView) seekbarLayout.getChildAt(0);
        mPenSeekbarTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        mPenSeekbarTextView.setTextColor(Color.rgb(0x56, 0x57, 0x5b));
        mPenSeekbarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PROGRESS_TEXT_SIZE);
        LayoutParams textViewLayoutParams;
        // Beautify types get the wider, wrap-height label. Size and alpha use a fixed width and
        // height, and only the size bar shows the range text.
        if (mSeekbarType > SPEN_SEEKBAR_TYPE_ALPHA) {
            mPenSeekbarTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            textViewLayoutParams = new LayoutParams(PROGRESS_TEXT_WIDTH_BEAUTIFY, LayoutParams.WRAP_CONTENT);
        } else {
            mPenSeekbarTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            textViewLayoutParams = new LayoutParams(PROGRESS_TEXT_WIDTH_NORMAL, PROGRESS_TEXT_HEIGHT);
            if (mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE) {
                RelativeLayout spenSettingsizeMaxMinText = (RelativeLayout) seekbarLayout.getChildAt(5);
                spenSettingsizeMaxMinText.setVisibility(VISIBLE);
            }
        }

        // Read before the bringToFront calls below, which move children and would change what
        // index 4 returns.
        mDividerLineLayout1 = (RelativeLayout) seekbarLayout.getChildAt(4);
        textViewLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE);
        mPenSeekbarTextView.setIncludeFontPadding(false);
        mPenSeekbarTextView.setLayoutParams(textViewLayoutParams);
        // Raises both button containers above the SeekBar so they draw on top and get touches
        // first where they overlap.
        buttonRelativeLayoutPlus.bringToFront();
        buttonRelativeLayoutMinus.bringToFront();
        addView(seekbarLayout);
    }

    /**
     * Turns the layout's SeekBar into the styled bar: a layered thumb, a track made of a
     * background drawable plus a left-anchored clip of the color fill, a forced track height, and
     * focus on touch.
     */
    private SeekBar penSeekbar(final GradientDrawable shape) {
        SeekBar seekbar = (SeekBar) seekbarLayout.getChildAt(3);
        seekbar.setMinimumHeight(SEEKBAR_HEIGHT);
        seekbar.setPadding(SEEKBAR_PADDING_SIDE, SEEKBAR_PADDING_TOP, SEEKBAR_PADDING_SIDE, SEEKBAR_PADDING_BOTTOM);
        LayerDrawable layerDrawable;
        thumbColorDrawable = new InsetDrawable(mUtilImage.setDrawableImg(thumbBgPath),
                SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET);
        InsetDrawable thumbLineDrawable = new InsetDrawable(mUtilImage.setDrawableImg(thumbBgLinePath),
                SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET);

        // Thumb layers differ by API level. Below 22, a transparent oval of SEEKBAR_HEIGHT sits
        // under the colored and line layers and sets the thumb size. On 23 and above, the inset
        // moves from the drawable to the layer, and on 22 both layers keep their own insets.
        if(mSdkVersion < 22) {
            ShapeDrawable transparentDrawable = new ShapeDrawable(new OvalShape());
            transparentDrawable.setIntrinsicWidth(SEEKBAR_HEIGHT);
            transparentDrawable.setIntrinsicHeight(SEEKBAR_HEIGHT);
            InsetDrawable transparentDrawableIndoInset = new InsetDrawable(transparentDrawable,
                SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET);
            layerDrawable = new LayerDrawable(new Drawable[] {
                    transparentDrawableIndoInset, thumbColorDrawable, thumbLineDrawable});
        } else if(mSdkVersion >= Build.VERSION_CODES.M) {
            // Replaces the field with the uninset copy so that setColor tints the drawable
            // actually used in the thumb.
            thumbColorDrawable = new InsetDrawable(mUtilImage.setDrawableImg(thumbBgPath), 0,
                0, 0, 0);
            layerDrawable = new LayerDrawable(new Drawable[] {
                thumbColorDrawable, thumbLineDrawable});
            layerDrawable.setLayerInset(0, SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET, SEEKBAR_THUMB_INSET,
                SEEKBAR_THUMB_INSET);
        } else {
            layerDrawable = new LayerDrawable(new Drawable[] {
                thumbColorDrawable, thumbLineDrawable});
        }
        seekbar.setThumb(layerDrawable);
        seekbar.setThumbOffset(SEEKBAR_THUMB_OFFSET);

        // The fill starts transparent with a light grey outline; setColor later supplies the fill
        // color.
        shape.setColor(0x00000000);
        shape.setStroke(1, Color.parseColor("#d6d6d6"));
        // Clipping from the left means the fill shows only up to the current progress level.
        ClipDrawable clip = new ClipDrawable(shape, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // The alpha bar loads its background at explicit width and alpha height; other types load
        // it at natural size and use the size height.
        if(mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA) {
            bgDrawable = mUtilImage.setDrawableImg(progressBgPath, SEEKBAR_PROGRESS_WIDTH, SEEKBAR_PROGRESS_HEIGHT_ALPHA);
            mSeekbarHeight = SEEKBAR_PROGRESS_HEIGHT_ALPHA;
        } else {
            mSeekbarHeight = SEEKBAR_PROGRESS_HEIGHT_SIZE;
            bgDrawable = mUtilImage.setDrawableImg(progressBgPath);
        }
        InsetDrawable bgDrawableInset = new InsetDrawable(bgDrawable, 0, 0, 0, 0);

        // Sets ProgressBar's private min and max height fields by reflection so the track is
        // exactly mSeekbarHeight, density-scaled. If a field is missing or not writable, the error
        // is printed and the default height stays.
        try {
            Field field = ProgressBar.class.getDeclaredField("mMinHeight");
            field.setAccessible(true);
            Field field1 = ProgressBar.class.getDeclaredField("mMaxHeight");
            field1.setAccessible(true);
            try {
                field.setInt(seekbar, mUtilImage.getIntValueAppliedDensity(mSeekbarHeight));
                field1.setInt(seekbar, mUtilImage.getIntValueAppliedDensity(mSeekbarHeight));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Layer order matters: the background is drawn first, and the clipped color fill is drawn
        // over it.
        LayerDrawable progressDrawable = new LayerDrawable(new Drawable[]{
                bgDrawableInset, clip});
        seekbar.setProgressDrawable(progressDrawable);

        // On API 21 and above, turns off split-track so the track is not cut around the thumb, and
        // adds a ripple background. A failed reflective call is printed and ignored.
        if (mSdkVersion >= 21) {
            try {
                Method method = AbsSeekBar.class.getMethod("setSplitTrack", boolean.class);
                try {
                    method.invoke(seekbar, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            Drawable drawable = new RippleDrawable(mUtilImage.getColorStateList(Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0)), null, null);
            seekbar.setBackground(drawable);
        }


       // Takes focus on touch so the arrow-key listener and focus-based announcements follow the
       // bar. It returns false so SeekBar still handles the drag.
       seekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
               seekbar.requestFocus();
               return false;
           }
        });

        return seekbar;
    }

    /**
     * Returns the label anchor: half the thumb offset plus the thumb's centre X. For example,
     * offset 10 and centre 100 give 105. It returns 0 when there is no SeekBar, such as after
     * close().
     */
    final int getThumbCentralX() {
        if (mSeekBar != null) {
            if (mSdkVersion >= 16) {
                return (int) (mSeekBar.getThumbOffset() / 2.0f + mSeekBar.getThumb().getBounds().exactCenterX());
            } else {
                if (thumbColorDrawable != null)
                    return (int) (mSeekBar.getThumbOffset() / 2.0f + thumbColorDrawable.getBounds().exactCenterX());
            }
        }
        return 0;
    }

    /**
     * On becoming visible, repositions the label once the pending layout has run, because thumb
     * bounds are only correct after layout. The null checks cover calls made when the views are
     * not yet created or have been released by close().
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        try {
            if (visibility == View.VISIBLE) {
                if (mPenSeekbarTextView != null && mSeekBar != null)
                    mPenSeekbarTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same placement rule as onProgressChanged: thumb centre plus type
                            // offset, minus the wide-text shift.
                            int progressWidth = getThumbCentralX();
                            Paint paint = new Paint();
                            int deltaPositionX = 0;
                            if(mUtilImage.getIntValueAppliedDensity((int) paint.measureText(mPenSeekbarTextView.getText().toString())) > PROGRESS_BAR_TEXT_CHECK_WIDTH){
                                deltaPositionX = PROGRESS_BAR_TEXT_DELTA_POSITION_X;
                            }
                            mPenSeekbarTextView.setX(progressWidth + mSeekbar_Offset - deltaPositionX);
                        }
                    });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    protected void setSPenSeekBarChangeListener(SPenSeekBarChangeListner listner) {
        mSPenSeekBarChangeListner = listner;
    }

    /**
     * On Lollipop and above, tints the image with the given color. Older versions ignore the color
     * value and only switch alpha: 0.45 for BUTTON_COLOR_DIM and 1.0 for anything else.
     */
    final void setButtonColorState(ImageView btn, int color) {
        if (mSdkVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            btn.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        }else {
            if(color==BUTTON_COLOR_DIM)
                btn.setAlpha(0.45f);
            else
                btn.setAlpha(1.0f);
        }
    }

    /**
     * Releases the views' drawables and drops references to views and helpers. It must be the last
     * call on this view: the change handler and most setters use these fields without null checks.
     * A second call does nothing because mUtilImage is then null.
     */
    protected void close() {
        if (mUtilImage != null) {
            mUtilImage.unbindDrawables(mPenSeekbarTextView);
            mPenSeekbarTextView = null;
            mUtilImage.unbindDrawables(mMinusButtonImage);
            mMinusButtonImage = null;
            mUtilImage.unbindDrawables(mMinusButton);
            mMinusButton = null;
            mUtilImage.unbindDrawables(mPlusButtonImage);
            mPlusButtonImage = null;
            mUtilImage.unbindDrawables(mPlusButton);
            mPlusButton = null;
            mUtilImage.unbindDrawables(mSeekBar);
            mSeekBar = null;
            mSeekBarColor = null;
            mStringUtil = null;
            mSpenUtilLayout = null;
            mUtilImage = null;
            mResources = null;
        }
    }

    /**
     * Size returns the label text, which is the absolute size in tenths. Alpha returns progress +
     * 1 without the percent sign. Every other type returns an empty string.
     */
    public String getCurrentProgress(){
        String progressStatus = "";
        if(mSeekbarType == SPEN_SEEKBAR_TYPE_SIZE){
            progressStatus = mPenSeekbarTextView.getText().toString();
        }else if(mSeekbarType == SPEN_SEEKBAR_TYPE_ALPHA){
            progressStatus = String.valueOf(mSeekBar.getProgress() + 1);
        }
        return progressStatus;
    }
}
