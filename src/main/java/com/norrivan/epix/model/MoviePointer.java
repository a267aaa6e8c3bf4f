/*
 * A media pointer whose id is the movie shortname, also used as its key.
 */
package com.norrivan.epix.model;

public class MoviePointer extends MediaPointer {

	public MoviePointer() {
		super(null);
	}

	public String getShortName() {
		return id;
	}

	@Override
	public String key() {
		return id;
	}

}
