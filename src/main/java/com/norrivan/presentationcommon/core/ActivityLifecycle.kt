/*
 * Lifecycle callbacks contract that also exposes a settable current activity.
 */
package com.norrivan.presentationcommon.core

import android.app.Activity
import android.app.Application

interface ActivityLifecycle : Application.ActivityLifecycleCallbacks {
    var currentActivity: Activity?
}
