/*
 * Sends profile changes to the user repository and unwraps its Result stream into Unit values; the
 * base use case also receives the session interactor.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.repository.UserRepository

import io.reactivex.Observable

class UpdateUser(
	private val userRepository: UserRepository,
	getSession: GetSessionInteractor,
	schedulerProvider: SchedulerProvider,
) : UseCase<Unit, UpdateUserParams>(
	schedulerProvider.executionScheduler,
	getSession,
), UpdateUserInteractor {

	/**
	 * Build Observable.
	 */
	override fun observable(params: UpdateUserParams): Observable<Unit> =
		userRepository.update(params).switchMap {
			// An Error result ends the stream with its error instead of emitting it as a value.
			when (it) {
				is Result.Success -> Observable.just(it.data)
				is Result.Error -> Observable.error(it.error)
			}
		}
}
