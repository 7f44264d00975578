/*
 * Stand-in for a NOOK device's app authorization service, which isn't here. It always refuses:
 * each APP_AUTHORIZATION_CHECK_REQUEST is answered with the response for the request's APP_CLASS,
 * APP_AUTHORIZATION 0. It is the device's, not the app's: whoever plays the device registers it.
 */
package com.bn.nook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AuthorizationService extends BroadcastReceiver
{
	public static final String ACTION_REQUEST = "com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_REQUEST";
	
	@Override
	public void onReceive(Context context, Intent request)
	{
		Intent response = new Intent("com.bn.nook.intent.action.APP_AUTHORIZATION_CHECK_RESPONSE."
				+ request.getStringExtra("com.bn.nook.intent.extra.APP_CLASS"));
		response.putExtra("com.bn.nook.intent.extra.APP_AUTHORIZATION", 0);
		context.sendBroadcast(response);
	}
}
