/*
 * Carries the email and password that LoginPayload.build wraps into a login payload.
 */
package com.norrivan.data.entity

data class LoginPayloadParams(val email: String, val password: String)
