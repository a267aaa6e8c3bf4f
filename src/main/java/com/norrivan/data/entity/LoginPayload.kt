package com.norrivan.data.entity

// Payload used to log in to a user's account
data class LoginPayload(val user: LoginPayloadParams) {
    companion object {

        /**
         * Nests the credentials under the single user field that the payload carries.
         */
        fun build(email: String, password: String) =
            LoginPayload(LoginPayloadParams(email, password))
    }
}
