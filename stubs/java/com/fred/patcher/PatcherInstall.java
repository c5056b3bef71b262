// Stand-in for the OBB patcher module (com.fred.patcher), which this build does not hold: it is off.
package com.fred.patcher;

public final class PatcherInstall {
    public static boolean enabled = false;

    private PatcherInstall() {
    }
}
