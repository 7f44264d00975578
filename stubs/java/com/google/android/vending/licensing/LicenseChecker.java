/*
 * Stand-in for Google Play's licensing library (LVL), which no registry serves. It stands for the
 * licence server, which can't be reached here, and always refuses: every check is answered
 * dontAllow(Policy.NOT_LICENSED), from a looper thread of its own as the real library answers.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class LicenseChecker
{
	private final HandlerThread mThread = new HandlerThread("LicenseChecker");
	private final Handler mHandler;
	
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
	{
		mThread.start();
		mHandler = new Handler(mThread.getLooper());
	}
	
	public void checkAccess(final LicenseCheckerCallback callback)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				callback.dontAllow(Policy.NOT_LICENSED);
			}
		});
	}
	
	public void onDestroy()
	{
		mThread.quit();
	}
}
