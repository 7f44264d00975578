/*
 * Stand-in for Google Play services' games API, which no registry serves: the player's unlocked
 * achievements, by ID.
 */
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AchievementBuffer
{
	private final List<String> mIds;
	
	public AchievementBuffer(Collection<String> ids)
	{
		mIds = new ArrayList<String>(ids);
	}
	
	public int getCount()
	{
		return mIds.size();
	}
	
	public String get(int position)
	{
		return mIds.get(position);
	}
	
	/** Releases the IDs; the buffer is empty afterwards. */
	public void close()
	{
		mIds.clear();
	}
}
