/*
 * A separate EpixServiceException subtype, created only through its no-argument constructor, with
 * no request details.
 */
package com.norrivan.epix.model.exceptions.epix;

import com.norrivan.epix.model.exceptions.EpixServiceException;

public class ParentalControlsException extends EpixServiceException{
	public ParentalControlsException (){
		super();
	}
}
