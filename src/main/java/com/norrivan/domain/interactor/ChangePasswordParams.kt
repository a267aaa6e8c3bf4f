package com.norrivan.domain.interactor

/**
 * Data class for change password params
 * @param password The new password
 * @param currentPassword The users current password
 * @param resetToken The token used to reset the user's password
 */
data class ChangePasswordParams(val password : String? = "",
                                val currentPassword : String? = "",
                                val resetToken : String? = "")
