/*
 * Fetches the list of menu items, wrapped in a Result.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.MenuItem
import com.norrivan.domain.Result
import io.reactivex.Observable

interface MenuRepository {
    fun get(): Observable<Result<List<MenuItem>>>
}
