/*
 * Carries the media, whose title names the download, and its movie id.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.PlayableMedia

class DownloadMovieParams(val playableMedia: PlayableMedia, val movieId: String)
