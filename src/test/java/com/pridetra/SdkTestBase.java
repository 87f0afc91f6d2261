package com.pridetra;

import static android.os.Looper.getMainLooper;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.gamesdk.BDGameSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Runs under Robolectric with the SDK stand-in watched: its own behaviour stays unless a test stubs it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected MockedStatic<BDGameSDK> sdk;

    @Before
    public void watchSdk() {
        sdk = mockStatic(BDGameSDK.class, CALLS_REAL_METHODS);
    }

    @After
    public void releaseSdk() {
        sdk.close();
    }

    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The script layer's message, handled on the main thread. */
    static void send(int messageId, String msg1) {
        CommonActivity.sendMessage(messageId, msg1);
        // Runs the queued handler now, so its output is logged before send returns; delayed tasks
        // stay queued.
        shadowOf(getMainLooper()).idle();
    }
}
