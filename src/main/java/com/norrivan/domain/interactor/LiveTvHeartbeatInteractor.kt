/*
 * Use case taking one String and completing with Unit.
 */
package com.norrivan.domain.interactor

interface LiveTvHeartbeatInteractor : UseCaseInteractor<Unit, String>
