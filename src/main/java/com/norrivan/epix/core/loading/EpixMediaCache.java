/*
 * Offers movie lookup and storage calls that each synchronize on one private map; as written,
 * hasMovie reports false, getMovie returns null and put stores nothing.
 */
package com.norrivan.epix.core.loading;

import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;

import java.util.HashMap;
import java.util.Map;

public class EpixMediaCache {
	private final Map<String, Movie> movieMap;
	public EpixMediaCache() {
		movieMap = new HashMap<String, Movie>();
	}
	public boolean hasMovie(MediaItemPointer mp) {
		synchronized (movieMap) {
			return false;
		}
	}
	public Movie getMovie(MediaItemPointer mp) {
		synchronized (movieMap) {
			return null;
		}
	}
	public void put(Movie movie) {
		synchronized (movieMap) {
			return;
		}
	}
}
