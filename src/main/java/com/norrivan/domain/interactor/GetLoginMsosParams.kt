/*
 * Options for the login MSO request; freeTrial defaults to true.
 */
package com.norrivan.domain.interactor

data class GetLoginMsosParams(val freeTrial: Boolean = true)
