/*
 * Holds search results as a list of movie strings.
 */
package com.norrivan.epix.model;

import java.util.List;

public class SearchResult extends EpixData {
    public List<String> movies;
}
