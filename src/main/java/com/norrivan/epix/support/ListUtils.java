package com.norrivan.epix.support;

import java.util.Iterator;
import java.util.List;

/**
 * List-related static utility class.
 *
 *
 */
public class ListUtils {

    /**
     * Adds a string to a list of recent searches.
     *
     * @param recentSearches list to add to
     * @param newSearch string to add to the list
     * @param maxLength maximum size of list - zero for unlimited
     * @return the new list, with children strings that are unique and sort order preserved except inserting
     * the newSearch at the top with limited length, if length > 0
     */
    public static List<String> addToList(List<String> recentSearches, String newSearch, int maxLength) {
        // prune duplicates
        Iterator<String> iterator = recentSearches.iterator();
        // Every entry equal to newSearch is removed, not just the first, so the list must be
        // mutable. Entries must be non-null, because each one is the receiver of equals.
        while (iterator.hasNext()) {
            String string = iterator.next();
            if (string.equals(newSearch)) {
                iterator.remove();
            }
        }

        // insert new search at top
        recentSearches.add(0, newSearch);

        // limit length
        if (maxLength > 0 && recentSearches.size() > maxLength) {
            // remove bottom
            recentSearches.remove(recentSearches.size() - 1);
        }

        // The list is changed in place and returned. The trim drops only one entry, so the result
        // stays within maxLength only if the input already was. For example, maxLength 3 with
        // [a,b,c] and d gives [d,a,b].
        return recentSearches;
    }
}
