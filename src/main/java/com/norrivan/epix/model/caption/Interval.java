/*
 * Holds a start and an end instant and tests two spans for overlap.
 */
package com.norrivan.epix.model.caption;

/**
 * A closed span of time in milliseconds.
 */
public class Interval {

    public final long start;
    public final long end;

    public Interval(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * True when the spans share at least one instant, ends included.
     */
    public boolean intersects(Interval other) {
        // Touching spans count: 0 to 1000 and 1000 to 2000 intersect.
        return start <= other.end && other.start <= end;
    }
}
