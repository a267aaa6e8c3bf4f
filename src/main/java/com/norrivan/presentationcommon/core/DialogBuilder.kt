/*
 * Contract for showing a styled dialog from string resources with a retry action.
 */
package com.norrivan.presentationcommon.core

import android.content.Context

interface DialogBuilder {
    fun build(
        messageId: Int,
        titleId: Int,
        styleId: Int,
        context: Context,
        retry: () -> Unit,
        retryId: Int? = null
    )
}
