/*
 * Wraps the event name that InteractionAvailable passes to the repository check.
 */
package com.norrivan.domain.interactor

data class InteractionAvailableParams(val eventName: String)
