/*
 * A BehaviorSubject replays its latest value to each new subscriber; start begins the watch.
 */
package com.norrivan.presentationcommon.core

import io.reactivex.subjects.BehaviorSubject

/**
 * Watches whether the service can be reached again after a network error.
 */
interface InternetObserver {
    val observable: BehaviorSubject<Boolean>

    fun start()
}
