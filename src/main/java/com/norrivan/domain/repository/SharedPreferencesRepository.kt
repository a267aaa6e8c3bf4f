/*
 * Exposes stored preferences as read-only properties and writes them back through set and save
 * methods that each return an Observable of Unit. Readers use the properties, and writers call the
 * matching method.
 */
package com.norrivan.domain.repository

import com.norrivan.domain.DefaultChannel
import com.norrivan.domain.MenuItem
import io.reactivex.Observable

interface SharedPreferencesRepository {
    val showVideo: Boolean
    val registrationCompleted: Boolean
    val defaultChannel: DefaultChannel?
    val captions: Boolean
    val offlineOvxEnabled: Boolean
    val epixLogo: String?
    val menuItems: List<MenuItem>?

    fun useMobileData(): Boolean

    /**
     * Takes no argument, so it can only mark registration as completed, never clear it.
     */
    fun setRegistrationCompleted(): Observable<Unit>
    fun setShowVideo(): Observable<Unit>

    fun saveDefaultChannel(channel: DefaultChannel): Observable<Unit>

    fun saveCaptionsVisibility(captionsVisible: Boolean): Observable<Unit>

    fun saveOfflineOvxEnabled(ovxEnabled: Boolean): Observable<Unit>

    fun saveMenuItems(items: List<MenuItem>?): Observable<Unit>

    fun saveEpixLogo(logo: String?): Observable<Unit>

    /**
     * id is nullable; what a null id deletes is left to the implementation.
     */
    fun delete(id: String?): Observable<Unit>
}
