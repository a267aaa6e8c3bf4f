/*
 * IO exception carrying a DRM server error type, also used as its message.
 */
package com.norrivan.presentationcommon.core

import java.io.IOException

class DrmServerException(val type: DrmServerExceptionEnum) : IOException(type.toString())
