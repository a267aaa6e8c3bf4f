/*
 * A callback receiving one argument of type T and returning nothing.
 */
package com.norrivan.epix.support;

public interface ITypedCallback<T> {
    public void invoke(T arg);
}
