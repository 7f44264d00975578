/*
 * Stand-in for Google Play services' games API, which no registry serves: the answer to
 * GamesClient.loadAchievements.
 */
package com.google.android.gms.games.achievement;

public interface OnAchievementsLoadedListener
{
	void onAchievementsLoaded(int statusCode, AchievementBuffer buffer);
}
