/*
 * Starts the report from init and keeps its subscription in a CompositeDisposable that onCleared
 * empties.
 */
package com.norrivan.presentationtv.main

import android.arch.lifecycle.ViewModel
import com.norrivan.domain.Result
import com.norrivan.domain.interactor.TrackAppsflyerIdInteractor
import com.norrivan.presentationcommon.core.ErrorHandler
import io.reactivex.disposables.CompositeDisposable

/**
 * Reports the AppsFlyer device to the session once per view model; a failure goes to the error handler, whose
 * retry reports again.
 */
class MainViewModel(
    private val trackAppsflyerId: TrackAppsflyerIdInteractor,
    private val errorHandler: ErrorHandler
) : ViewModel(), MainContract.ViewModel {

    private val disposables = CompositeDisposable()

    init {
        trackAppsflyerId()
    }

    private fun trackAppsflyerId() {
        // Both Result.Error values and stream errors reach onRetriableError with this method as
        // the retry, so each retry makes a fresh subscription; success is ignored.
        disposables.add(trackAppsflyerId.execute(Unit).subscribe({ result ->
            if (result is Result.Error) errorHandler.onRetriableError(result.error, ::trackAppsflyerId)
        }, { errorHandler.onRetriableError(it, ::trackAppsflyerId) }))
    }

    override fun onCleared() {
        // Disposes the subscriptions, so no callback reaches the handler after the view model
        // ends.
        disposables.clear()
    }
}
