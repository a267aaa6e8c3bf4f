/*
 * Gives the TV app its error handler by passing six dependencies unchanged, in the same order, to
 * BaseErrorHandler, where the handling logic lives.
 */
package com.norrivan.presentationtv.core

import com.norrivan.domain.SchedulerProvider
import com.norrivan.domain.interactor.LogoutInteractor
import com.norrivan.presentationcommon.core.ActivityLifecycle
import com.norrivan.presentationcommon.core.BaseErrorHandler
import com.norrivan.presentationcommon.core.DialogBuilder
import com.norrivan.presentationcommon.core.InternetObserver

/**
 * It declares no members or overrides, so it behaves as BaseErrorHandler does with these
 * arguments. In mainModule launchStartup is an empty lambda, so calling it does nothing.
 */
class TenantErrorHandler(
    internetObserver: InternetObserver,
    logout: LogoutInteractor,
    dialogBuilder: DialogBuilder,
    activityLifecycle: ActivityLifecycle,
    launchStartup: () -> Unit,
    schedulerProvider: SchedulerProvider) : BaseErrorHandler(internetObserver,
                                                             logout,
                                                             dialogBuilder,
                                                             activityLifecycle,
                                                             launchStartup,
                                                             schedulerProvider)
