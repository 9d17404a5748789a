/*
 * Full-screen sync setup screen with two radio options kept mutually exclusive by hand, plus a
 * next button. Next either opens sync settings through SyncHelper or finishes the screen. A
 * cancelled result for the account request code switches the choice back to later, and any other
 * result finishes. On tablets, updateLayoutPadding sets side padding and stroke visibility from
 * orientation and multi-window state, and a multi-window listener registered in onCreate is
 * cleared in onDestroy.
 */
package com.samsung.android.app.pinboard.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.sync.SyncHelper;
import com.samsung.android.app.pinboard.util.FeatureUtils;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;

public class SyncSettingActivity extends Activity
  implements View.OnClickListener
{
  private LinearLayout layout;
  private TextView attentionText;
  /**
   * 0 selects the account option and 1 selects later. It starts at 0 to match the account button,
   * which is checked in onCreate.
   */
  private int selectedOption = 0;
  private RadioButton samsungAccountButton = null;
  private RadioButton laterButton = null;
  private TextView nextButton = null;
  private ImageView rightStroke = null;
  private ImageView leftStroke = null;
  /**
   * Belongs to this instance; onDestroy clears the listener and drops it to avoid keeping this
   * activity alive.
   */
  private MultiWindowWrapper multiWindow = null;
  /**
   * Compared in onActivityResult; only a cancelled result with this code keeps the screen open.
   */
  private int accountRequestCode = 100;
  private int permissionRequestCode = 101;
  
  protected void onDestroy()
  {
    if (multiWindow != null)
    {
      multiWindow.setStateChangeListener(null);
      multiWindow = null;
    }
    super.onDestroy();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sync_setting_layout);
    layout = ((LinearLayout)findViewById(R.id.layout));
    attentionText = ((TextView)findViewById(R.id.attention_text));
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    LayoutParamsWrapper.setExtensionFlags(lp, 2);
    getWindow().setAttributes(lp);
    
    samsungAccountButton = ((RadioButton)findViewById(R.id.radiobtn_account_samsung));
    samsungAccountButton.setOnClickListener(this);
    samsungAccountButton.setChecked(true);
    // The description and button text are both chosen by the same brand check, so they always
    // switch together.
    attentionText.setText(getResources().getString(FeatureUtils.isSecBrandAsGalaxy() ? R.string.sync_settings_description_japan : R.string.sync_settings_description));
    samsungAccountButton.setText(getResources().getString(FeatureUtils.isSecBrandAsGalaxy() ? R.string.sync_settings_samsung_account_japan : R.string.sync_settings_samsung_account));
    laterButton = ((RadioButton)findViewById(R.id.radiobtn_account_later));
    laterButton.setOnClickListener(this);
    nextButton = ((TextView)findViewById(R.id.next));
    nextButton.setOnClickListener(this);
    rightStroke = ((ImageView)findViewById(R.id.right_stroke));
    leftStroke = ((ImageView)findViewById(R.id.left_stroke));
    multiWindow = MultiwindowUtils.createMultiWindow(this);
    updateLayoutPadding();
    if (multiWindow != null) {
      multiWindow.setStateChangeListener(new SyncSettingCallback(this));
    }
  }
  
  public void onClick(View v)
  {
    // Each radio click unchecks the other button and updates selectedOption, so next always acts
    // on the option shown as checked.
    switch (v.getId())
    {
    case R.id.radiobtn_account_samsung: 
      selectedOption = 0;
      if (laterButton.isChecked()) {
        laterButton.setChecked(false);
      }
      break;
    case R.id.radiobtn_account_later: 
      selectedOption = 1;
      if (samsungAccountButton.isChecked()) {
        samsungAccountButton.setChecked(false);
      }
      break;
    case R.id.next: 
      if (selectedOption == 0)
      {
        SyncHelper.launchSyncSettings(this);
      }
      else if (selectedOption == 1)
      {
        finish();
      }
      break;
    }
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other result, including other request codes or a non-cancelled account result, finishes
    // the screen.
    if ((requestCode == accountRequestCode) && (resultCode == RESULT_CANCELED))
    {
      selectedOption = 1;
      laterButton.setChecked(true);
      samsungAccountButton.setChecked(false);
    }
    else {
      finish();
    }
  }
  
  public void updateLayoutPadding()
  {
    // Phones are left with the layout's own padding and strokes.
    if (FeatureUtils.isTablet(this))
    {
      // Side padding and strokes only in landscape outside the multi-window case
      if ((MultiwindowUtils.isMultiWindowEnabled(multiWindow) && !MultiwindowUtils.isInMultiWindowMode(multiWindow))
          || PinboardUtils.getOrientation() != Configuration.ORIENTATION_LANDSCAPE)
      {
        // Example: a landscape tablet in multi-window mode still gets padding, while a landscape
        // tablet with multi-window enabled but not in use gets none.
        layout.setPaddingRelative(0, 0, 0, 0);
        
        rightStroke.setVisibility(View.GONE);
        leftStroke.setVisibility(View.GONE);
      }
      else
      {
        // The dimension values are cast to int, so any fraction of a pixel is dropped.
        layout.setPaddingRelative((int)getResources().getDimension(R.dimen.setting_activity_padding_left), 0, (int)getResources().getDimension(R.dimen.setting_activity_padding_right), 0);
        
        rightStroke.setVisibility(View.VISIBLE);
        leftStroke.setVisibility(View.VISIBLE);
      }
    }
  }
}
