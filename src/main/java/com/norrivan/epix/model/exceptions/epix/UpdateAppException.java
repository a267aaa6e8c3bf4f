/*
 * A distinct EpixServiceException subtype built empty, without URL or status.
 */
package com.norrivan.epix.model.exceptions.epix;

import com.norrivan.epix.model.exceptions.EpixServiceException;

public class UpdateAppException extends EpixServiceException {
	public UpdateAppException() {
		super();
	}
}
