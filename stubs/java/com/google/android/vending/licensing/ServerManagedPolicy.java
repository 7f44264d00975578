/*
 * Stand-in for Google Play's licensing library (LVL), which no registry serves. The licence server
 * that this policy would follow can't be reached here, so it holds nothing.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy
{
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
	}
}
