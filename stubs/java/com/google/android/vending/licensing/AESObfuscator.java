/*
 * Stand-in for Google Play's licensing library (LVL), which no registry serves. It would obfuscate
 * the cached server answers; with no licence server here there are none to keep.
 */
package com.google.android.vending.licensing;

public class AESObfuscator
{
	public AESObfuscator(byte[] salt, String applicationId, String deviceId)
	{
	}
}
