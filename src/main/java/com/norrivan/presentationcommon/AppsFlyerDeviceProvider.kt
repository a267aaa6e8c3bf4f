/*
 * Builds one AppsFlyerDevice from the advertising id, the AppsFlyer id and the package name, emits
 * it, then completes. Each subscription repeats these lookups, and the one-second timeout turns a
 * slower lookup into an error.
 */
package com.norrivan.presentationcommon

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.norrivan.domain.AppsFlyerDevice
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Observable
import io.reactivex.Observer
import java.util.concurrent.TimeUnit

class AppsFlyerDeviceProvider(
    private val context: Context
) : Observable<AppsFlyerDevice>() {

    override fun subscribeActual(observer: Observer<in AppsFlyerDevice>) {
        Observable.create<AppsFlyerDevice> {
            // This is a blocking call, and it runs on the subscribing thread because no scheduler
            // is applied here.
            val adId = AdvertisingIdClient.getAdvertisingIdInfo(context).id
            val appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
            val packageId = context.packageName

            it.onNext(AppsFlyerDevice(appsFlyerId, adId, packageId))
            it.onComplete()

        }.timeout(1, TimeUnit.SECONDS).subscribe(observer)
    }
}
