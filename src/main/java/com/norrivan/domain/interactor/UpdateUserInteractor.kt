/*
 * Use case taking UpdateUserParams and completing with Unit.
 */
package com.norrivan.domain.interactor

interface UpdateUserInteractor : UseCaseInteractor<Unit, UpdateUserParams>
