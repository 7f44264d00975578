/*
 * Calls GERenderer's games methods as the engine does, and checks the effect on Main's GamesClient
 * and on the engine calls that Engine reads. scoreloopHello and launchDashboard both sign in but
 * report true and false to the engine. The leaderboard and achievement screens open only once
 * signed in, and achievements and scores reach the client only then. A sign-out from a games
 * screen reaches the engine once. Engine is created after start(), so only the calls that the test
 * makes are counted.
 */
package com.oblavio.app.humble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.example.games.basegameutils.BaseGameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;

/** Calls GERenderer's games methods as the engine does. */
public class GamesTest extends GameTest
{
	private void engineCalls(String method, ClassParameter<?>... args)
	{
		// ReflectionHelpers calls the named method on the current renderer, whatever its access,
		// with each ClassParameter giving a parameter type and value.
		ReflectionHelpers.callInstanceMethod(renderer(), method, args);
	}
	
	@Test
	public void helloSignsInAndTellsTheEngine() throws Exception
	{
		start();
		Engine engine = new Engine();
		engineCalls("scoreloopHello");
		assertTrue(m_Main.isSignedIn());
		assertEquals(List.of("nativeGooglePlaySignIn true"), engine.calls());
	}
	
	@Test
	public void theDashboardSignsInAndTheScreensOpenWhenSignedIn() throws Exception
	{
		start();
		Engine engine = new Engine();
		engineCalls("launchDashboard");
		assertTrue(m_Main.isSignedIn());
		assertEquals(List.of("nativeGooglePlaySignIn false"), engine.calls());
		// Signing in from the dashboard opens no screen of its own.
		assertNull(shadowOf(m_Main).getNextStartedActivityForResult());
		
		engineCalls("scoreloopLeaderboards");
		assertEquals(m_Main.getGamesClient().getAllLeaderboardsIntent().getAction(),
				shadowOf(m_Main).getNextStartedActivityForResult().intent.getAction());
		engineCalls("scoreloopAchievements");
		assertEquals(m_Main.getGamesClient().getAchievementsIntent().getAction(),
				shadowOf(m_Main).getNextStartedActivityForResult().intent.getAction());
	}
	
	private List<String> achievements()
	{
		AchievementBuffer[] loaded = new AchievementBuffer[1];
		// The one-element array lets the lambda hand the buffer out; it is read straight after the
		// call, so the callback must have run by then.
		m_Main.getGamesClient().loadAchievements((status, buffer) -> loaded[0] = buffer);
		String[] ids = new String[loaded[0].getCount()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = loaded[0].get(i);
		return List.of(ids);
	}
	
	@Test
	public void achievementsAndScoresReachTheGamesClientOnlyWhenSignedIn() throws Exception
	{
		start();
		GamesClient games = m_Main.getGamesClient();
		engineCalls("unlockAchievement", ClassParameter.from(String.class, "CgkIsPW6lZ0CEAIQFw"));
		// Score 500 for leaderboard 3; after sign-in, leaderboards 3 and 11 are found under the
		// two IDs checked below.
		engineCalls("setScoreForLeaderboard", ClassParameter.from(int.class, 500), ClassParameter.from(int.class, 3));
		// Before sign-in, neither the unlock nor the score reaches the client.
		assertEquals(List.of(), achievements());
		assertNull(games.getSubmittedScore("CgkIsPW6lZ0CEAIQHQ"));
		
		engineCalls("scoreloopHello");
		engineCalls("unlockAchievement", ClassParameter.from(String.class, "CgkIsPW6lZ0CEAIQFw"));
		engineCalls("setScoreForLeaderboard", ClassParameter.from(int.class, 500), ClassParameter.from(int.class, 3));
		engineCalls("setScoreForLeaderboard", ClassParameter.from(int.class, 7), ClassParameter.from(int.class, 11));
		assertEquals(List.of("CgkIsPW6lZ0CEAIQFw"), achievements());
		assertEquals(500L, (long)games.getSubmittedScore("CgkIsPW6lZ0CEAIQHQ"));
		assertEquals(7L, (long)games.getSubmittedScore("CgkIsPW6lZ0CEAIQJg"));
	}
	
	@Test
	public void signingOutInTheGamesScreenReachesTheEngineOnce() throws Exception
	{
		start();
		engineCalls("scoreloopHello");
		engineCalls("scoreloopAchievements");
		ShadowActivity.IntentForResult screen = shadowOf(m_Main).getNextStartedActivityForResult();
		// The games screen answering RESULT_RECONNECT_REQUIRED is how a sign-out made there
		// reaches Main, which is no longer signed in afterwards.
		shadowOf(m_Main).receiveResult(screen.intent, BaseGameActivity.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(m_Main.isSignedIn());
		
		Engine engine = new Engine();
		renderer().onDrawFrame(null);
		renderer().onDrawFrame(null);
		// Two frames but one call: the sign-out is passed to the engine from a drawn frame and not
		// again on the next.
		assertEquals(1, Collections.frequency(engine.calls(), "nativeGooglePlaySignOut"));
	}
}
