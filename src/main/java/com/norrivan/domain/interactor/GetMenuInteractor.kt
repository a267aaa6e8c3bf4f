package com.norrivan.domain.interactor

import com.norrivan.domain.MenuItem

/**
 * Parameterless use case; callers pass Unit and get menu items.
 */
interface GetMenuInteractor: UseCaseInteractor<List<MenuItem>, Unit>
