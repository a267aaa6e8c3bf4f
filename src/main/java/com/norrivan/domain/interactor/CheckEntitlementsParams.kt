package com.norrivan.domain.interactor

import com.norrivan.domain.Entitlements

/**
 * Data class for check entitlements to ensure the user is allowed to view the content
 *
 * @param entitlements The Entitlements object used to determine status of entitlements
 */
data class CheckEntitlementsParams(val entitlements : Entitlements)
