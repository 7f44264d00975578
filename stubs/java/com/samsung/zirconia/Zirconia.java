/*
 * Stand-in for Samsung's Zirconia licensing library, which no registry serves. It stands for
 * Samsung's licence server, which can't be reached here, and always refuses: every check is
 * answered licenseCheckedAsInvalid(), from a looper thread of its own for each check, with error
 * 11, the server not reached.
 */
package com.samsung.zirconia;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class Zirconia
{
	private static final int ERROR_SERVER_NOT_REACHED = 11;
	
	private LicenseCheckListener mListener;
	private int mError;
	
	public Zirconia(Context context)
	{
	}
	
	/**
	 * The stand-in has no variables of its own to test.
	 */
	public void doVariablesTest()
	{
	}
	
	public void setLicenseCheckListener(LicenseCheckListener listener)
	{
		mListener = listener;
	}
	
	public void checkLicense(boolean useCache, boolean checkInBackground)
	{
		final LicenseCheckListener listener = mListener;
		HandlerThread thread = new HandlerThread("Zirconia");
		thread.start();
		new Handler(thread.getLooper()).post(new Runnable()
		{
			public void run()
			{
				mError = ERROR_SERVER_NOT_REACHED;
				listener.licenseCheckedAsInvalid();
			}
		});
	}
	
	public int getError()
	{
		return mError;
	}
}
