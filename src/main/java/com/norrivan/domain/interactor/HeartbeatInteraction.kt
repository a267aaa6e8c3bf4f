/*
 * Use case taking HeartbeatParams and completing with Unit, returning no value.
 */
package com.norrivan.domain.interactor

interface HeartbeatInteraction : UseCaseInteractor<Unit, HeartbeatParams>
