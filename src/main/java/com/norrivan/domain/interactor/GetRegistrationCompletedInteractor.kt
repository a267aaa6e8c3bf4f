/*
 * Use case taking Unit and yielding a single Boolean answer.
 */
package com.norrivan.domain.interactor

interface GetRegistrationCompletedInteractor : UseCaseInteractor<Boolean, Unit>
