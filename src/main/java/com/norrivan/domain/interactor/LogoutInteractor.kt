/*
 * Contract for logout: it takes no input and emits a Result with no payload.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result

interface LogoutInteractor : UseCaseInteractor<Result<Unit>, Unit>
