/*
 * Pairs with ILayoutResponder, whose onLayoutReport the reporting view calls with its size.
 */
package com.norrivan.epix.support;

/**
 * A view that tells a responder its size on each layout.
 */
public interface ILayoutReporter {
    public void setLayoutResponder(ILayoutResponder responder);
}
