/*
 * EpixServiceException subtype built either bare or around a cause, never with a URL or status
 * details.
 */
package com.norrivan.epix.model.exceptions.generic;

import com.norrivan.epix.model.exceptions.EpixServiceException;

public class NoSessionException extends EpixServiceException{
	public NoSessionException(){
		super();
	}
	public NoSessionException(Exception e){
		super(e);
	}
}
