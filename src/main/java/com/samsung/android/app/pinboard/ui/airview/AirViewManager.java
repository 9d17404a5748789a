/*
 * Shows an untitled, undimmed hover popup dialog on this handler's thread, driven by two message
 * codes: 1 shows it and 2 dismisses it. Callers set the content view, the focus view and the
 * window position, then queue a show with showDialogWithDelay. handleMessage checks the pen and
 * finger hover settings, rebuilds the dialog and shows it. Each show queues a dismiss 100 ms later
 * and registers the air-button receiver, which dismissDialog unregisters. DialogDismissListener
 * clears the dialog and focus view fields on dismissal, so a focus view must be set again before
 * the next show.
 */
package com.samsung.android.app.pinboard.ui.airview;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.app.pinboard.compat.GravityConstants;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

public class AirViewManager extends Handler {
	/**
	 * Fixed at construction; when false, handleMessage ignores every message, dismissals included.
	 */
	private boolean enabled;
	private boolean hovering;
	private int hoverX;
	private int hoverY;
	/**
	 * Package-visible so DialogDismissListener can null it; null before the first show and after
	 * each dismissal.
	 */
	Dialog dialog;
	private View hoverView;
	/**
	 * Required for a show: handleMessage and showDialog return early while it is null, and
	 * DialogDismissListener resets it on dismissal.
	 */
	View hoverFocusView;
	private Context context;
	private BroadcastReceiver airButtonReceiver;

	/**
	 * Messages are handled only on devices with the hovering feature.
	 */
	public AirViewManager(Context context) {
		this.context = context;
		enabled = FeatureUtils.hasHoveringUi(context);
	}

	public void setHoverView(View hoverView) {
		this.hoverView = hoverView;
	}

	/**
	 * Truncates toward zero, e.g. (12.8, 40.3) becomes (12, 40); showDialog places the window with
	 * these stored values, not the message arguments.
	 */
	public void setHoverPosition(PointF hoverPosition) {
		hoverX = (int) hoverPosition.x;
		hoverY = (int) hoverPosition.y;
	}

	@Override
	public void handleMessage(Message message) {
		if (!isEnabled()) {
			return;
		}
		SemLogger.debug("ScbAirViewMgr", "handleMessage : what : " + message.what);

		switch (message.what) {
		case 1:

			// A show happens when either pen hovering or finger hover is on in system settings; a
			// missing setting reads as 0, meaning off.
			int val = Settings.System.getInt(context.getContentResolver(), "pen_hovering", 0);
			if (val != 0
					|| Settings.System.getInt(context.getContentResolver(),
							"finger_air_view", 0) != 0) {
				if (hoverFocusView == null) {
					SemLogger.error("ScbAirViewMgr", "handleMessage : mHoverFocusView is null, return");
					break;
				}

				int xPos = message.arg1;
				int yPos = message.arg2;
				// The old dialog is dismissed and replaced, so content and flags go onto a fresh
				// window each time.
				createDialog();
				dialog.setContentView(hoverView);
				showDialog(xPos, yPos);
			}
			break;
		case 2:
			dismissDialog();
			break;
		}
	}

	public boolean isHovering() {
		return hovering;
	}

	public void setHoverFocusView(View hoverFocusView) {
		this.hoverFocusView = hoverFocusView;
	}

	protected void createDialog() {
		SemLogger.info("ScbAirViewMgr", "CreateDlg");
		// Only one dialog exists at a time; an existing one is dismissed before it is replaced.
		if (dialog != null) {
			SemLogger.info("ScbAirViewMgr", "CreateDlg dissmissDlg");
			dismissDialog();
		}
		dialog = new Dialog(context);
		// Must run before setContentView, because a window feature such as no-title can only be
		// requested before content is added.
		configureDialog();
	}

	/**
	 * Dismisses only a showing dialog but unregisters the receiver in either case; an
	 * IllegalArgumentException from dismiss is printed and swallowed.
	 */
	protected void dismissDialog() {

		if (isDialogShowing()) {
			try {
				SemLogger.info("ScbAirViewMgr", "dissmissDlg isShowDlg true");
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} else {
			SemLogger.error("ScbAirViewMgr", "dissmissDlg : dialog is not show state. dissmiss not proceed. ");
		}

		unregisterAirButtonReceiver();
	}

	protected void showDialog(int xPos, int yPos) {
		if (hoverFocusView == null) {
			return;
		}

		// Left|top gravity makes x and y offsets from the top-left corner, e.g. hover position
		// (12, 40) puts the window 12 px right and 40 px down.
		if (dialog != null) {
			WindowManager.LayoutParams layoutPrams = dialog.getWindow()
					.getAttributes();
			if (layoutPrams != null) {
				layoutPrams.gravity = GravityConstants.LEFT | GravityConstants.TOP;

				layoutPrams.x = hoverX;
				layoutPrams.y = hoverY;
				dialog.getWindow().setAttributes(layoutPrams);
				SemLogger.info("ScbAirViewMgr", "mHoverDialog.width : " + layoutPrams.width);
			}
		}
		try {
			if (isDialogShowing()) {
				SemLogger.info("ScbAirViewMgr", "showDlg , isShowDlg true");
				dialog.dismiss();
			}
			if (context == null || dialog == null) {
				return;
			}
			dialog.show();
			// Queues message 2, so the dialog closes 100 ms after showing unless
			// clearHandlerMessages removes that message first.
			dismissDialogWithDelay(100);
			registerAirButtonReceiver();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	protected boolean isDialogShowing() {
		return dialog != null ? dialog.isShowing() : false;
	}

	private void configureDialog() {
		if (dialog != null) {
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(new DialogDismissListener(this));
		}
	}

	private boolean isEnabled() {
		return enabled;
	}

	/**
	 * Only one show is ever pending: an earlier queued show is dropped, so rapid calls show only
	 * the last position; xPos and yPos travel as arg1 and arg2.
	 */
	public void showDialogWithDelay(int ms, int xPos, int yPos) {

		SemLogger.debug("ScbAirViewMgr", "showDlgWithDelay");

		if (hasMessages(1)) {
			SemLogger.error("ScbAirViewMgr", "showDlgWithDelay: removeMessages(HoverMsg.MSG_SHOW_POPUP)");
			removeMessages(1);
		}
		Message popupMessage = new Message();
		popupMessage.what = 1;
		popupMessage.arg1 = xPos;
		popupMessage.arg2 = yPos;
		sendMessageDelayed(popupMessage, ms);
	}

	public void dismissDialogWithDelay(int ms) {
		SemLogger.info("ScbAirViewMgr", "dismissDlgWithDelay ms : " + ms);

		sendEmptyMessageDelayed(2, ms);
	}

	/**
	 * Removes both pending shows and pending dismissals; the hasMessages checks only gate the log
	 * lines.
	 */
	public void clearHandlerMessages() {
		if (hasMessages(1)) {
			SemLogger.error("ScbAirViewMgr", "clearHandlerMsg: removeMessages(DISPLAY_HOVER_POPUP)");
			removeMessages(1);
		}
		if (hasMessages(2)) {
			SemLogger.error("ScbAirViewMgr", "clearHandlerMsg: removeMessages(DISMISS_HOVER_POPUP)");
			removeMessages(2);
		}
	}

	private void registerAirButtonReceiver() {
		IntentFilter airButtonIntentFilter = new IntentFilter("com.sec.android.intent.action.AIR_BUTTON");
		context.registerReceiver(airButtonReceiver, airButtonIntentFilter);
	}

	private void unregisterAirButtonReceiver() {
		try {
			context.unregisterReceiver(airButtonReceiver);
		} catch (IllegalArgumentException e) {
			// receiver was not registered
		}
	}
}
