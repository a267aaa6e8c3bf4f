/*
 * Builds a LoginUser from the session inside a UserSessionWrapper, using the session's user id,
 * entitled flag and ovxEnabled flag.
 */
package com.norrivan.data.entity.mapper

import com.norrivan.data.entity.UserSessionWrapper
import com.norrivan.domain.LoginUser

class UserWrapperToUserMapper {
    companion object{
        fun map(
                userSessionWrapper: UserSessionWrapper
        ): LoginUser {
            // The arguments are positional, so their order must match the LoginUser constructor.
            return LoginUser(
                    userSessionWrapper.userSession.userId,
                    userSessionWrapper.userSession.entitled,
                    userSessionWrapper.userSession.ovxEnabled
            )

        }
    }
}
