/*
 * Use case yielding a PlayFlowAction inside Result, from PlayFlowParams.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.playFlowActions.PlayFlowAction

interface PlayFlowInteractor : UseCaseInteractor<Result<PlayFlowAction>, PlayFlowParams>
