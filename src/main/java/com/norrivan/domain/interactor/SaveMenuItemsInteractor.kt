/*
 * Declares saving a list of MenuItem as a use case whose callers receive a Unit stream.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MenuItem

import kotlin.Unit

interface SaveMenuItemsInteractor : UseCaseInteractor<Unit, List<MenuItem>>
