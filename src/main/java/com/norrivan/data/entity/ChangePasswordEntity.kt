package com.norrivan.data.entity

/**
 * Change password entity
 *
 * @property password new password
 * @property currentPassword current password
 * @property resetToken reset token
 */
data class ChangePasswordEntity(
    val password: String? = "",
    val currentPassword: String? = "",
    val resetToken: String? = ""
)
