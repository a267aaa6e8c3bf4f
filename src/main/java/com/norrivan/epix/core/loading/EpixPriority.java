package com.norrivan.epix.core.loading;

/**
 * Loader priorities. INTERFACE actions run on the loader's small VIP pool; the others share the
 * priority-queued pool, where a constant declared earlier is taken first.
 */
public enum EpixPriority {
    DEFAULT,
    INTERFACE,
    MEDIA,
    HEARTBEAT
}
