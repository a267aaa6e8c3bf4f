/*
 * DoSearchParams in, a Collection out; HasTotalCount keeps the per-term totals.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Collection

interface DoSearchInteractor : UseCaseInteractor<Collection, DoSearchParams>, HasTotalCount
