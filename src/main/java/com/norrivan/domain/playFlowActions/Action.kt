/*
 * Serializable value pairing a continuation context with text, both empty by default.
 */
package com.norrivan.domain.playFlowActions

import java.io.Serializable

data class Action(val continuationContext: String = "", val text: String = "") : Serializable
