/*
 * Stand-in for Google Play's expansion downloader library, which no registry serves: sends the
 * download screen's requests to the downloader service as messages.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller
{
	public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 1;
	public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
	public static final int MSG_SET_DOWNLOAD_FLAGS = 3;
	public static final int MSG_REQUEST_CLIENT_UPDATE = 4;
	
	public static IDownloaderService CreateProxy(final Messenger service)
	{
		return new IDownloaderService()
		{
			private void send(int what, int arg1, Messenger replyTo)
			{
				Message msg = Message.obtain(null, what, arg1, 0);
				msg.replyTo = replyTo;
				try
				{
					service.send(msg);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
			
			public void requestPauseDownload()
			{
				send(MSG_REQUEST_PAUSE_DOWNLOAD, 0, null);
			}
			
			public void requestContinueDownload()
			{
				send(MSG_REQUEST_CONTINUE_DOWNLOAD, 0, null);
			}
			
			public void setDownloadFlags(int flags)
			{
				// Flags travel in arg1 because DownloaderService's handler reads msg.arg1, whereas
				// the library packs them into the message's Bundle.
				send(MSG_SET_DOWNLOAD_FLAGS, flags, null);
			}
			
			public void onClientUpdated(Messenger clientMessenger)
			{
				send(MSG_REQUEST_CLIENT_UPDATE, 0, clientMessenger);
			}
		};
	}
}
