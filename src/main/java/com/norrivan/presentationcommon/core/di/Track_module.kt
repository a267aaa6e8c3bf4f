/*
 * Registers Koin singletons for event tracking, binding each interface to one implementation and
 * generating the data source from Retrofit.
 */
package com.norrivan.presentationcommon.core.di

import com.norrivan.data.repository.TrackDataRepository
import com.norrivan.data.source.TrackDataSource
import com.norrivan.domain.analytics.EventConsumer
import com.norrivan.domain.analytics.EventStore
import com.norrivan.domain.analytics.MaukaEventConsumer
import com.norrivan.domain.analytics.MaukaEventStore
import com.norrivan.domain.interactor.TrackEvent
import com.norrivan.domain.interactor.TrackEventInteractor
import com.norrivan.domain.repository.TrackRepository
import org.koin.dsl.module
import retrofit2.Retrofit

val trackModule = module {
    // Koin resolves each get() by the type of the matching constructor parameter, and creates the
    // instance once, on first request.
    single<TrackEventInteractor> { TrackEvent(get(), get(), get()) }
    single<EventConsumer> { MaukaEventConsumer(get()) }
    single<EventStore> { MaukaEventStore() }
    single<TrackRepository> { TrackDataRepository(get(), get()) }
    single<TrackDataSource> {
        // A Retrofit instance must be declared in another loaded Koin module, or resolving this
        // single fails.
        get<Retrofit>().create(TrackDataSource::class.java)
    }
}
