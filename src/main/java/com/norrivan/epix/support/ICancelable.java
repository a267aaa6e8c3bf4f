/*
 * Lets holders stop an operation through one method without knowing its type.
 */
package com.norrivan.epix.support;

public interface ICancelable {
    public void cancel();
}
