package com.norrivan.epix.model;

import java.util.List;

/**
 * Interface for working with Media Collections (a Media Pointer with multiple media contents).
 */
public interface IMediaCollection {
    /**
     * MediaCollection returns its stored list, not a copy.
     */
    List<? extends MediaPointer> mediaContents();
}
