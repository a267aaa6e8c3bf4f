package com.norrivan.domain

/** Login user*/
data class LoginUser(
    val id: Int,
    val entitled: Boolean = false,
    val ovxEnabled: Boolean = false
)
