/*
 * Stand-in for Google's BaseGameActivity sample helper, which no registry serves: an Activity with
 * a GamesClient. Sign-in is a service that isn't rebuilt here (see GamesClient). A games screen's
 * "reconnect required" result signs the player out.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;

public abstract class BaseGameActivity extends Activity
{
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
	
	private final GamesClient mGamesClient = new GamesClient(new Runnable()
	{
		public void run()
		{
			onSignInSucceeded();
		}
	});
	
	public abstract void onSignInFailed();
	
	public abstract void onSignInSucceeded();
	
	public GamesClient getGamesClient()
	{
		return mGamesClient;
	}
	
	public boolean isSignedIn()
	{
		return mGamesClient.isConnected();
	}
	
	public void beginUserInitiatedSignIn()
	{
		mGamesClient.connect();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_RECONNECT_REQUIRED)
			mGamesClient.disconnect();
	}
}
