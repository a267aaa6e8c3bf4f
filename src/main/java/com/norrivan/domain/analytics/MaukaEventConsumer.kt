package com.norrivan.domain.analytics

import io.reactivex.disposables.Disposable

internal class MaukaEventConsumer(private val eventStore: EventStore) : EventConsumer, Disposable {

    private var subscription: Disposable? = null

    /**
     * flatMap lets executions overlap. An error from any of them ends this subscription, and the
     * empty handler swallows it.
     */
    override fun start() {
        this.subscription = eventStore.getData()
                .flatMap { (trackEventInteractor, event) -> trackEventInteractor.execute(event) }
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
