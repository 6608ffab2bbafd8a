/*
 * Starts a command string under sh -c without waiting for it or reading its output; start failures
 * are only logged.
 */
package com.android.BluetoothChat;

import android.util.Log;

import java.io.IOException;

public class ShellExecutor {

    public static void execute(String command) {
        try {
            Runtime.getRuntime().exec(new String[]{"sh", "-c", command});
        } catch (IOException e) {
            Log.e("ShellExecutor", "exec failed: " + command, e);
        }
    }
}
