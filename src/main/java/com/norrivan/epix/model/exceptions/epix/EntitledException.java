/*
 * A distinct EpixServiceException subtype, always built bare with no request details.
 */
package com.norrivan.epix.model.exceptions.epix;

import com.norrivan.epix.model.exceptions.EpixServiceException;

public class EntitledException extends EpixServiceException{
	
	public EntitledException(){
		super();
	}
}
