/*
 * Use case taking ReleaseOVXLicenseParam and yielding Result<Unit> for success or failure.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.Result

interface ReleaseOVXLicenseInteractor : UseCaseInteractor<Result<Unit>, ReleaseOVXLicenseParam>
