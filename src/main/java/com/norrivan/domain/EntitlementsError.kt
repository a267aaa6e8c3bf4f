/*
 * Entitlement failure that can be thrown, carrying a notice, an optional more-info URL and a
 * status that defaults to OTHER.
 */
package com.norrivan.domain

data class EntitlementsError(val notice: String, val moreInfoUrl: String? = null, val status: EntitlementStatus = EntitlementStatus.OTHER): Throwable()
