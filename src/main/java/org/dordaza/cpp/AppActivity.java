/*
 * Records whether the activity was opened with a "fromPackage" intent extra equal to
 * "com.vivo.game", keeping the result in sourceFlag. When a new intent first moves the flag to
 * "1", it sends a callback to the Unity "SDKManager" object.
 */
package org.dordaza.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.channelsdk.ChannelActivity;
import com.unity3d.player.UnityPlayer;

public class AppActivity extends ChannelActivity {
    // "-1": not checked yet, "1": launched from com.vivo.game, "0": launched from elsewhere
    public String sourceFlag = "-1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("unity", "fromPackage onCreate");
        // The intent that opened the activity is checked here; the Unity callback stays with
        // onNewIntent.
        String channel = getChannel();
        Log.d("unity", "fromPackage " + channel);
        checkFromPackage(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is read before the check so that the Unity message goes out only on the move to
        // "1", not on every later matching intent.
        boolean checked = this.sourceFlag.equals("1");
        Log.d("unity", "fromPackage new intent");
        checkFromPackage(intent);
        if (!checked && this.sourceFlag.equals("1")) {
            UnityPlayer.UnitySendMessage("SDKManager", "FromPackageCallBack", "");
        }
    }

    public void checkFromPackage(Intent intent) {
        // Once the flag is "1" it is kept, so a later intent from elsewhere never sets it back to
        // "0".
        if (this.sourceFlag.equals("1")) {
            return;
        }
        if (intent != null) {
            String fromPackage = intent.getStringExtra("fromPackage");
            Log.d("unity", "fromPackage " + fromPackage);
            if (!TextUtils.isEmpty(fromPackage) && fromPackage.equals("com.vivo.game")) {
                this.sourceFlag = "1";
                Log.d("unity", "fromPackage 1");
                return;
            }
            this.sourceFlag = "0";
            Log.d("unity", "fromPackage 0");
            return;
        }
        // A null intent leaves the flag as it was, for example still "-1".
        Log.d("unity", "fromPackage is null");
    }
}
