/*
 * Lists the screens the app can open first, including two default variants.
 */
package com.norrivan.presentationcommon

enum class StartupScreen {
    LOGIN,
    CHOOSE_MSO,
    REGISTER,
    DEFAULT,
    DEFAULT_ENTITLED
}
