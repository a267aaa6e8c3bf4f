/*
 * Use case with Unit input that answers with a single Boolean.
 */
package com.norrivan.domain.interactor

interface MessageCenterAvailableInteractor : UseCaseInteractor<Boolean, Unit>
