/*
 * Abstract type combining the attach step with the show and hide pair.
 */
package com.samsung.android.app.pinboard.ui.selection.actionbar.impl;

import com.samsung.android.app.pinboard.ui.selection.actionbar.ActionBarAttachable;

public abstract class ActionBarBase implements ActionBarAttachable, ModeListener {
}
