/*
 * In-memory event store backed by a PublishSubject. log emits each pair at once to current getData
 * subscribers, so pairs logged before anyone subscribes are not replayed.
 */
package com.norrivan.domain.analytics

import com.norrivan.domain.interactor.TrackEventInteractor

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

internal class MaukaEventStore : EventStore {

    private val dataSubject: PublishSubject<EventStore.StoreData> = PublishSubject.create()

    override fun log(trackEventInteractor: TrackEventInteractor, event: Event) {
        dataSubject.onNext(EventStore.StoreData(trackEventInteractor, event))
    }

    override fun getData(): Observable<EventStore.StoreData> = dataSubject

}
