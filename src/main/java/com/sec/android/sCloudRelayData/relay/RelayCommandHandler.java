package com.sec.android.sCloudRelayData.relay;

import android.content.Context;
import android.content.Intent;

/**
 * A command run by RelayDispatcher. A synchronous one returns its result from processCommand; an
 * asynchronous one starts in execute and later completes the given CommandInfo.
 */
public interface RelayCommandHandler {
	public boolean execute(int action, CommandInfo commandInfo, Context context, Intent intent);
	public RelayResult processCommand(Context context, Intent intent);
	public String getTaskName();
	public boolean isAsync();
	public void onIntent(Context context, Intent intent);
}
