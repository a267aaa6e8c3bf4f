/*
 * Contract for use cases that emit stored menu items without parameters.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.MenuItem

interface GetMenuItemsFromPreferencesInteractor: UseCaseInteractor<List<MenuItem>, Unit>
