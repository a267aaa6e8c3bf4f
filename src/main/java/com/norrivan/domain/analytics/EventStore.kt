/*
 * Contract for an analytics queue: log records an interactor with its event, and getData streams
 * those pairs to consumers as StoreData.
 */
package com.norrivan.domain.analytics

import com.norrivan.domain.interactor.TrackEventInteractor

import io.reactivex.Observable

interface EventStore {

    data class StoreData(val trackEventInteractor: TrackEventInteractor, val event: Event)

    fun log(trackEventInteractor: TrackEventInteractor, event: Event)
    fun getData(): Observable<StoreData>

}
