/*
 * Invoked with a variable argument list; receivers read and cast each argument by position.
 */
package com.norrivan.epix.support;

public interface ICallback {
    public void invoke(Object... args);
}
