/*
 * An IOException for DRM server failures, carrying only a detail message.
 */
package com.norrivan.epix.core.loading;

import java.io.IOException;

public class DrmServerException extends IOException {

	public DrmServerException(String detailMessage) {
		super(detailMessage);
	}

}
