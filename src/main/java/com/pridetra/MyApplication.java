/*
 * Sets up process-wide hooks when the application starts: it installs a default handler that logs
 * any uncaught exception with its stack and then ends the app, and it initializes the Baidu SDK at
 * the application level.
 */
package com.pridetra;

import android.app.Application;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.pridetra.ext.NativeHelper;

public class MyApplication extends Application {
    public final static Thread.UncaughtExceptionHandler MyExceptionHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {

            if (null == ex) {
                NativeHelper.log("Handler Uncaught Exception");
            } else {
                NativeHelper.log("Handler Uncaught Exception:" + ex.getMessage());
                StackTraceElement[] stacks = ex.getStackTrace();
                StringBuilder sb = new StringBuilder();
                sb.append("Exception:");
                if (null != stacks && stacks.length > 0) {
                    for (StackTraceElement frame : stacks) {
                        if (null != frame) {
                            // Each non-null frame adds one indented line of file and line number,
                            // e.g. "\n    BaiduSdk.java:256"; a null file name prints as null.
                            sb.append(String.format("\n    %s:%d", frame.getFileName(), frame.getLineNumber()));
                        }
                    }
                }

                NativeHelper.log(sb.toString());
            }

            NativeHelper.exitApp();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            Log.d("debug", "Start Application");
            // Installed before BDGameSDK.initApplication; an exception from either call is caught
            // here and not rethrown.
            Thread.setDefaultUncaughtExceptionHandler(MyExceptionHandler);
            BDGameSDK.initApplication(this);
        } catch (Exception ex) {

        }
    }
}
