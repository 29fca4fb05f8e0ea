/*
 * Stand-in for the channel SDK's activity, which can't be had here. It only tells the channel:
 * the application meta-data "channel" from the manifest, or null when there is none.
 */
package com.channelsdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelActivity extends Activity {
    public String getChannel() {
        try {
            ApplicationInfo info = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
