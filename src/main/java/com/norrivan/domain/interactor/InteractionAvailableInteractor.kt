/*
 * Use case turning InteractionAvailableParams into a yes-or-no Boolean answer.
 */
package com.norrivan.domain.interactor

interface InteractionAvailableInteractor : UseCaseInteractor<Boolean, InteractionAvailableParams>
