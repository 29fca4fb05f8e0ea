/*
 * Application class that adds nothing to BaseApplication, so all of its startup behavior comes
 * from the parent.
 */
package org.dordaza.cpp;

import appshell.core.runtime.loader.launch.BaseApplication;

public class MyApplication extends BaseApplication {
}
