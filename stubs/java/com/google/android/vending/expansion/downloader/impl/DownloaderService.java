/*
 * Stand-in for Google Play's expansion downloader library, which no registry serves. The files
 * come from Google Play, which can't be reached here, and a download needs a licence answer first,
 * which the licensing stand-in always refuses: each check ends in a failed state, which the client
 * is sent, and an alarm to the app's receiver to try again later.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public abstract class DownloaderService extends Service
{
	public static final String EXTRA_PENDING_INTENT = "EPI";
	
	private static final long RETRY_DELAY_MS = 60 * 1000;
	
	public abstract String getPublicKey();
	
	public abstract byte[] getSALT();
	
	public abstract String getAlarmReceiverClassName();
	
	private final Handler mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
					// Nothing is downloading here, so a pause only records and reports the state,
					// whereas the library would also halt its running transfer.
					setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
					break;
				case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
					checkLicense();
					break;
				case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
					mFlags = msg.arg1;
					break;
				case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
					mClient = msg.replyTo;
					setState(mState);
					break;
			}
		}
	};
	
	private final Messenger mMessenger = new Messenger(mHandler);
	private Messenger mClient;
	private PendingIntent mPendingIntent;
	private LicenseChecker mChecker;
	private int mState = IDownloaderClient.STATE_IDLE;
	private int mFlags;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		mPendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
		checkLicense();
		return START_NOT_STICKY;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		checkLicense();
		return mMessenger.getBinder();
	}
	
	@Override
	public void onDestroy()
	{
		if (mChecker != null)
			mChecker.onDestroy();
		super.onDestroy();
	}
	
	private void checkLicense()
	{
		if (mChecker == null)
		{
			String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			mChecker = new LicenseChecker(this,
					new ServerManagedPolicy(this, new AESObfuscator(getSALT(), getPackageName(), deviceId)),
					getPublicKey());
		}
		mChecker.checkAccess(new LicenseCheckerCallback()
		{
			public void allow(int reason)
			{
				// Even a granted licence ends in a failed state, since this stub fetches nothing,
				// whereas the library would go on to download the files that Google Play names.
				fail(IDownloaderClient.STATE_FAILED_FETCHING_URL);
			}
			
			public void dontAllow(int reason)
			{
				fail(IDownloaderClient.STATE_FAILED_UNLICENSED);
			}
			
			public void applicationError(int errorCode)
			{
				fail(IDownloaderClient.STATE_FAILED_UNLICENSED);
			}
		});
	}
	
	/**
	 * Called on the licence checker's thread: the state changes on the main thread, and the alarm
	 * asks again later.
	 */
	private void fail(final int state)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				setState(state);
			}
		});
		Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
		alarm.putExtra(EXTRA_PENDING_INTENT, mPendingIntent);
		AlarmManager alarms = (AlarmManager)getSystemService(ALARM_SERVICE);
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MS,
				PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT));
	}
	
	private void setState(int state)
	{
		mState = state;
		if (mClient == null)
			return;
		try
		{
			mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}
}
