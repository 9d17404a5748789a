/*
 * Provides an activity whose only content is an alert dialog asking the user to confirm data use,
 * shown as soon as the activity is created. The launching intent is kept in a field so the OK
 * listener can forward its extras. The OK button, the cancel button and a cancelled dialog each
 * end by finishing the activity.
 */
package com.samsung.android.app.pinboard.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.samsung.android.app.pinboard.R;

public class DataConfirmDialogActivity extends Activity {

	/**
	 * Set in onCreate and read by ConfirmClickListener to forward the original request.
	 */
	Intent intent;

	public DataConfirmDialogActivity() {
		super();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		showConfirmDialog();
	}


	private void showConfirmDialog() {
		ContextThemeWrapper context = 
			new ContextThemeWrapper(this, R.style.PopupTheme);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_permission_title);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.app_permission_alert_combine, null);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

		// The dimension's pixel value is added to the current left padding and used as start
		// padding; the other sides keep their current values.
		checkBox.setPaddingRelative((int) getResources().getDimension(
			R.dimen.export_popup_checkbox_text_padding) + checkBox.getPaddingLeft(),
			checkBox.getPaddingTop(), checkBox.getPaddingRight(), 
			checkBox.getPaddingBottom()
		);
		// Starts checked, so pressing OK without touching it stores not-show-again as true.
		checkBox.setChecked(true);
		
		builder.setView(view);

		builder.setPositiveButton(android.R.string.ok, 
			new ConfirmClickListener(this, checkBox));

		builder.setNegativeButton(android.R.string.cancel,
			new CancelClickListener(this));
		builder.setOnCancelListener(
			new CancelListener(this));
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}
}
