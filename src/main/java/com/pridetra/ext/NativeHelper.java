/*
 * Logs under tag debug, exceptions at error level with their stack, and ends the app by killing
 * its own process.
 */
package com.pridetra.ext;

import android.os.Process;
import android.util.Log;

public class NativeHelper {
    public static void log(String msg) {
        Log.d("debug", msg);
    }

    public static void log(Exception ex) {
        Log.e("debug", "Exception", ex);
    }

    public static void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
