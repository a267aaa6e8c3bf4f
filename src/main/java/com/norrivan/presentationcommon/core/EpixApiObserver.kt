/*
 * Polls domainUrl plus v1/systems on port 443, expecting HTTP 200, and publishes each result to a
 * BehaviorSubject; polling stops at the first success.
 */
package com.norrivan.presentationcommon.core

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class EpixApiObserver(domainUrl: String, val settings: InternetObservingSettings =
        InternetObservingSettings.builder()
            .host("${domainUrl}v1/systems")
            .port(443)
            .initialInterval(1000)
            .httpResponse(200)
            .build()) : InternetObserver {
    private var disposable: Disposable? = null

    override val observable = BehaviorSubject.create<Boolean>()

    override fun start() {
        // A second start while polling only emits false, without creating a new subscription.
        disposable?.also {
            observable.onNext(false)
            return@start
        }
        disposable = ReactiveNetwork.observeInternetConnectivity(settings)
            .subscribe {
                observable.onNext(it)
                if (it)
                    // Clearing the disposable on success lets the next start poll afresh.
                    stop()
            }
    }

    private fun stop() {
        disposable?.dispose()
        disposable = null
    }
}
