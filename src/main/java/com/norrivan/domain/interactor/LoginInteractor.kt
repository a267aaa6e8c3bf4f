/*
 * Contract for the login use case: it takes LoginParams and emits a Result holding a LoginUser.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.LoginUser
import com.norrivan.domain.Result

interface LoginInteractor : UseCaseInteractor<Result<LoginUser>, LoginParams>
