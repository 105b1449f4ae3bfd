// Stand-in for com.tohsoft.lib's ExitState, which no registry serves: the process-wide flag that
// tells a waiting screen the user has chosen to leave.
package com.tohsoft.lib;

public class ExitState {
    private static boolean readyToExit = false;

    public static boolean isReadyToExit() {
        return readyToExit;
    }

    public static void setReadyToExit(boolean ready) {
        readyToExit = ready;
    }
}
