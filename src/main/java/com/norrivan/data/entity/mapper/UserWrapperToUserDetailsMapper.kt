/*
 * Copies each field of the wrapped user one-to-one into domain UserDetails, with a single
 * translation: a parental level of "NC-17" is reported as "No Restrictions".
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.UserWrapper
import com.norrivan.domain.UserDetails

class UserWrapperToUserDetailsMapper {
    companion object {
        fun map(
            userWrapper: UserWrapper
        ): UserDetails {
            // Every other parental level passes through untouched. For example, "PG-13" stays
            // "PG-13", while "NC-17" becomes "No Restrictions". All values are read from
            // userWrapper.user.
            return UserDetails(
                userId = userWrapper.user.userId,
                msoId = userWrapper.user.msoId,
                msoName = userWrapper.user.msoName,
                serviceLevel = userWrapper.user.serviceLevel,
                parentalLevel = if(userWrapper.user.parentalLevel == "NC-17") "No Restrictions" else userWrapper.user.parentalLevel,
                username = userWrapper.user.username,
                email = userWrapper.user.email,
                displayName = userWrapper.user.displayName,
                firstName = userWrapper.user.firstName,
                lastName = userWrapper.user.lastName,
                ovxEnabled = userWrapper.user.ovxEnabled,
                entitled = userWrapper.user.entitled,
                entitlementStatus = userWrapper.user.entitlementStatus,
                entitlementStatusHeader = userWrapper.user.entitlementStatusHeader,
                zipcode = userWrapper.user.zipcode
            )
        }
    }
}
