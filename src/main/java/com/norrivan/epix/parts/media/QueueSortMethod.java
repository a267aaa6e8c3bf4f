/*
 * Declares just the two choices, alphabetical and chronological, with no extra data.
 */
package com.norrivan.epix.parts.media;

/**
 * Order of the queue row on the Me page, chosen in the queue sort dialog.
 */
public enum QueueSortMethod {
    ALPHABETICAL,
    CHRONOLOGICAL
}
