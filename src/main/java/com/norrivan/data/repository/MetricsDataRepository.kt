package com.norrivan.data.repository

import android.content.Context
import com.appboy.Appboy
import com.norrivan.domain.MetricAttribute
import com.norrivan.domain.repository.MetricsRepository
import io.reactivex.Observable

/**
 * Metrics go to Appboy, as in the phone app: the user by id, the attributes as the user's custom attributes.
 */
class MetricsDataRepository(private val context: Context) : MetricsRepository {

    override fun updateUserAttributes(attributes: List<MetricAttribute>): Observable<Unit> = Observable.fromCallable {
        val user = Appboy.getInstance(context).currentUser
        attributes.forEach { user.setCustomUserAttribute(it.name, it.value.toString()) }
    }

    override fun changeUser(userId: String): Observable<Unit> = Observable.fromCallable {
        Appboy.getInstance(context).changeUser(userId)
    }
}
