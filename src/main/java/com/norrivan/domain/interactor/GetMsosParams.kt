/*
 * Parameters for GetMsos, where freeTrial defaults to 1 when omitted.
 */
package com.norrivan.domain.interactor

data class GetMsosParams(val freeTrial: Int = 1)
