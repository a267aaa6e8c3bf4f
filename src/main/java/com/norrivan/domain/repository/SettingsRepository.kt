/*
 * Fetches the settings object, wrapped in a Result.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.Result
import com.norrivan.domain.Settings
import io.reactivex.Observable

interface SettingsRepository {
    fun get(): Observable<Result<Settings>>
}
