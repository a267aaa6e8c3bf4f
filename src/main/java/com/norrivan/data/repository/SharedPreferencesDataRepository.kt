/*
 * Stores small app settings in several private SharedPreferences files, one file per concern.
 * Getters read values right away on the calling thread and return defaults when nothing is stored.
 * Each writer wraps its edit in Observable.fromCallable, so nothing is written until the returned
 * Observable is subscribed. Menu items and the default channel are stored as Gson JSON strings and
 * parsed again on every read.
 */
package com.norrivan.data.repository

import android.content.Context
import com.norrivan.domain.DefaultChannel
import com.norrivan.domain.MenuItem
import com.norrivan.domain.repository.SharedPreferencesRepository
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable

class SharedPreferencesDataRepository(
  val context: Context
  ): SharedPreferencesRepository {
  /**
   * Each preferences property is a getter, so getSharedPreferences runs on every access instead of
   * being held in a field; Android hands back the same instance for the same file name.
   */
  private val offlinePreferences
    get() = context.getSharedPreferences(OFFLINE_PREFERENCES_KEY, Context.MODE_PRIVATE)

  private val captionsPreferences
    get() = context.getSharedPreferences(CAPTIONS_MENU_PREFERENCES_KEY, Context.MODE_PRIVATE)

  private val oneTimePreferences
    get() = context.getSharedPreferences(ONE_TIME_KEY, Context.MODE_PRIVATE)

  private val epixLogoPreferences
    get() = context.getSharedPreferences(EPIX_LOGO, Context.MODE_PRIVATE)

  private val menuItemsPreferences
    get() = context.getSharedPreferences(MENU_ITEMS, Context.MODE_PRIVATE)

  private val defaultChannelPreferences
    get() = context.getSharedPreferences(DEFAULT_CHANNEL, Context.MODE_PRIVATE)

  private val registrationCompletedPreferences
    get() = context.getSharedPreferences(REGISTRATION_COMPLETED, Context.MODE_PRIVATE)

  /**
   * ONE_TIME_KEY, the *_PREFERENCES_KEY constants, EPIX_LOGO, MENU_ITEMS, DEFAULT_CHANNEL and
   * REGISTRATION_COMPLETED name preference files; the others name keys inside them, and several
   * strings serve as both the file and its key.
   */
  companion object {
    const val OFFLINE_PREFERENCES_KEY: String = "downloadPreferences"
    const val USE_MOBILE_DATA_KEY: String = "useMobileDataForDownloads"
    const val CAPTIONS_MENU_PREFERENCES_KEY: String = "CLOSED_CAPTIONING_MENU_PREFERENCES_KEY"
    const val CAPTIONS_ON_KEY: String = "CAPTIONS_ON_KEY"
    const val OFFLINE_OVX_ENABLED: String = "OFFLINE_OVX_ENABLED"
    const val SHOW_VIDEO: String = "SHOW_VIDEO"
    const val ONE_TIME_KEY: String = "SHOW_VIDEO"
    const val EPIX_LOGO: String = "EPIX_LOGO"
    const val MENU_ITEMS: String = "MENU_ITEMS"
    const val DEFAULT_CHANNEL: String = "DEFAULT_CHANNEL"
    const val REGISTRATION_COMPLETED: String = "REGISTRATION_COMPLETED"
  }

  /**
   * The file named by id is opened when delete is called but cleared only on subscription; passing
   * a file-name constant such as REGISTRATION_COMPLETED returns every key in that file to its
   * getter default.
   */
  override fun delete(id: String?): Observable<Unit> {
    val preferences = context.getSharedPreferences(id, Context.MODE_PRIVATE)
    return Observable.fromCallable<Unit> { preferences.edit().clear().apply() }
  }

  override fun useMobileData(): Boolean {
    return offlinePreferences.getBoolean(USE_MOBILE_DATA_KEY, false)
  }

  override val captions: Boolean get() {
    return captionsPreferences.getBoolean(CAPTIONS_ON_KEY, true)
  }

  /**
   * apply() updates the in-memory values at once and writes to disk in the background, so the
   * Observable completes without waiting for the disk write.
   */
  override fun saveCaptionsVisibility(captionsVisible: Boolean): Observable<Unit> {
    return Observable.fromCallable<Unit> {
      captionsPreferences.edit().putBoolean(CAPTIONS_ON_KEY, captionsVisible).apply()
    }
  }

  override val offlineOvxEnabled: Boolean get() {
    return offlinePreferences.getBoolean(OFFLINE_OVX_ENABLED, false)
  }

  override fun saveOfflineOvxEnabled(ovxEnabled: Boolean): Observable<Unit> {
    return Observable.fromCallable<Unit> {
      offlinePreferences.edit().putBoolean(OFFLINE_OVX_ENABLED, ovxEnabled).apply()
    }
  }

  /**
   * One-way flag: it reads true until setShowVideo is subscribed, and nothing here writes true
   * back.
   */
  override val showVideo: Boolean get() {
    return oneTimePreferences.getBoolean(SHOW_VIDEO, true)
  }

  override fun setShowVideo(): Observable<Unit> {
    return Observable.fromCallable {
      oneTimePreferences.edit().putBoolean(SHOW_VIDEO, false).apply()
    }
  }

  /**
   * Returns an empty string rather than null when nothing is stored; saving null through putString
   * removes the key, so that also reads back as an empty string.
   */
  override val epixLogo: String? get() {
    return epixLogoPreferences.getString(EPIX_LOGO, "")
  }

  override fun saveEpixLogo(logo: String?): Observable<Unit> {
    return Observable.fromCallable {
      epixLogoPreferences.edit().putString(EPIX_LOGO, logo).apply()
    }
  }

  override fun saveMenuItems(items: List<MenuItem>?): Observable<Unit> {
    // The list is turned into JSON when saveMenuItems is called, not on subscription, so later
    // changes to the list are not saved.
    val json = Gson().toJson(items)

    return Observable.fromCallable {
      menuItemsPreferences.edit().putString(MENU_ITEMS, json).apply()
    }
  }

  override val menuItems: List<MenuItem> get() {
    // TypeToken keeps the generic List<MenuItem> type that erasure would drop, so Gson builds
    // MenuItem elements.
    val type = object : TypeToken<List<MenuItem>>() {}.type
    val json = menuItemsPreferences.getString(MENU_ITEMS, "")

    // A missing key falls back to the empty-string default and gives an empty list without calling
    // Gson.
    return if (json?.isEmpty() == true) {
      emptyList()
    } else {
      Gson().fromJson(json, type)
    }
  }

  override val defaultChannel: DefaultChannel get() {
    val type = object : TypeToken<DefaultChannel>() {}.type
    val json = defaultChannelPreferences.getString(DEFAULT_CHANNEL, "")

    return if (json?.isEmpty() == true) {
      DefaultChannel(null)
    } else {
      Gson().fromJson(json, type)
    }
  }

  override fun saveDefaultChannel(channel: DefaultChannel): Observable<Unit> {
    val json = Gson().toJson(channel)

    return Observable.fromCallable {
      defaultChannelPreferences.edit().putString(DEFAULT_CHANNEL, json).apply()
    }
  }

  override val registrationCompleted: Boolean get() {
    return registrationCompletedPreferences.getBoolean(REGISTRATION_COMPLETED, false)
  }

  /**
   * Only ever writes true; the flag goes back to false only when delete clears its file.
   */
  override fun setRegistrationCompleted(): Observable<Unit> {
    return Observable.fromCallable {
      registrationCompletedPreferences.edit().putBoolean(REGISTRATION_COMPLETED, true).apply()
    }
  }
}
