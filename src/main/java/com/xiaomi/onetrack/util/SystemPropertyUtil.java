/*
 * System properties with a default, read through DeviceUtil.
 */
package com.xiaomi.onetrack.util;

import android.text.TextUtils;

public class SystemPropertyUtil {
    public static String get(String key, String def) {
        String value = DeviceUtil.getSystemProperty(key);
        return TextUtils.isEmpty(value) ? def : value;
    }
}
