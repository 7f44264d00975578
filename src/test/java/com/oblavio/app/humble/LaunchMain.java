package com.oblavio.app.humble;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game as Android would, with Robolectric as the host, and prints what the screen holds.
 * It plays the device's part too: the NOOK authorization service answers, and GEDownloaderService
 * runs each service intent that Main starts. Run it with: mvn -q test -Dtest=LaunchMain
 */
public class LaunchMain extends GameTest
{
	@Test
	public void launch() throws Exception
	{
		registerNook();
		GEDownloaderService service = runDownloaderService();
		Main main = start();
		
		// Runs the main looper, a few seconds at most, until the licence or the downloader has answered.
		for (int i = 0; i < 300 && !answered(main); i++)
		{
			for (Intent intent; (intent = shadowOf(main.getApplication()).getNextStartedService()) != null; )
				service.onStartCommand(intent, 0, i + 1);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		
		// No GL thread draws under Robolectric: call the renderer once as it would.
		if (Main.m_GLView != null)
		{
			GERenderer renderer = renderer();
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, renderer.GetScreenWidth(), renderer.GetScreenHeight());
			renderer.onDrawFrame(null);
		}
		
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
			return;
		}
		print((ViewGroup)main.findViewById(android.R.id.content), "");
	}
	
	/** The game shows, a dialog shows, or the download screen shows a state other than idle. */
	private static boolean answered(Main main)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView status = main.findViewById(R.id.statusText);
		return Main.m_GLView != null || dialog != null && dialog.isShowing() || status != null
				&& status.length() > 0 && !status.getText().toString().equals(main.getString(R.string.state_idle));
	}
	
	private static void print(ViewGroup group, String indent)
	{
		for (int i = 0; i < group.getChildCount(); i++)
		{
			View child = group.getChildAt(i);
			String text = child instanceof TextView ? " \"" + ((TextView)child).getText() + "\"" : "";
			String visibility = child.getVisibility() == View.VISIBLE ? "visible" : child.getVisibility() == View.GONE ? "gone" : "invisible";
			System.out.println(indent + child.getClass().getSimpleName() + " " + visibility + text);
			if (child instanceof ViewGroup)
				print((ViewGroup)child, indent + "  ");
		}
	}
}
