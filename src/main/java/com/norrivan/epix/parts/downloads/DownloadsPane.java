/*
 * A fragment type that adds nothing to EpixFragment.
 */
package com.norrivan.epix.parts.downloads;

import com.norrivan.epix.core.ui.EpixFragment;

public class DownloadsPane extends EpixFragment {
}
