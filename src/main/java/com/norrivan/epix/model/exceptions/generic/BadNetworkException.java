/*
 * EpixServiceException subtype that passes its cause, request URL, status message, code and error
 * body unchanged to the parent.
 */
package com.norrivan.epix.model.exceptions.generic;

import com.norrivan.epix.model.exceptions.EpixServiceException;

public class BadNetworkException extends EpixServiceException {
	
	public BadNetworkException(Exception e, String requestUrl, String resultStatusMessage, int resultCode, String errorStream) {
		super (e, requestUrl, resultStatusMessage, resultCode, errorStream);
	}
}
