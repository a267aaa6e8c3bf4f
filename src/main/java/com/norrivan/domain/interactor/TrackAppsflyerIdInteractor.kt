/*
 * Contract for the use case that takes Unit and emits Result of Unit.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result

interface TrackAppsflyerIdInteractor : UseCaseInteractor<Result<Unit>, Unit>
