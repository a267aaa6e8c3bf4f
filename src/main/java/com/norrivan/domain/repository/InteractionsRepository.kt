/*
 * Everything returns an Observable: a Boolean check per event, an overall Boolean check, and an
 * email setter.
 */
package com.norrivan.domain.repository

import io.reactivex.Observable

/**
 * In-app interactions and the message center of the feedback service.
 */
interface InteractionsRepository {
    fun canShowInteraction(eventName: String): Observable<Boolean>
    fun canShowMessageCenter(): Observable<Boolean>
    fun setUserEmail(email: String): Observable<Unit>
}
