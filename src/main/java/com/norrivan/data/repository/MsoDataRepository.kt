/*
 * Exposes MSO lists through MsoRepository, each call waiting on tokenObservable and switching to a
 * fresh data-source request when a new token arrives. getLoginMsos reduces each entry to a
 * LoginMso of its name and long name and wraps the outcome in a Result.
 */
package com.norrivan.data.repository

import com.norrivan.data.source.MsosDataSource
import com.norrivan.domain.LoginMso
import com.norrivan.domain.Mso
import com.norrivan.domain.Result
import com.norrivan.domain.repository.MsoRepository

import io.reactivex.Observable

internal class MsoDataRepository(
        private val tokenObservable: Observable<String>,
        private val msoDataSource: MsosDataSource
) : MsoRepository {

    override fun getLoginMsos(freeTrial: Int): Observable<Result<List<LoginMso>>> = tokenObservable

            .switchMap { token -> msoDataSource.getLoginMsos(token, freeTrial) }
            .map { loginMsosEntity ->

                run {

                    loginMsosEntity
                            .msos
                            .map { mso ->

                                LoginMso(mso.name, mso.longName)
                            }

                }

            }

            .retrofitResponseToResult()

    /**
     * Unlike getLoginMsos, returns the entity's msos list as is, with no Result wrapping.
     */
    override fun get(freeTrial: Int): Observable<List<Mso>> = tokenObservable

            .switchMap { token -> msoDataSource.getMsos(token, freeTrial) }
            .map { it.msos }
}
