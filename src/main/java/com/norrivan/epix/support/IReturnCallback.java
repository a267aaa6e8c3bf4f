/*
 * A one-argument function from A to R, for callbacks whose result the caller uses.
 */
package com.norrivan.epix.support;

public interface IReturnCallback<A, R> {
    public R invoke(A arg);
}
