package com.norrivan.epix.parts.player;

/**
 * Customized exception for player operations.
 * 
 */
public class PlayerException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * The code is the only payload; no message is passed to Exception, so getMessage() returns
	 * null.
	 */
	public String epixErrorCode;

	/**
	 * Constructor with custom error code.
	 */
	public PlayerException(String code) {
		epixErrorCode = code;
	}
}
