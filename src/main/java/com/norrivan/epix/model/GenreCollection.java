/*
 * Holds a fixed lookup table from one integer genre id to another, built in the constructor and
 * exposed through the getter.
 */
package com.norrivan.epix.model;

import java.util.HashMap;

public class GenreCollection {

    /**
     * Keys that are not listed map to nothing, so get returns null for them, while many listed
     * keys map to 0; callers must tell the two cases apart.
     */
    public HashMap<Integer, Integer> genreCollectionMap = new HashMap<Integer, Integer>();

    /**
     * Each instance builds its own map, so the table is filled again on every construction.
     */
    public GenreCollection() {
        // These are predetermined hence manual input.
        genreCollectionMap.put(1, 20);
        genreCollectionMap.put(2, 11);
        genreCollectionMap.put(3, 36);
        genreCollectionMap.put(4, 27);
        genreCollectionMap.put(5, 25);
        genreCollectionMap.put(9, 21);
        genreCollectionMap.put(18, 105);
        genreCollectionMap.put(19, 114);
        genreCollectionMap.put(21, 110);
        genreCollectionMap.put(22, 125);
        genreCollectionMap.put(23, 113);
        genreCollectionMap.put(24, 112);
        genreCollectionMap.put(26, 39);
        genreCollectionMap.put(27, 0);
        genreCollectionMap.put(29, 109);
        genreCollectionMap.put(30, 106);
        genreCollectionMap.put(31, 0);
        genreCollectionMap.put(33, 108);
        genreCollectionMap.put(34, 0);
        genreCollectionMap.put(35, 0);
        genreCollectionMap.put(36, 0);
        genreCollectionMap.put(37, 111);
        genreCollectionMap.put(38, 0);
        genreCollectionMap.put(39, 0);
        genreCollectionMap.put(40, 0);
        genreCollectionMap.put(41, 0);
        genreCollectionMap.put(42, 0);
        genreCollectionMap.put(43, 0);
        genreCollectionMap.put(44, 0);
        genreCollectionMap.put(45, 0);
        genreCollectionMap.put(46, 23);
        genreCollectionMap.put(47, 115);
        genreCollectionMap.put(48, 0);
        genreCollectionMap.put(50, 34);
        genreCollectionMap.put(51, 0);
        genreCollectionMap.put(52, 0);
        genreCollectionMap.put(53, 0);
        genreCollectionMap.put(54, 0);
    }

    /**
     * Returns the field itself, so changes a caller makes are seen by every other user of this
     * instance.
     */
    public HashMap<Integer, Integer> getGenreCollectionMap() {
        return genreCollectionMap;
    }

}
