/*
 * Three outcomes: two kinds of existing-license conflict and a catch-all.
 */
package com.norrivan.presentationcommon.core

/**
 * The license server's refusals, by the message it sends; OTHER for any other.
 */
enum class DrmServerExceptionEnum {
    ACTIVE_OVX_LICENSE_EXISTS,
    ACTIVE_OVX_LICENSE_EXISTS_FOR_OTHER_DEVICE,
    OTHER
}
