/*
 * Stand-in for Google Play's expansion downloader library, which no registry serves: the requests
 * that the download screen sends the downloader service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService
{
	int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;
	
	void requestPauseDownload();
	
	void requestContinueDownload();
	
	void setDownloadFlags(int flags);
	
	void onClientUpdated(Messenger clientMessenger);
}
