/*
 * Each test sets ENABLE_LICENSE_SERVER to choose the licence check, starts Main and checks the
 * dialog it shows in place of the game. Value 1's refusal dialog finishes Main from its quit
 * button or the back key, and its callback shows a different body for retry, one for each error
 * code, and the game once allowed. Value 2 first asks to connect: the negative button finishes,
 * and the positive one leads to the refusal. Value 3's refusal finishes Main when it stops, and a
 * BNConfig.dat that names another device makes Main broadcast a request to AuthorizationService.
 */
package com.oblavio.app.humble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.bn.nook.AuthorizationService;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

public class LicenceTest extends GameTest
{
	/** Waits for the licence's answer, a dialog, and gives its title and message. */
	private static AlertDialog dialogShown(int title, int message) throws InterruptedException
	{
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The helper is static, so Main.App gives the context for the expected strings.
		Main main = Main.App;
		assertEquals(main.getString(title), shadowOf(dialog).getTitle().toString());
		assertEquals(main.getString(message), shadowOf(dialog).getMessage().toString());
		// Every licence dialog leaves the game unstarted.
		assertNull(Main.m_GLView);
		return dialog;
	}
	
	@Test
	public void googlePlayRefusalShowsTheUnlicensedDialogAndQuitFinishes() throws Exception
	{
		Main.ENABLE_LICENSE_SERVER = 1;
		start();
		AlertDialog dialog = dialogShown(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(m_Main::isFinishing);
		
		// Cleared so that finishing from the back key below is seen on its own.
		shadowOf(m_Main).resetIsFinishing();
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m_Main.isFinishing());
	}
	
	@Test
	public void googlePlayCallbackAnswers() throws Exception
	{
		Main.ENABLE_LICENSE_SERVER = 1;
		Main main = start();
		dialogShown(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
		// A second callback on the same Main, so each answer can be given directly after the first
		// refusal.
		LicenseCheckerCallback callback = main.new MyLicenseCheckerCallback(main);
		
		callback.dontAllow(Policy.RETRY);
		dialogShown(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body_alt);
		// Each row pairs an error code with the body its dialog must show; 99 is no known code, so
		// it must fall to the UNKNOWN body.
		int[][] errors = {
			{ LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED, R.string.error_body_NOT_MARKET_MANAGED },
			{ LicenseCheckerCallback.ERROR_MISSING_PERMISSION, R.string.error_body_MISSING_PERMISSION },
			{ LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY, R.string.error_body_INVALID_PUBLIC_KEY },
			{ LicenseCheckerCallback.ERROR_NON_MATCHING_UID, R.string.error_body_NON_MATCHING_UID },
			{ LicenseCheckerCallback.ERROR_INVALID_PACKAGE_NAME, R.string.error_body_INVALID_PACKAGE_NAME },
			{ LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS, R.string.error_body_CHECK_IN_PROGRESS },
			{ 99, R.string.error_body_UNKNOWN } };
		for (int[] error : errors)
		{
			callback.applicationError(error[0]);
			dialogShown(R.string.error_title, error[1]);
		}
		
		// An allow still starts the game after all the dialogs above.
		callback.allow(Policy.LICENSED);
		waitFor(() -> Main.m_GLView != null);
	}
	
	@Test
	public void zirconiaAsksToConnectThenRefuses() throws Exception
	{
		Main.ENABLE_LICENSE_SERVER = 2;
		start();
		AlertDialog quit = dialogShown(R.string.connect_dialog_title, R.string.connect_dialog_body);
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(m_Main::isFinishing);
		
		start();
		// getLatestAlertDialog keeps returning the old dialog until the new Main shows its own.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != quit);
		AlertDialog connect = dialogShown(R.string.connect_dialog_title, R.string.connect_dialog_body);
		connect.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != connect);
		dialogShown(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
	}
	
	@Test
	public void nookRefusalShowsTheUnlicensedDialogAndStopFinishes() throws Exception
	{
		// Registered so that the request Main broadcasts is answered, here with a refusal.
		registerNook();
		Main.ENABLE_LICENSE_SERVER = 3;
		start();
		dialogShown(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
		// Pause comes before stop as in a real lifecycle; stopping while the refusal shows
		// finishes Main.
		m_Controller.pause().stop();
		assertTrue(m_Main.isFinishing());
	}
	
	@Test
	public void nookIsAskedWhenBNConfigHoldsAnotherDevice() throws Exception
	{
		// No receiver is registered in this test, so the broadcast is only recorded and never
		// answered.
		File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BNConfig.dat");
		try (FileWriter writer = new FileWriter(config))
		{
			writer.write("another-device\n");
		}
		Main.ENABLE_LICENSE_SERVER = 3;
		start();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> AuthorizationService.ACTION_REQUEST.equals(intent.getAction())).findFirst().orElse(null));
		assertNull(Main.m_GLView);
	}
}
