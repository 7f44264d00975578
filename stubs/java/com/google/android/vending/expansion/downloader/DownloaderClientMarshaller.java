/*
 * Stand-in for Google Play's expansion downloader library, which no registry serves: starts the
 * downloader service and binds the download screen to it. It keeps no record of a finished
 * download, so the service must always ask the licence first.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller
{
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
	
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;
	
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient, Class<?> serviceClass)
			throws NameNotFoundException
	{
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient);
		context.startService(intent);
		return LVL_CHECK_REQUIRED;
	}
	
	/**
	 * The form for the service's alarm, whose intent carries the PendingIntent.
	 */
	public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
			throws NameNotFoundException
	{
		PendingIntent pendingIntent = notificationClient.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT);
		return startDownloadServiceIfRequired(context, pendingIntent, serviceClass);
	}
	
	/**
	 * The stub's Messenger hands the service's state messages to the client on the main thread.
	 */
	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass)
	{
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED)
					client.onDownloadStateChanged(msg.arg1);
			}
		});
		final ServiceConnection connection = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				client.onServiceConnected(new Messenger(service));
			}
			
			public void onServiceDisconnected(ComponentName name)
			{
			}
		};
		return new IStub()
		{
			public Messenger getMessenger()
			{
				return messenger;
			}
			
			public void connect(Context c)
			{
				c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}
			
			public void disconnect(Context c)
			{
				c.unbindService(connection);
			}
		};
	}
}
