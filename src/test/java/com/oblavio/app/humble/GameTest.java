package com.oblavio.app.humble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bn.nook.AuthorizationService;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Starts Main as Robolectric hosts it, plays the device's part that Robolectric leaves out, and
 * puts back Main's static settings after each test.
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
	
	/** Registers the NOOK device's authorization service stand-in for its request action. */
	protected static void registerNook()
	{
		RuntimeEnvironment.getApplication().registerReceiver(new AuthorizationService(),
				new IntentFilter(AuthorizationService.ACTION_REQUEST));
	}
	
	/** Creates GEDownloaderService, and hands its binder to bindService for its component. */
	protected static GEDownloaderService runDownloaderService()
	{
		Application app = RuntimeEnvironment.getApplication();
		GEDownloaderService service = Robolectric.buildService(GEDownloaderService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GEDownloaderService.class),
				service.onBind(new Intent(app, GEDownloaderService.class)));
		return service;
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
