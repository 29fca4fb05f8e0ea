/*
 * The permission gate in front of the phone identifier lookups.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    public static boolean canReadPhoneState(Context context) {
        return granted(context, "android.permission.READ_PHONE_STATE");
    }

    // From Android 10 on, the IMEI needs the privileged permission.
    public static boolean canReadImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return granted(context, "android.permission.READ_PRIVILEGED_PHONE_STATE");
        }
        return canReadPhoneState(context);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
