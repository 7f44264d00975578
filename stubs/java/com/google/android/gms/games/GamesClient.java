/*
 * Stand-in for Google Play services' games API, which no registry serves. There is no account
 * service here: connect() signs the player in at once, and achievements and scores are kept in
 * this client.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GamesClient
{
	public static final int STATUS_OK = 0;
	
	private final Runnable mConnectedListener;
	private boolean mConnected;
	private final Set<String> mAchievements = new LinkedHashSet<String>();
	private final Map<String, Long> mScores = new HashMap<String, Long>();
	
	/**
	 * connectedListener hears each sign-in.
	 */
	public GamesClient(Runnable connectedListener)
	{
		mConnectedListener = connectedListener;
	}
	
	public void connect()
	{
		mConnected = true;
		mConnectedListener.run();
	}
	
	public void disconnect()
	{
		mConnected = false;
	}
	
	public boolean isConnected()
	{
		return mConnected;
	}
	
	public Intent getAllLeaderboardsIntent()
	{
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}
	
	public Intent getAchievementsIntent()
	{
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
	
	public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String id)
	{
		mAchievements.add(id);
		listener.onAchievementUpdated(STATUS_OK, id);
	}
	
	public void submitScore(String leaderboardId, long score)
	{
		mScores.put(leaderboardId, score);
	}
	
	/**
	 * The last score submitted to the leaderboard, or null.
	 */
	public Long getSubmittedScore(String leaderboardId)
	{
		return mScores.get(leaderboardId);
	}
	
	public void loadAchievements(OnAchievementsLoadedListener listener)
	{
		listener.onAchievementsLoaded(STATUS_OK, new AchievementBuffer(mAchievements));
	}
}
