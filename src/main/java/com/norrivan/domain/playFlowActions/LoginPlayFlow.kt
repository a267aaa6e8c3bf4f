/*
 * Plain (non-data) PlayFlowAction with a continuation context and playlist id, so equality is by
 * reference.
 */
package com.norrivan.domain.playFlowActions

class LoginPlayFlow(val continuationContext: String = "", val playListId: String = "") : PlayFlowAction
