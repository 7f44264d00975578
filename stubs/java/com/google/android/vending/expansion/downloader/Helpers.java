/*
 * Stand-in for Google Play's expansion downloader library, which no registry serves: where the
 * expansion files live, and the texts that the download screen shows. The library's strings are
 * the app's own resources, as when the library is built into the app.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import com.oblavio.app.humble.R;

import java.io.File;
import java.util.Locale;

public class Helpers
{
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode)
	{
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}
	
	public static String generateSaveFileName(Context c, String fileName)
	{
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName() + File.separator + fileName;
	}
	
	/**
	 * A file of another size doesn't count, and is deleted when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch)
	{
		File file = new File(generateSaveFileName(c, fileName));
		if (file.exists())
		{
			if (file.length() == fileSize)
				return true;
			if (deleteFileOnMismatch)
				file.delete();
		}
		return false;
	}
	
	public static String getDownloadProgressString(long overallProgress, long overallTotal)
	{
		return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}
	
	/**
	 * The speed comes in bytes per millisecond and goes out in KB/s.
	 */
	public static String getSpeedString(float bytesPerMillisecond)
	{
		return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000 / 1024);
	}
	
	/**
	 * hours:minutes:seconds, or minutes:seconds under an hour.
	 */
	public static String getTimeRemaining(long durationInMilliseconds)
	{
		long seconds = durationInMilliseconds / 1000;
		if (seconds >= 3600)
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
	
	public static int getDownloaderStringResourceIDFromState(int state)
	{
		switch (state)
		{
			case IDownloaderClient.STATE_IDLE:
				return R.string.state_idle;
			case IDownloaderClient.STATE_FETCHING_URL:
				return R.string.state_fetching_url;
			case IDownloaderClient.STATE_CONNECTING:
				return R.string.state_connecting;
			case IDownloaderClient.STATE_DOWNLOADING:
				return R.string.state_downloading;
			case IDownloaderClient.STATE_COMPLETED:
				return R.string.state_completed;
			case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
				return R.string.state_paused_by_request;
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
				return R.string.state_paused_wifi_disabled;
			case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
				return R.string.state_paused_wifi_unavailable;
			case IDownloaderClient.STATE_PAUSED_ROAMING:
				return R.string.state_paused_roaming;
			case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
				return R.string.state_paused_sdcard_unavailable;
			case IDownloaderClient.STATE_FAILED_UNLICENSED:
				return R.string.state_failed_unlicensed;
			case IDownloaderClient.STATE_FAILED_FETCHING_URL:
				return R.string.state_failed_fetching_url;
			case IDownloaderClient.STATE_FAILED_CANCELED:
				return R.string.state_failed_cancelled;
			case IDownloaderClient.STATE_FAILED:
				return R.string.state_failed;
			default:
				return R.string.state_unknown;
		}
	}
}
