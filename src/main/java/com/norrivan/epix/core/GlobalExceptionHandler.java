/*
 * Installed as an uncaught-exception handler, it unwraps the throwable to its deepest cause and
 * logs it, then offers it to the app. The wrapped default handler gets the root cause only when
 * the app's onUncaughtException returns false.
 */
package com.norrivan.epix.core;

import android.util.Log;

import com.norrivan.epix.EpixApp;

import java.lang.Thread.UncaughtExceptionHandler;

public class GlobalExceptionHandler implements UncaughtExceptionHandler {
	private final UncaughtExceptionHandler defaultHandler;

	public GlobalExceptionHandler(UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		e = getRootCause(e);

		Log.e("uncaught exception", " ", e);

		if (!EpixApp.instance().onUncaughtException(e)) {
			defaultHandler.uncaughtException(thread, e);
		}
	}

	public static Throwable getRootCause(Throwable throwable) {
		while (true) {
			Throwable cause = throwable.getCause();
			// Stops when a throwable names itself as its cause, which would otherwise loop
			// forever.
			if (cause != null && cause != throwable) {
				throwable = cause;
			} else return throwable;
		}
	}
}
