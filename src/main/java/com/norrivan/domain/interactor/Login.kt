/*
 * Logs a user in with email and password, then runs the MSO login step, but only when the login
 * succeeded. It passes the original login Result on in both cases.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.LoginUser
import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.UserRepository

import io.reactivex.Observable

class Login(
    private val userRepository: UserRepository,
    private val loginMso: LoginMsoInteractor,
    getSession: GetSessionInteractor,
    schedulerProvider: SchedulerProvider
) : UseCase<Result<LoginUser>, LoginParams>(schedulerProvider.executionScheduler, getSession),
    LoginInteractor {

    /**
     * concatMap waits for each loginMso run before handling the next result, keeping the order.
     * The map discards the DeviceSession and emits the login Result again, while errors pass
     * straight through.
     */
    override fun observable(params: LoginParams) =
        userRepository.login(params.email, params.password)
            .concatMap { result ->
                when (result) {
                    is Result.Success -> loginMso.execute(Unit).map { result }
                    is Result.Error -> Observable.just(result)
                }
            }
}
