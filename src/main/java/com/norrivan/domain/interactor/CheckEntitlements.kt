package com.norrivan.domain.interactor

import com.norrivan.domain.Entitlements
import com.norrivan.domain.EntitlementsError
import com.norrivan.domain.SchedulerProvider

import io.reactivex.Observable

/**
 * Checks the users subscription entitlements to play the content
 * @param schedulerProvider The scheduler provider containing the scheduler to run on
 */
class CheckEntitlements(schedulerProvider: SchedulerProvider) : UseCase<Entitlements, CheckEntitlementsParams>(schedulerProvider.executionScheduler), CheckEntitlementsInteractor {
    override fun observable(params: CheckEntitlementsParams): Observable<Entitlements> {
        val entitlements = params.entitlements

        // Fails only when content is unplayable and there is a notice to show. Unplayable
        // entitlements with an empty notice still pass through.
        return if (!entitlements.playable && entitlements.playNotice.isNotEmpty()) {
            Observable.error(EntitlementsError(entitlements.playNotice, entitlements.moreInfo, entitlements.status))
        }
        else {
            Observable.just(entitlements)
        }
    }
}
