/*
 * Use case taking DownloadOVXLicenseParams and yielding an OVXLicense value.
 */
package com.norrivan.domain.interactor

import com.norrivan.domain.OVXLicense

interface DownloadOVXLicenseInteractor : UseCaseInteractor<OVXLicense, DownloadOVXLicenseParams>
