/*
 * Boots the application and AppMainUI under Robolectric and checks the toasts, process kills, SDK
 * calls and debug log lines they produce. Each test runs against the mocked SDK from SdkTestBase,
 * so the assertions depend on the exact log text the app writes.
 */
package com.pridetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;

import android.os.Process;

import com.baidu.gamesdk.BDGameSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The application and the game's activity, started as Android starts them. */
public class AppTest extends SdkTestBase {
    @Test
    public void start() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The handler is installed by the application's onCreate, which Robolectric runs before
        // the test body.
        assertSame(MyApplication.MyExceptionHandler, Thread.getDefaultUncaughtExceptionHandler());

        AppMainUI activity = Robolectric.buildActivity(AppMainUI.class).setup().get();

        assertTrue(log("debug").contains("new AppMainUI"));
        assertNull(ShadowToast.getLatestToast());
        sdk.verify(() -> BDGameSDK.showFloatView(activity));
        sdk.verify(() -> BDGameSDK.getAnnouncementInfo(activity));
    }

    @Test
    public void appStartSwallowsASdkFailure() {
        sdk.when(() -> BDGameSDK.initApplication(any())).thenThrow(new IllegalStateException("no sdk"));
        // Cleared first, so the assertSame below proves that this onCreate installed the handler
        // again even though initApplication threw.
        Thread.setDefaultUncaughtExceptionHandler(null);

        new MyApplication().onCreate();

        assertSame(MyApplication.MyExceptionHandler, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void crashReportLogsEachFrameThenEndsTheProcess() {
        Throwable ex = new RuntimeException("boom");
        ex.setStackTrace(new StackTraceElement[] {
                new StackTraceElement("A", "run", "File.java", 42),
                new StackTraceElement("B", "call", null, 7)});

        // The first throwable's second frame has a null file name; the second call passes no
        // throwable at all.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), null);

        // Each frame is logged as file:line, with null kept for a missing file, and a null
        // throwable gives the header line with no message.
        assertEquals(List.of("Handler Uncaught Exception:boom", "Exception:\n    File.java:42\n    null:7",
                "Handler Uncaught Exception"), log("debug").subList(1, 4));
    }

    @Test
    public void testMessageIsLogged() {
        Robolectric.buildActivity(AppMainUI.class).setup();

        // The test only checks that id 3000 reaches handleMessage and is logged.
        send(3000, null);

        assertTrue(log("debug").contains("new message: 3000"));
    }

    @Test
    public void exitClosesTheGame() {
        AppMainUI activity = Robolectric.buildActivity(AppMainUI.class).setup().get();

        // Message 3 should close the float view, finish the activity and kill the process.
        send(3, null);

        sdk.verify(() -> BDGameSDK.closeFloatView(activity));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void lifecycleReachesTheSdk() {
        ActivityController<AppMainUI> controller = Robolectric.buildActivity(AppMainUI.class).setup();
        AppMainUI activity = controller.get();
        controller.pause();
        // Called directly because setup() already ran onResume, and pause() has just triggered
        // onPause.
        activity.onActivityResult(7, 1, null);

        sdk.verify(() -> BDGameSDK.onResume(activity));
        sdk.verify(() -> BDGameSDK.onPause(activity));
        assertTrue(log("debug").contains("onActivityResult, request:7, result:1"));
    }

    @Test
    public void initSdkLogsUserAndServer() {
        Robolectric.buildActivity(AppMainUI.class).setup().get().initSDK("u7", "s3");

        assertTrue(log("debug").contains("initSDK, userId:u7, serverId:s3"));
    }
}
