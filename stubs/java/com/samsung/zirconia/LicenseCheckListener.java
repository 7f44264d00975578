/*
 * Stand-in for Samsung's Zirconia licensing library, which no registry serves: the listener that
 * Zirconia answers.
 */
package com.samsung.zirconia;

public interface LicenseCheckListener
{
	void licenseCheckedAsValid();
	
	void licenseCheckedAsInvalid();
}
