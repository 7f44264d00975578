/*
 * Stand-in for Google Play services' games API, which no registry serves: the answer to
 * GamesClient.unlockAchievementImmediate.
 */
package com.google.android.gms.games.achievement;

public interface OnAchievementUpdatedListener
{
	void onAchievementUpdated(int statusCode, String achievementId);
}
