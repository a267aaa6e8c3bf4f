/*
 * Lists MSOs, either plainly or as login entries, with freeTrial defaulting to 1 in both calls.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.LoginMso
import com.norrivan.domain.Mso
import com.norrivan.domain.Result
import io.reactivex.Observable

interface MsoRepository {
    /**
     * Returns a bare list, not a Result, unlike getLoginMsos.
     */
    fun get(freeTrial: Int = 1): Observable<List<Mso>>
    fun getLoginMsos(freeTrial: Int = 1): Observable<Result<List<LoginMso>>>
}
