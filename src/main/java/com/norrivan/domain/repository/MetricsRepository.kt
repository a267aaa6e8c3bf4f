/*
 * Pushes user attributes to metrics and switches the tracked user; neither stream is wrapped in
 * Result.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.MetricAttribute
import io.reactivex.Observable

interface MetricsRepository {
    fun updateUserAttributes(attributes: List<MetricAttribute>): Observable<Unit>
    fun changeUser(userId: String): Observable<Unit>
}
