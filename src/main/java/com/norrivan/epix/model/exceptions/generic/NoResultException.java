/*
 * EpixServiceException subtype that forwards its cause, URL, status message, code and error body
 * to the parent unchanged.
 */
package com.norrivan.epix.model.exceptions.generic;

import com.norrivan.epix.model.exceptions.EpixServiceException;

public class NoResultException extends EpixServiceException {
	
	public NoResultException(Exception e, String requestUrl, String httpStatusMessage, int httpCode, String errorStream) {
		super (e, requestUrl, httpStatusMessage, httpCode, errorStream);
	}

}
