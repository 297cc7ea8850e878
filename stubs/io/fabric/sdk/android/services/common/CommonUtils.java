// Stand-in for Fabric's CommonUtils (io.fabric.sdk.android.services.common.CommonUtils): the one
// member the app calls, isRooted, written from what its name says.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.os.Build;

import java.io.File;

public final class CommonUtils {
    private static final String[] SU_PATHS = {"/system/xbin/su", "/system/bin/su", "/sbin/su", "/system/app/Superuser.apk"};

    private CommonUtils() {
    }

    /** True when the system is built with test keys or a su binary or Superuser app is present. */
    public static boolean isRooted(Context context) {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
