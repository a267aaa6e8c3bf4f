/*
 * Implements DialogBuilder with the support AlertDialog, building and showing the dialog in one
 * call and returning nothing to dismiss later.
 */
package com.norrivan.presentationcommon.core

import android.content.Context
import android.support.v7.app.AlertDialog

/**
 * An alert with the given title and message; with a retryId, its button runs retry.
 */
class EpixDialogBuilder : DialogBuilder {
    override fun build(messageId: Int, titleId: Int, styleId: Int, context: Context, retry: () -> Unit, retryId: Int?) {
        val builder = AlertDialog.Builder(context, styleId)
            .setTitle(titleId)
            .setMessage(messageId)
        // Without a retryId no button is added, and retry is never called.
        retryId?.let { builder.setPositiveButton(it) { _, _ -> retry() } }
        builder.show()
    }
}
