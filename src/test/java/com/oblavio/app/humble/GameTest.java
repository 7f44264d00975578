package com.oblavio.app.humble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts Main as Robolectric hosts it, and puts back Main's static settings after each test.
 */
@RunWith(RobolectricTestRunner.class)
abstract class GameTest
{
	protected ActivityController<Main> m_Controller;
	protected Main m_Main;
	
	@After
	public void resetMain()
	{
		Main.ENABLE_LICENSE_SERVER = 0;
		Main.ENABLE_APK_EXPANSION = 0;
		Main.m_GLView = null;
		ReflectionHelpers.setStaticField(Main.class, "m_bDownloadCompleted", false);
	}
	
	/** Creates, starts and resumes Main, and gives it window focus. */
	protected Main start()
	{
		m_Controller = Robolectric.buildActivity(Main.class).setup();
		m_Controller.windowFocusChanged(true);
		m_Main = m_Controller.get();
		return m_Main;
	}
	
	protected GERenderer renderer()
	{
		return Main.m_GLView.GetRenderer();
	}
	
	/** Runs the main looper until the condition holds, for what other threads answer. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
