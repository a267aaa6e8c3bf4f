/*
 * Data-class PlayFlowAction wrapping a single URL string.
 */
package com.norrivan.domain.playFlowActions

data class OpenUrlPlayFlow(val url: String) : PlayFlowAction
