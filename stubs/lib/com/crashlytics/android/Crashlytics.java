// Stand-in for the Crashlytics kit (crash reporting): a kit Fabric is started with; it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
