/*
 * Contract for creating a user, whose stream emits Result values rather than plain Unit.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result

interface CreateUserInteractor : UseCaseInteractor<Result<Unit>, CreateUserParams>
