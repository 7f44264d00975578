package com.oblavio.app.humble;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
