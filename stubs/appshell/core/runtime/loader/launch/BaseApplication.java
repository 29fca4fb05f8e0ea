/*
 * Stand-in for the app-shell loader's application class, which can't be had here. It adds
 * nothing to android.app.Application.
 */
package appshell.core.runtime.loader.launch;

import android.app.Application;

public class BaseApplication extends Application {
}
