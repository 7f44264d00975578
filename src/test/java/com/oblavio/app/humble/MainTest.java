/*
 * Starts Main through GameTest and checks, mostly through the engine calls that Engine reads back,
 * how GERenderer and its views serve the engine. It covers the language and screen size at init,
 * touches and keys, sensor remapping, pausing and focus, exit, the audio mixer and thread, the
 * soft keyboard, assets and paths, network state and the browser. The renderer's GL callbacks are
 * called by hand because nothing draws under Robolectric. Engine is created after start() where
 * only later calls matter.
 */
package com.oblavio.app.humble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainTest extends GameTest
{
	@Test
	public void startShowsTheGameAndTellsTheEngineTheLocaleAndScreen() throws Exception
	{
		// Created before start(), so the calls that Main makes while starting are kept too.
		Engine engine = new Engine();
		Main main = start();
		
		assertSame(Main.m_Views, ((ViewGroup)main.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(View.VISIBLE, Main.m_GLView.getVisibility());
		// At start the keyboard is INVISIBLE, not GONE as after hideKeyboard.
		assertEquals(View.INVISIBLE, Main.m_KeyboardView.getVisibility());
		
		DisplayMetrics metrics = new DisplayMetrics();
		main.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// onSurfaceCreated sends nativeInit with the language and the display's pixel size;
		// onSurfaceChanged sends nativeResize with the size it is given.
		renderer().onSurfaceCreated(null, null);
		renderer().onSurfaceChanged(null, 640, 480);
		List<String> calls = engine.calls();
		assertTrue(calls.toString(), calls.contains("nativeInit en " + metrics.widthPixels + " " + metrics.heightPixels));
		assertTrue(calls.contains("nativeResize 640 480"));
	}
	
	@Test
	public void onlyFiveLanguagesReachTheEngine() throws Exception
	{
		Context context = start();
		Locale locale = Locale.getDefault();
		try
		{
			Engine engine = new Engine();
			// French reaches the engine as fr, but Japanese is not among the five languages, so it
			// falls back to en; width 1 and height 2 come from the constructor.
			Locale.setDefault(Locale.FRENCH);
			new GERenderer(context, 1, 2).onSurfaceCreated(null, null);
			Locale.setDefault(Locale.JAPANESE);
			new GERenderer(context, 1, 2).onSurfaceCreated(null, null);
			List<String> calls = engine.calls();
			assertTrue(calls.contains("nativeInit fr 1 2"));
			assertTrue(calls.contains("nativeInit en 1 2"));
		}
		finally
		{
			// The default locale is JVM-wide, so it is put back even when an assertion fails.
			Locale.setDefault(locale);
		}
	}
	
	@Test
	public void touchesAndKeysReachTheEngine() throws Exception
	{
		Main main = start();
		Engine engine = new Engine();
		View view = Main.m_GLView;
		// Two pointers with ids 0 and 7, so the engine log shows ids and not indexes.
		MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pointers[0].id = 0;
		pointers[1].id = 7;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 10; coords[0].y = 20; coords[0].pressure = 0.5f;
		coords[1].x = 30; coords[1].y = 40; coords[1].pressure = 1;
		// A move reports every pointer: action 2 once for id 0 at 10, 20 with pressure 0.5, and
		// once for id 7 at 30, 40.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// Pointer index 1 is placed in the action's index bits, so only that pointer, id 7, is
		// reported with action 6.
		int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, pointerUp, 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("nativeOnInput 2 0 10 20 0.5", "nativeOnInput 2 7 30 40 1",
				"nativeOnInput 6 7 30 40 1", "nativeBackPressed"), engine.calls());
		
		AudioManager audio = (AudioManager)main.getSystemService(Context.AUDIO_SERVICE);
		// Each volume key moves STREAM_MUSIC by one step: 5 up to 6, then two steps down to 4.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
	
	@Test
	public void tiltIsRemappedByRotationAndOrientationReachesGetRPY() throws Exception
	{
		// Sensors are added before start(), because onResume registers only the sensors the device
		// has.
		SensorManager sensors = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(orientation);
		start();
		GERenderer renderer = renderer();
		
		// For input 1, 2, 3: rotation 0 gives -x, -y; 1 gives y, -x; 2 gives x, y; 3 gives -y, x;
		// z is negated in all four.
		float[][] expected = { { -1, -2, -3 }, { 2, -1, -3 }, { 1, 2, -3 }, { -2, 1, -3 } };
		for (int rotation = 0; rotation < 4; rotation++)
		{
			// Set directly in place of turning the display.
			renderer.m_DisplayRotation = rotation;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 3 }).build());
			assertArrayEquals(expected[rotation], (float[])ReflectionHelpers.getField(renderer, "m_fAccel"), 0);
		}
		
		// Yaw 30, pitch 20, roll 10 come out of GetRPY as roll, pitch, yaw: 10, 20, 30.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 30, 20, 10 }).build());
		float[] rpy = new float[3];
		renderer.GetRPY(rpy);
		assertArrayEquals(new float[] { 10, 20, 30 }, rpy, 0);
		
		m_Controller.pause();
		assertFalse(shadowOf(sensors).hasListener(Main.m_GLView));
	}
	
	private static AudioTrack track(GERenderer renderer)
	{
		// The track lives inside the mixer's audio thread, so the chain of private fields is
		// followed by reflection.
		TTAudioMixer mixer = ReflectionHelpers.getField(renderer, "m_AudioMixer");
		return ReflectionHelpers.getField(ReflectionHelpers.getField(mixer, "m_audioThread"), "m_audioTrack");
	}
	
	private static boolean playing(AudioTrack track)
	{
		// A null track means the audio thread has not made it yet.
		return track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}
	
	@Test
	public void nothingRendersWhilePausedOrUnfocusedAndAudioResumesOnThe101stFrame() throws Exception
	{
		start();
		GERenderer renderer = renderer();
		// The audio thread makes and starts its track on its own, so the test waits for it.
		waitFor(() -> playing(track(renderer)));
		
		Engine engine = new Engine();
		m_Controller.pause();
		assertFalse(playing(track(renderer)));
		renderer.onDrawFrame(null);
		// While paused, a frame tells the engine only nativePause and renders nothing.
		assertEquals(List.of("nativePause"), engine.calls());
		
		m_Controller.resume();
		for (int i = 0; i < 100; i++)
			renderer.onDrawFrame(null);
		// The first 100 frames after resume render but keep audio off; the 101st turns it on, so
		// 101 renders in all.
		assertFalse(playing(track(renderer)));
		renderer.onDrawFrame(null);
		assertTrue(playing(track(renderer)));
		assertEquals(101, Collections.frequency(engine.calls(), "nativeRender"));
		
		m_Controller.windowFocusChanged(false);
		engine = new Engine();
		renderer.onDrawFrame(null);
		// Without window focus, a frame makes no engine call at all.
		assertEquals(List.of(), engine.calls());
	}
	
	@Test
	public void exitGameDropsTheAudioAndTheViewsAndExits() throws Exception
	{
		start();
		GERenderer renderer = renderer();
		waitFor(() -> playing(track(renderer)));
		TTAudioMixer mixer = ReflectionHelpers.getField(renderer, "m_AudioMixer");
		Engine engine = new Engine();
		List<Integer> exits = new ArrayList<>();
		// exitGame ends in System.exit(0); this SecurityManager records the status and throws
		// instead, so the test JVM keeps running, and it allows every other check.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkExit(int status)
			{
				exits.add(status);
				throw new SecurityException();
			}
			
			@Override
			public void checkPermission(Permission permission)
			{
			}
		});
		try
		{
			assertThrows(SecurityException.class, () -> ReflectionHelpers.callInstanceMethod(renderer, "exitGame"));
			// Runs what exitGame posted to the main looper before the exception, which clears the
			// views checked below.
			shadowOf(Looper.getMainLooper()).idle();
		}
		finally
		{
			// Put back in finally, or every later test would have its exits blocked.
			System.setSecurityManager(old);
		}
		assertEquals(List.of(0), exits);
		assertNull(ReflectionHelpers.getField(mixer, "m_audioThread"));
		assertNull(Main.m_GLView);
		assertNull(Main.m_Views);
		assertTrue(engine.calls().contains("nativeDone"));
	}
	
	@Test
	public void theMixerStreamsTheEngineSoundIntoAnAudioTrack() throws Exception
	{
		// Synchronized because the audio thread adds to it.
		List<Integer> writes = Collections.synchronizedList(new ArrayList<>());
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, bytes, format) -> writes.add(bytes.length);
		ShadowAudioTrack.addAudioDataListener(listener);
		try
		{
			TTAudioMixer mixer = new TTAudioMixer();
			TTAudioThread thread = ReflectionHelpers.getField(mixer, "m_audioThread");
			waitFor(() -> playing(ReflectionHelpers.getField(thread, "m_audioTrack")));
			AudioTrack track = ReflectionHelpers.getField(thread, "m_audioTrack");
			int bufferSize = ReflectionHelpers.getField(thread, "m_nBufferSize");
			// Once playing, the thread has written exactly one buffer of m_nBufferSize bytes.
			assertEquals(List.of(bufferSize), writes);
			
			mixer.Pause();
			assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
			// Pause stops the track and adds one write of half a buffer.
			assertEquals(List.of(bufferSize, bufferSize / 2), writes);
			mixer.Resume();
			assertTrue(playing(track));
			mixer.Stop();
			assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
			mixer.Destroy();
			// Destroy ends the thread; join waits at most 5 seconds before the check.
			thread.join(5000);
			assertFalse(thread.isAlive());
		}
		finally
		{
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
	}
	
	@Test
	public void aResumeBeforeTheThreadHasMadeItsTrackStillLetsItPlay() throws Exception
	{
		TTAudioThread thread = new TTAudioThread();
		// Resume comes before the thread has made its track, and the track must still start
		// playing.
		thread.Resume();
		thread.start();
		waitFor(() -> playing(ReflectionHelpers.getField(thread, "m_audioTrack")));
		thread.Destroy();
	}
	
	@Test
	public void theKeyboardSendsItsTextToTheEngine() throws Exception
	{
		start();
		GERenderer renderer = renderer();
		GEKeyboardView keyboard = Main.m_KeyboardView;
		Engine engine = new Engine();
		
		// Showing the keyboard sets its text and sends it to the engine; true gives a number
		// input, false a multi-line text input.
		renderer.showKeyboard("abc", true);
		assertEquals(View.VISIBLE, keyboard.getVisibility());
		assertEquals("abc", keyboard.getText().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, keyboard.getInputType());
		renderer.showKeyboard("", false);
		assertEquals(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE, keyboard.getInputType());
		
		// Text is cut to its first 16 letters; setting it sends the text, and done sends it again
		// with the last flag true.
		keyboard.setText("abcdefghijklmnopqrstuvwxyz");
		keyboard.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Clearing the text and pressing done on it add only one call between them, and the two
		// back events only one nativeBackPressed.
		keyboard.setText("");
		keyboard.onEditorAction(EditorInfo.IME_ACTION_DONE);
		keyboard.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keyboard.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("nativeSetKeyboardText abc false false", "nativeSetKeyboardText  false false",
				"nativeSetKeyboardText abcdefghijklmnop false false", "nativeSetKeyboardText abcdefghijklmnop false true",
				"nativeSetKeyboardText  false false", "nativeBackPressed"), engine.calls());
		
		renderer.hideKeyboard();
		assertEquals(View.GONE, keyboard.getVisibility());
	}
	
	@Test
	public void theEngineReadsAssetsAndPaths() throws Exception
	{
		Main main = start();
		GERenderer renderer = renderer();
		byte[] data = new byte[16];
		// level.ogg is a 10-byte test asset holding "level one\n"; a missing asset gives 0 from
		// both calls.
		assertEquals(10, renderer.FileSize("level.ogg"));
		assertEquals(10, renderer.LoadFile("level.ogg", data));
		assertEquals("level one\n", new String(data, 0, 10));
		assertEquals(0, renderer.FileSize("missing.ogg"));
		assertEquals(0, renderer.LoadFile("missing.ogg", data));
		
		assertEquals(main.getApplicationInfo().sourceDir, renderer.GetAPKPath());
		// The path is empty while ENABLE_APK_EXPANSION is 0; after it is set, the same call gives
		// the main version-4 obb path, so the flag is read on each call.
		assertEquals("", renderer.GetExpansionPath());
		Main.ENABLE_APK_EXPANSION = 1;
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/obb/com.oblavio.app.humble/main.4.com.oblavio.app.humble.obb",
				renderer.GetExpansionPath());
		assertEquals("", renderer.GetPatchPath());
		assertEquals(main.getFilesDir().toString(), renderer.GetSDCardPath());
		assertEquals(main.getFilesDir().toString(), renderer.GetAppPath());
	}
	
	private static void network(ConnectivityManager connectivity, int type, boolean connected)
	{
		// Replaces the device's network info for one network type, connected or disconnected.
		shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}
	
	@Test
	public void networkQuestionsAnswerFromTheDevicesNetworkState() throws Exception
	{
		Main main = start();
		GERenderer renderer = renderer();
		ConnectivityManager connectivity = (ConnectivityManager)main.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Rows give Wi-Fi and mobile state: Wi-Fi only, mobile only, neither.
		boolean[][] states = { { true, false }, { false, true }, { false, false } };
		for (boolean[] state : states)
		{
			network(connectivity, ConnectivityManager.TYPE_WIFI, state[0]);
			network(connectivity, ConnectivityManager.TYPE_MOBILE, state[1]);
			Engine engine = new Engine();
			boolean connected = ReflectionHelpers.callInstanceMethod(renderer, "isConnected");
			ReflectionHelpers.callInstanceMethod(renderer, "isWiFiConnected");
			ReflectionHelpers.callInstanceMethod(renderer, "isInternetConnected");
			assertEquals(state[0] || state[1], connected);
			// isConnected is true if either network is up and sends nothing; the other two each
			// send one result, Wi-Fi's alone and the Internet's equal to isConnected.
			assertEquals(List.of("nativeIsWiFiConnected " + state[0], "nativeIsInternetConnected " + connected), engine.calls());
		}
	}
	
	@Test
	public void launchBrowserOpensTheUrl() throws Exception
	{
		Main main = start();
		// The URL opens as an ACTION_VIEW intent with the URL as its data.
		renderer().LaunchBrowser("http://localhost/help");
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://localhost/help"), intent.getData());
	}
}
