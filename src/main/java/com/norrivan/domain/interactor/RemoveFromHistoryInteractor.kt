/*
 * Use case taking RemoveFromHistoryParams and yielding a Result of Unit.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result

interface RemoveFromHistoryInteractor : UseCaseInteractor<Result<Unit>, RemoveFromHistoryParams>
