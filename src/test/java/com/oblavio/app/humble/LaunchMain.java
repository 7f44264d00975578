package com.oblavio.app.humble;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game as Android would, with Robolectric as the host, and prints what the screen holds.
 * Run it with: mvn -q test -Dtest=LaunchMain
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMain
{
	@Test
	public void launch() throws Exception
	{
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		
		// No GL thread draws under Robolectric: call the renderer once as it would.
		if (Main.m_GLView != null)
		{
			GERenderer renderer = Main.m_GLView.GetRenderer();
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
		print((ViewGroup)controller.get().findViewById(android.R.id.content), "");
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
