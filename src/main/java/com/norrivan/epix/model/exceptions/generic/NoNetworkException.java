/*
 * EpixServiceException subtype holding only a URI, with an empty status message and code zero.
 */
package com.norrivan.epix.model.exceptions.generic;

import com.norrivan.epix.model.exceptions.EpixServiceException;

public class NoNetworkException extends EpixServiceException {
	
	public NoNetworkException(String uri) {
		super(uri);
	}

}
