/*
 * Declares queue removal as a use case that takes RemoveFromQueueParams and emits Result wrapping
 * Unit.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result

import kotlin.Unit

interface RemoveFromQueueInteractor : UseCaseInteractor<Result<Unit>, RemoveFromQueueParams>
