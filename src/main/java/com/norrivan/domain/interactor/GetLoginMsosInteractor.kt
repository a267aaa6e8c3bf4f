/*
 * Contract for use cases that emit a Result wrapping the login MSO list.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.LoginMso
import com.norrivan.domain.Result

interface GetLoginMsosInteractor : UseCaseInteractor<Result<List<LoginMso>>, GetLoginMsosParams>
