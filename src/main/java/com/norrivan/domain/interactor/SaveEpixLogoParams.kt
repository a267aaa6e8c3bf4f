/*
 * Wraps the logo URL to save, and the type allows null.
 */
package com.norrivan.domain.interactor

data class SaveEpixLogoParams(val logoUrl: String?)
