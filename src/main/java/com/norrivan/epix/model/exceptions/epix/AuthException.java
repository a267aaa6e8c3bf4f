/*
 * A distinct EpixServiceException subtype built without URL, status or error body.
 */
package com.norrivan.epix.model.exceptions.epix;

import com.norrivan.epix.model.exceptions.EpixServiceException;

public class AuthException extends EpixServiceException{

	public AuthException() {
		super();
	}
	
}
