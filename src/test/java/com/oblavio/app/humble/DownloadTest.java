/*
 * Runs Main with ENABLE_APK_EXPANSION at 1 and GEDownloaderService bound before each test. A file
 * of the right length starts the game at once. A missing file starts the service, whose licence
 * check fails and whose alarm restarts it with the same notification intent. Downloader states and
 * progress drive the download screen's views, and its buttons reach the service. waitFor runs the
 * main looper until the service's answers, which come from other threads, have reached the screen.
 */
package com.oblavio.app.humble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

public class DownloadTest extends GameTest
{
	private final Application m_App = RuntimeEnvironment.getApplication();
	private GEDownloaderService m_Service;
	
	@Before
	public void bindDownloader()
	{
		// A static setting, so every Main that a test starts sees it; GameTest.resetMain sets it
		// back to 0 after each test.
		Main.ENABLE_APK_EXPANSION = 1;
		// bindService from Main then reaches this service object, whose onStartCommand the tests
		// call themselves.
		m_Service = runDownloaderService();
	}
	
	private String text(int id)
	{
		return ((TextView)m_Main.findViewById(id)).getText().toString();
	}
	
	private void waitForState(int state) throws InterruptedException
	{
		// Polls until the status text equals the string for that state, because the service
		// reports from its own thread.
		waitFor(() -> m_Main.getString(state).equals(text(R.id.statusText)));
	}
	
	private int visibility(int id)
	{
		return m_Main.findViewById(id).getVisibility();
	}
	
	@Test
	public void theExpansionFileOfTheRightSizeStartsTheGameAtOnce() throws Exception
	{
		File file = new File(Helpers.generateSaveFileName(m_App, Helpers.getExpansionAPKFileName(m_App, true, 4)));
		file.getParentFile().mkdirs();
		try (RandomAccessFile expansion = new RandomAccessFile(file, "rw"))
		{
			// With exactly this length, start() creates the GL view at once and shows no download
			// screen.
			expansion.setLength(88632898);
			start();
			assertNotNull(Main.m_GLView);
			
			// m_GLView is static and would still hold the first activity's view, so it is cleared
			// to see what the second start does.
			Main.m_GLView = null;
			// Any other length is refused: the game view is not made and the download screen with
			// its status text shows instead.
			expansion.setLength(100);
			start();
			assertNull(Main.m_GLView);
			assertNotNull(m_Main.findViewById(R.id.statusText));
		}
	}
	
	@Test
	public void aMissingFileIsRefusedByTheLicenceAndTheAlarmStartsTheServiceAgain() throws Exception
	{
		start();
		Intent started = shadowOf(m_App).getNextStartedService();
		assertEquals(GEDownloaderService.class.getName(), started.getComponent().getClassName());
		// Kept to check that the alarm later restarts the service with this same pending intent.
		PendingIntent notification = started.getParcelableExtra("EPI");
		assertNotNull(notification);
		// Robolectric records started services but does not run them, so the intent is handed to
		// the service here.
		m_Service.onStartCommand(started, 0, 1);
		
		waitForState(R.string.state_failed_unlicensed);
		assertEquals(View.GONE, visibility(R.id.downloaderDashboard));
		assertNull(Main.m_GLView);
		
		AlarmManager alarms = (AlarmManager)m_App.getSystemService(Context.ALARM_SERVICE);
		// Waits until the service has scheduled an alarm whose intent carries the same
		// notification intent as the first start.
		waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null && notification.equals(
				shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getParcelableExtra("EPI")));
		// Cleared so that the next started service can only have come from the alarm.
		shadowOf(m_App).clearStartedServices();
		// Robolectric never fires alarms, so the scheduled one is sent by hand.
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		waitFor(() -> shadowOf(m_App).peekNextStartedService() != null);
		started = shadowOf(m_App).getNextStartedService();
		assertEquals(GEDownloaderService.class.getName(), started.getComponent().getClassName());
		assertEquals(notification, started.getParcelableExtra("EPI"));
	}
	
	@Test
	public void statesAndProgressChangeTheScreen() throws Exception
	{
		Main main = start();
		ProgressBar bar = main.findViewById(R.id.progressBar);
		// Needing cellular permission shows the Wi-Fi text, hides the dashboard, shows the
		// cellular approval panel and turns the pause button into resume.
		main.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
		assertEquals(main.getString(R.string.state_paused_wifi_unavailable), text(R.id.statusText));
		assertEquals(View.GONE, visibility(R.id.downloaderDashboard));
		assertEquals(View.VISIBLE, visibility(R.id.approveCellular));
		assertEquals(main.getString(R.string.text_button_resume), text(R.id.pauseButton));
		
		main.onDownloadStateChanged(IDownloaderClient.STATE_FETCHING_URL);
		assertEquals(View.VISIBLE, visibility(R.id.downloaderDashboard));
		assertEquals(View.GONE, visibility(R.id.approveCellular));
		assertEquals(main.getString(R.string.text_button_pause), text(R.id.pauseButton));
		// While the URL is being fetched no size is known, so the bar is indeterminate.
		assertEquals(true, bar.isIndeterminate());
		main.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
		// Total 4 MiB, 1 MiB done, 90000 ms left, speed 2.048: 1/4 gives 25%, 90000 ms shows as
		// 1:30, 2.048 × 1000 / 1024 shows as 2.00, and the bar gets both byte counts shifted right
		// by 8, so 1048576 gives 4096 and 4194304 gives 16384.
		main.onDownloadProgress(new DownloadProgressInfo(4 * 1048576, 1048576, 90000, 2.048f));
		assertEquals("25%", text(R.id.progressAsPercentage));
		assertEquals("1.00MB / 4.00MB", text(R.id.progressAsFraction));
		assertEquals(main.getString(R.string.kilobytes_per_second, "2.00"), text(R.id.progressAverageSpeed));
		assertEquals(main.getString(R.string.time_remaining, "1:30"), text(R.id.progressTimeRemaining));
		assertEquals(4096, bar.getProgress());
		assertEquals(16384, bar.getMax());
		
		main.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		GEGLSurfaceView view = Main.m_GLView;
		assertNotNull(view);
		// A second completion must not make a second game view.
		main.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		assertSame(view, Main.m_GLView);
	}
	
	@Test
	public void theButtonsAskTheService() throws Exception
	{
		Main main = start();
		// Waits for the service's first answer, so that a later report from it cannot overwrite
		// the states set below.
		waitForState(R.string.state_failed_unlicensed);
		// Downloading makes the button a pause button: the first click pauses the service, and the
		// second resumes it, whose check then fails again.
		main.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
		main.findViewById(R.id.pauseButton).performClick();
		waitForState(R.string.state_paused_by_request);
		main.findViewById(R.id.pauseButton).performClick();
		waitForState(R.string.state_failed_unlicensed);
		
		main.findViewById(R.id.wifiSettingsButton).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		
		main.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
		main.findViewById(R.id.resumeOverCellular).performClick();
		assertEquals(View.GONE, visibility(R.id.approveCellular));
		// Resuming over cellular hides the panel at once; the flag is read from the service's
		// mFlags field once the request has crossed to it.
		waitFor(() -> (int)ReflectionHelpers.getField(m_Service, "mFlags") == IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
	}
}
