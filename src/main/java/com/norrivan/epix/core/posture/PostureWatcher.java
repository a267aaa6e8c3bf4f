package com.norrivan.epix.core.posture;

/**
 * Watches the Posture and is invoked through {@link #invokeWrap}.
 */
public abstract class PostureWatcher {
    /**
     * Whether the current invocation is in response to the initial update.
     */
    protected boolean initInvoke;

    /**
     * Only setValid and invalidate change this. invokeWrap leaves it alone, so a mark persists
     * across invocations.
     */
    private boolean invalidated = false;

    /**
     * Sets up initialization-information (the parameter will be accessible via {@link #initInvoke}).
     * Then calls {@link #invoke(Posture)}.
     *
     * @param post The current Posture.
     * @param init If in response to the initial update.
     */
    public void invokeWrap(Posture post, boolean init) {
        // Set before invoke so the subclass reads the flag for this call.
        initInvoke = init;
        invoke(post);
    }

    /**
     * Should be called if this watcher is satisfied with the currently set property-values.
     */
    public void setValid() {
        invalidated = false;
    }

    /**
     * Should be called if this watcher is not happy with the currently set property-values.
     */
    public void invalidate() {
        invalidated = true;
    }

    /**
     * @return Whether it has been marked invalid.
     */
    public boolean isInvalid() {
        return invalidated;
    }

    /**
     * Called from {@link #invokeWrap} with the current Posture.
     *
     * @param post The current Posture.
     */
    protected abstract void invoke(Posture post);
}
