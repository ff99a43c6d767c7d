/*
 * Turns the fired alarm broadcast into the incoming-call screen and hands on every extra that the
 * scheduled Intent carried.
 */
package com.ixnolix.taptapbubbles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent callIntent = new Intent(context, IncomingCallActivity.class);
		callIntent.putExtras(intent);
		// The receiver's Context is not an Activity, so starting one from it needs a new task.
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(callIntent);
	}
}
