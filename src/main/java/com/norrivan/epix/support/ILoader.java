/*
 * Implementers decide how the action reaches the loader; the wildcard leaves its result type open.
 */
package com.norrivan.epix.support;

import com.norrivan.epix.core.loading.EpixLoaderManager;

/**
 * Anything that runs async actions on the app's loader (fragments, action managers).
 */
public interface ILoader {
    void doAsync(EpixLoaderManager.AsyncAction<?> action);
}
