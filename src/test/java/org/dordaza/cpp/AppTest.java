/*
 * Starts AppActivity through Robolectric with the manifest's launcher intent and checks how the
 * "fromPackage" extra sets sourceFlag. One case sends the extra when the activity is created, the
 * other in later intents. Messages to the engine are counted from the UnityPlayer log tag. Only a
 * later intent naming the game centre may send one message, and only the first time. Launches
 * build a fresh activity each time, so flags don't carry between them.
 */
package org.dordaza.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String FROM = "fromPackage";
    /**
     * Only this value turns the flag to "1"; any other package or no extra leaves "0".
     */
    private static final String GAME_CENTRE = "com.vivo.game";

    private final Context context = RuntimeEnvironment.getApplication();

    private Intent launcherIntent() {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private ActivityController<AppActivity> launch(Intent intent) {
        // setup takes the activity through create, start and resume, so startup code has run
        // before checks.
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    private long engineMessages() {
        // Counts only the exact line logged for game object SDKManager, method FromPackageCallBack
        // and an empty message.
        return ShadowLog.getLogsForTag("UnityPlayer").stream()
                .filter(log -> log.msg.equals("SDKManager FromPackageCallBack ")).count();
    }

    @Test
    public void startsTheAppFromItsManifestAndLogsTheChannel() {
        assertTrue(context instanceof MyApplication);
        assertEquals(AppActivity.class.getName(), launcherIntent().getComponent().getClassName());

        launch(launcherIntent());

        assertTrue(ShadowLog.getLogsForTag("unity").stream()
                .anyMatch(log -> log.msg.equals("fromPackage vivo")));
    }

    @Test
    public void theOpeningIntentSetsTheFlag() {
        assertEquals("1", launch(launcherIntent().putExtra(FROM, GAME_CENTRE)).get().sourceFlag);
        assertEquals("0", launch(launcherIntent().putExtra(FROM, "com.other")).get().sourceFlag);
        assertEquals("0", launch(launcherIntent()).get().sourceFlag);
        // Opening intents set the flag but never message the engine.
        assertEquals(0, engineMessages());
    }

    @Test
    public void newIntentsMoveTheFlagToOneOnceAndTellTheEngineOnce() {
        ActivityController<AppActivity> controller = launch(launcherIntent());
        AppActivity activity = controller.get();

        // A null intent is tolerated and leaves the flag at "0".
        activity.onNewIntent(null);
        assertEquals("0", activity.sourceFlag);

        controller.newIntent(new Intent().putExtra(FROM, GAME_CENTRE));
        assertEquals("1", activity.sourceFlag);
        assertEquals(1, engineMessages());

        // Once "1", neither a repeat nor another package changes it or sends a second message.
        controller.newIntent(new Intent().putExtra(FROM, GAME_CENTRE));
        controller.newIntent(new Intent().putExtra(FROM, "com.other"));
        assertEquals("1", activity.sourceFlag);
        assertEquals(1, engineMessages());
    }
}
