/*
 * Maps a string to the enum constant whose toString matches it, otherwise OTHER.
 */
@file:JvmName("DrmServerExceptionKt")

package com.norrivan.presentationcommon.core

fun String.toDrmServerExceptionEnum() : DrmServerExceptionEnum =
    if (DrmServerExceptionEnum.values().any{ it.toString() == this })
        DrmServerExceptionEnum.valueOf(this)
    else
        DrmServerExceptionEnum.OTHER
