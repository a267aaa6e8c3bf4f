/*
 * Receives the size an ILayoutReporter sends, as floats, with an orientation flag.
 */
package com.norrivan.epix.support;

public interface ILayoutResponder {
    public void onLayoutReport(boolean isPortrait, float width, float height);
}
