// Stand-in for Fabric (io.fabric.sdk.android.Fabric), the crash reporting service's entry point:
// not rebuilt here. Fabric.with keeps the kits it is given; nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(kits);
        }
        return singleton;
    }
}
