/*
 * Creates, updates and deletes device sessions through the session data source, taking the session
 * token or API key as explicit arguments rather than from a token observable. The two create
 * overloads differ in which purchase record they put into the SessionEntity: a plain Google
 * purchase, or a frictionless subscription that carries an ID token. Both map the returned wrapper
 * to a DeviceSession. Every call is wrapped by retrofitResponseToResult.
 */
package com.norrivan.data.repository

import com.norrivan.data.entity.AppsFlyerDeviceEntity
import com.norrivan.data.entity.DeviceSessionWrapper
import com.norrivan.data.entity.GoogleFrictionlessSubscriptionEntity
import com.norrivan.data.entity.GooglePurchaseEntity
import com.norrivan.data.entity.SessionEntity
import com.norrivan.data.source.SessionDataSource
import com.norrivan.domain.AppsFlyerDevice
import com.norrivan.domain.Device
import com.norrivan.domain.DeviceSession
import com.norrivan.domain.Logos
import com.norrivan.domain.Mso
import com.norrivan.domain.Result
import com.norrivan.domain.repository.SessionRepository
import io.reactivex.Observable

class SessionDataRepository(private val sessionDataSource: SessionDataSource) : SessionRepository {

  /**
   * The domain device is wrapped in an entity before it is sent with the session token.
   */
  override fun update(sessionToken: String, appsFlyerDevice: AppsFlyerDevice): Observable<Result<Unit>> = retrofitResponseToResult(sessionDataSource.update(sessionToken, AppsFlyerDeviceEntity(appsFlyerDevice)))

  override fun create(apiKey: String, device: Device, packageName: String, subscriptionId: String, purchaseToken: String): Observable<Result<DeviceSession>> {
    val observable = sessionDataSource.create(
        SessionEntity(
            apiKey,
            device,
            buildGooglePurchaseEntity(packageName, subscriptionId, purchaseToken)
        )
    ).map { toDeviceSession(it) }
    return retrofitResponseToResult(observable)
  }

  /**
   * Passes null in the purchase position, so only the frictionless subscription record is set by
   * this overload.
   */
  override fun create(apiKey: String, device: Device, packageName: String, subscriptionId: String, purchaseToken: String, idToken: String): Observable<Result<DeviceSession>> {
    val observable = sessionDataSource.create(
        SessionEntity(
            apiKey,
            device,
            null,
            buildGoogleFrictionlessSubscription(packageName, subscriptionId, purchaseToken, idToken)
        )
    ).map { toDeviceSession(it) }
    return retrofitResponseToResult(observable)
  }

  override fun delete(sessionToken: String): Observable<Result<Unit>> = retrofitResponseToResult(sessionDataSource.delete(sessionToken))

  /**
   * The entity's order URL field becomes url, and the three logo sizes are copied in large,
   * medium, small order.
   */
  private fun toDomain(mso: com.norrivan.data.entity.Mso): Mso = Mso(name = mso.name, longName = mso.longName, url = mso.orderEpixUrl, logos = Logos(mso.logos.large, mso.logos.medium, mso.logos.small))

  /**
   * hasUser is true only when the session carries a user. Without one, the user fields stay null,
   * except ovxEnabled, which defaults to false. The mso is mapped only when present.
   */
  private fun toDeviceSession(wrapper: DeviceSessionWrapper): DeviceSession {
    return DeviceSession(
        sessionToken = wrapper.deviceSession.sessionToken,
        hasUser = (wrapper.deviceSession.user != null),
        userId = wrapper.deviceSession.user?.userId,
        mso = wrapper.deviceSession.mso?.let { l -> toDomain(l) },
        email = wrapper.deviceSession.user?.email,
        entitlementStatus = wrapper.deviceSession.user?.entitlementStatus,
        service_level = wrapper.deviceSession.user?.service_level,
        entitled = wrapper.deviceSession.user?.entitled,
        ovxEnabled = wrapper.deviceSession.user?.ovxEnabled ?: false
    )
  }

  /**
   * Returns null unless all three values are non-empty. For example, an empty purchaseToken yields
   * null, so the session is created with no purchase record.
   */
  private fun buildGooglePurchaseEntity(packageName: String = "", subscriptionId: String = "", purchaseToken: String = ""): GooglePurchaseEntity? {
    return if (packageName.isNotEmpty() && subscriptionId.isNotEmpty() && purchaseToken.isNotEmpty()) {
      GooglePurchaseEntity(packageName, subscriptionId, purchaseToken)
    } else null
  }

  private fun buildGoogleFrictionlessSubscription(packageName: String, subscriptionId: String, purchaseToken: String, idToken: String): GoogleFrictionlessSubscriptionEntity = GoogleFrictionlessSubscriptionEntity(packageName, subscriptionId, purchaseToken, idToken)
}
