package com.norrivan.domain.playFlowActions

/**
 * What the server decides should happen when the user asks to play something.
 */
interface PlayFlowAction
