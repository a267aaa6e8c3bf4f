/*
 * Use case yielding a list of Mso from GetMsosParams.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Mso

interface GetMsosInteractor : UseCaseInteractor<List<Mso>, GetMsosParams>
