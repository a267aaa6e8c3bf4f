/*
 * Entry point of the TV app. Koin must be running before anything is resolved from it, so onCreate
 * starts it first and only then fetches ActivityLifecycle and EventConsumer.
 */
package com.norrivan.presentationtv

import android.app.Application
import com.norrivan.domain.analytics.EventConsumer
import com.norrivan.presentationcommon.core.ActivityLifecycle
import com.norrivan.presentationcommon.core.di.trackModule
import com.norrivan.presentationcommon.dataModule
import com.norrivan.presentationtv.main.mainModule
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

/**
 * Starts Koin with the app's modules and DOMAIN_URL, the API server (system property epix.server, as the phone
 * app's EpixService reads it), then registers the activity tracking and starts the event consumer.
 */
open class BaseEpixApp : Application() {

    /**
     * Open so a subclass can replace the module list used at startup.
     */
    open val modules: List<Module> = listOf(dataModule, trackModule, mainModule)

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@BaseEpixApp)
            // Falls back to the built-in server address when the system property is unset.
            properties(mapOf("DOMAIN_URL" to System.getProperty("epix.server", "https://api.moviesvc.example/")))
            modules(modules)
        }
        registerActivityLifecycleCallbacks(get<ActivityLifecycle>())
        get<EventConsumer>().start()
    }
}
