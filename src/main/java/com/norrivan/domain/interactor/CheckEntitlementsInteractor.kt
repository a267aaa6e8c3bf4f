/*
 * Use case turning CheckEntitlementsParams into the domain Entitlements value.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Entitlements

interface CheckEntitlementsInteractor : UseCaseInteractor<Entitlements, CheckEntitlementsParams>
