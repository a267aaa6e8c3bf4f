package com.norrivan.epix.parts.player.epixPlayer;

/**
 * Code 4 is the catch-all for errors matching none of the other three.
 */
public interface ExoPlayerError {
    /**
     * Network Error
     * 1 - Network unavailable
     * 2 - Network resource doesn't exist
     * 3 - Security issue
     * 4 - Unknown error
     */
    static final int ERROR_NETWORK_UNAVAILABLE = 1;
    static final int ERROR_NETWORK_RESOURCE_DONT_EXIST = 2;
    static final int ERROR_NETWORK_SECURITY_ISSUE = 3;
    static final int UNKNOWN_ERROR = 4;
}
