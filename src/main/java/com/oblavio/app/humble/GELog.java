/*
 * Provides a debug logging call that discards its message and arguments.
 */
package com.oblavio.app.humble;

class GELog 
{
	public static final void d(String strMessage, Object ...args) 
	{
	}
}
