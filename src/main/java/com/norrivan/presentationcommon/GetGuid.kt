/*
 * Supplies a per-installation id. A random UUID is stored in a file in the app's files directory
 * and read back on every call, so the id stays stable until the app data is cleared.
 */
package com.norrivan.presentationcommon

import android.content.Context
import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.interactor.GetGuidInteractor
import com.norrivan.domain.interactor.UseCase
import io.reactivex.Observable
import java.io.File
import java.util.UUID

class GetGuid(
    private val context: Context,
    schedulerProvider: SchedulerProvider
) : UseCase<String, Unit>(schedulerProvider.executionScheduler), GetGuidInteractor {

    companion object {
        private const val INSTALLATION = "INSTALLATION"
    }

    override fun observable(params: Unit): Observable<String> {

        val installation = File(context.filesDir, INSTALLATION)

        // The id is generated once and persisted for later launches
        if (!installation.exists())
            installation.writeText(UUID.randomUUID().toString())

        // The file is read when observable() runs, not on subscription. Observable.just only
        // replays the value already read.
        return Observable.just(installation.readText())
    }
}
