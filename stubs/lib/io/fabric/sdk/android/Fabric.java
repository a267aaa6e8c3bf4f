// Stand-in for Fabric (the SDK host of Crashlytics): keeps the context and kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {

    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits;

    private Fabric(Context context, List<Kit> kits) {
        this.context = context;
        this.kits = kits;
    }

    /** The first call starts Fabric; later calls return the same instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            // Kits are only stored, never initialized, unlike Fabric, which starts each kit.
            singleton = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        }
        return singleton;
    }
}
