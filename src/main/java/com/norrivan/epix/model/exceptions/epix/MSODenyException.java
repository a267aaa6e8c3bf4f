/*
 * A distinct EpixServiceException subtype carrying no URL, status code or error body.
 */
package com.norrivan.epix.model.exceptions.epix;

import com.norrivan.epix.model.exceptions.EpixServiceException;

public class MSODenyException extends EpixServiceException{
	public MSODenyException (){
		super();
	}
}
