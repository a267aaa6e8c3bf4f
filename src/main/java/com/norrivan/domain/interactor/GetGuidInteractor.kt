/*
 * Use case needing no input (Unit) and yielding a single String.
 */
package com.norrivan.domain.interactor

interface GetGuidInteractor : UseCaseInteractor<String, Unit>
