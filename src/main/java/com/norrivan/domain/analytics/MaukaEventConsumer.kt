package com.norrivan.domain.analytics

import io.reactivex.disposables.Disposable

internal class MaukaEventConsumer(private val eventStore: EventStore) : EventConsumer, Disposable {

    private var subscription: Disposable? = null

    /**
     * flatMap lets executions overlap. An error from any of them ends the current upstream
     * subscription, and retry subscribes to the store again so later events are still tracked.
     */
    override fun start() {
        this.subscription = eventStore.getData()
                .flatMap { (trackEventInteractor, event) -> trackEventInteractor.execute(event) }
                .retry()
                .subscribe({}, {})
    }

    /**
     * Reports true before start has been called.
     */
    override fun isDisposed() = subscription?.isDisposed ?: true

    /**
     * Does nothing if start has not been called.
     */
    override fun dispose() {
        subscription?.dispose()
    }
}
