package com.norrivan.domain.playFlowActions

/**
 * The server asks for nothing to happen.
 */
class NoopPlayFlow : PlayFlowAction
