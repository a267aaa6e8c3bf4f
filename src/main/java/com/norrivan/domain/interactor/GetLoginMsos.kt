/*
 * Loads login MSOs from the repository and relabels the free-trial, invite-code and epixvip
 * entries as FreeTrialMso, leaving other entries unchanged.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.FreeTrialMso
import com.norrivan.domain.LoginMso
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.MsoRepository

import io.reactivex.Observable

class GetLoginMsos(
    private val msoRepository: MsoRepository,
    schedulerProvider: SchedulerProvider
) :
    UseCase<Result<List<LoginMso>>, GetLoginMsosParams>(schedulerProvider.executionScheduler),
    GetLoginMsosInteractor {

    override fun observable(params: GetLoginMsosParams): Observable<Result<List<LoginMso>>> {
        val observable = msoRepository.getLoginMsos()
        return observable.map { result ->
            if (result !is Result.Success) return@map result
            val processedMsos = result.data
                .map { if (isFreeTrial(it)) FreeTrialMso(it.name, it.displayName) else it }
            Result.Success(processedMsos)
        }
    }

    /**
     * Exact, case-sensitive match against the three names below, so "Free Trial" would not match.
     */
    private fun isFreeTrial(loginMso: LoginMso) =
        loginMso.name in listOf(FREE_TRIAL_MSO_NAME, INVITE_CODE_MSO_NAME, EPIX_VIP)

    companion object {
        private const val FREE_TRIAL_MSO_NAME = "free trial"
        private const val INVITE_CODE_MSO_NAME = "inviteCodes"
        private const val EPIX_VIP = "epixvip"
    }
}
