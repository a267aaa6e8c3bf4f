/*
 * Confirms a user by passing the string parameter to the user repository and unwrapping the Result
 * it emits.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.UserRepository

import io.reactivex.Observable

class ConfirmUser(private val userRepository: UserRepository,
                  schedulerProvider: SchedulerProvider)
    : UseCase<Unit, String>(schedulerProvider.executionScheduler), ConfirmUserInteractor {

    override fun observable(params: String): Observable<Unit> {
        // A Success emits its Unit data, while an Error ends the stream with its error, so
        // subscribers see it in onError.
        return userRepository.confirmUser(params).switchMap { result ->
            when (result) {
                is Result.Success -> Observable.just(result.data)
                is Result.Error -> Observable.error(result.error)
            }
        }
    }

}
