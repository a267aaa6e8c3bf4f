/*
 * User details use case contract, taking no input and emitting UserDetails.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.UserDetails

interface GetUserDetailsInteractor : UseCaseInteractor<UserDetails, Unit>
