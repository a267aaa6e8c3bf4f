/*
 * An unchecked exception with an optional title, plus static helpers that throw it. The helpers
 * throw when a condition fails, when a value is null, or when code runs on the wrong thread, and
 * one walks a cause chain to its end. verify and verifyFilled prefix their reason with a fixed
 * label. The trip helpers wrap a throwable or a reason and throw at once.
 */
package com.norrivan.epix.model.exceptions;

import android.os.Looper;

public class EpixError extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	private String title;
	
	public EpixError() {
		super();
	}
	
	public EpixError(String description) {
		super(description);
	}
	
	public EpixError(Throwable e) {
		super(e);
	}
	
	public EpixError(String description, Throwable e) {
		super(description, e);
	}
	
	public EpixError(String title, String description){
		super(description);
		setTitle(title);
	}
	
	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public static void verify(boolean verified, String reason) {
		if (!verified)
			throw new EpixError("EpixError thrown: " + reason);
	}
	
	public static void verifyFilled(Object value) {
		if (value == null)
			throw new EpixError("EpixError thrown: value was not filled");
	}
	
	public static void trip(Throwable e) throws EpixError {
		throw new EpixError(e);
	}
	
	public static void trip(String reason) throws EpixError {
		throw new EpixError(reason);
	}
			
	/**
	 * Compares the main looper's thread with the calling thread; enforceNotUiThread below applies
	 * the opposite test.
	 */
	public static void enforceUiThread() {
		EpixError.verify(Looper.getMainLooper().getThread() == Thread.currentThread(), "must be run on ui thread");
	}

	public static void enforceNotUiThread() {
		EpixError.verify(Looper.getMainLooper().getThread() != Thread.currentThread(), "must not be run on ui thread");
	}

    public static Throwable getRootCause(Throwable throwable) {
        Throwable root = throwable;
        while (true) {
            Throwable nextCause = root.getCause();
            // Stops at a null cause or at a throwable that names itself as its cause; A caused by
            // B caused by C returns C, and a throwable with no cause returns itself.
            if ((nextCause == null) || (nextCause == root))
                break;
            root = nextCause;
        }
        return root;
    }
}
