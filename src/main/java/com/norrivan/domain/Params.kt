package com.norrivan.domain

/**
 * Call functions as usual for HashMap<String, String>
 */
class Params : HashMap<String, String>() {
    /**
     * Calling this again replaces the earlier token, since put overwrites the existing key.
     */
    fun setToken(token: String) {
        put("X-Session-Token", token)
    }
}
