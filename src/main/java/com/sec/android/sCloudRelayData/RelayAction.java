/*
 * Single-method contract that RelayService maps intent actions onto for execution.
 */
package com.sec.android.sCloudRelayData;

import android.content.Context;
import android.content.Intent;

interface RelayAction {
	public void execute(Context context, Intent intent);
}
