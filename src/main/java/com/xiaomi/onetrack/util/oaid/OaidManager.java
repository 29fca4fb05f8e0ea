/*
 * Gives the OAID, which DeviceUtil.getProviderId reads.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;

import com.xiaomi.onetrack.util.DeviceUtil;

public class OaidManager {
    /**
     * One instance, created when the class loads, shared by every caller of getInstance.
     */
    private static final OaidManager INSTANCE = new OaidManager();

    public static OaidManager getInstance() {
        return INSTANCE;
    }

    /**
     * The answer is whatever DeviceUtil.getProviderId yields for this context.
     */
    public String getOaid(Context context) {
        return DeviceUtil.getProviderId(context);
    }
}
