/*
 * Koin module that wires the TV main screen: the error handler plus the dialog, network, logout,
 * lifecycle and AppsFlyer tracking dependencies. Koin resolves each get() by the parameter's type
 * from all loaded modules when the instance is first created.
 */
package com.norrivan.presentationtv.main

import com.norrivan.domain.interactor.Logout
import com.norrivan.domain.interactor.LogoutInteractor
import com.norrivan.domain.interactor.TrackAppsflyerId
import com.norrivan.domain.interactor.TrackAppsflyerIdInteractor
import com.norrivan.presentationcommon.AppsFlyerDeviceProvider
import com.norrivan.presentationcommon.core.ActivityLifecycle
import com.norrivan.presentationcommon.core.ActivityLifecycleCallbacks
import com.norrivan.presentationcommon.core.DialogBuilder
import com.norrivan.presentationcommon.core.EpixApiObserver
import com.norrivan.presentationcommon.core.InternetObserver
import com.norrivan.presentationcommon.core.ErrorHandler
import com.norrivan.presentationcommon.core.EpixDialogBuilder
import com.norrivan.presentationtv.core.TenantErrorHandler
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mainModule =  module {
    viewModel { MainViewModel(get(), get()) }
    single<TrackAppsflyerIdInteractor> { TrackAppsflyerId(AppsFlyerDeviceProvider(this.androidContext()), get(), get(), get()) }
    single<DialogBuilder> { EpixDialogBuilder() }
    // The empty lambda fills launchStartup. The get() calls resolve InternetObserver,
    // LogoutInteractor, DialogBuilder and ActivityLifecycle from this module, and
    // SchedulerProvider from another loaded module.
    single<ErrorHandler> { TenantErrorHandler(get(), get(), get(), get(), { }, get()) }
    // The base URL is read from the Koin property DOMAIN_URL when this single is first created.
    single<InternetObserver> { EpixApiObserver(getProperty("DOMAIN_URL")) }
    single<LogoutInteractor> { Logout(get(), get(), get(), get(), get()) }
    single<ActivityLifecycle> { ActivityLifecycleCallbacks() }
}
