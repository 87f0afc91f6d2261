package com.pridetra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.stubbing.Answer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The SDK bridge's jobs, from the script's message or the SDK's listener to the script's answer. */
public class BaiduSdkTest extends SdkTestBase {
    private static final String ORDER = "{\"orderid\":\"A1\",\"product_name\":\"Gem\",\"price\":\"600\"}";

    /** The SDK answers the listener at the given argument with the given code. */
    @SuppressWarnings("unchecked")
    private static Answer<Void> respond(int listener, int code) {
        // Calls the listener argument with the code, an empty description and null data, as though
        // the SDK answered before returning.
        return invocation -> {
            ((IResponse<Object>) invocation.getArgument(listener)).onResponse(code, "", null);
            return null;
        };
    }

    private static void start() {
        Robolectric.buildActivity(AppMainUI.class).setup();
    }

    private static void after500ms() {
        // Runs every main-looper task due within the next 500 ms of fake time, which is when a
        // retried login fires.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String callback(String name, String a, String b) {
        return "JoyE.SDKManager.Baidu.onCallback(\"" + name + "\", \"" + a + "\", \"" + b + "\");";
    }

    private static List<String> scripts() {
        return log("Cocos2dxJavascriptJavaBridge");
    }

    private static String login() {
        // Read at call time, so it holds the uid and token of the latest login.
        return callback("userlogin", BDGameSDK.getLoginUid(), BDGameSDK.getLoginAccessToken());
    }

    @Test
    public void loginSendsUidAndToken() {
        start();

        send(2001, null);

        assertEquals(List.of(login()), scripts());
    }

    @Test
    public void payWithoutPaymentFails() {
        start();
        send(2001, null);

        send(2500, ORDER);

        assertEquals(callback("userpay", BDGameSDK.getLoginUid(), "fail"), scripts().get(1));
    }

    @Test
    public void initFailureShowsToastAndLoginKeepsWaiting() {
        sdk.when(() -> BDGameSDK.init(any(), any(), any())).thenAnswer(respond(2, -1));
        start();
        assertEquals("\u542f\u52a8\u5931\u8d25", ShadowToast.getTextOfLatestToast());

        send(2001, null);
        after500ms();

        sdk.verify(() -> BDGameSDK.login(any()), never());
        // Login never ran, yet another attempt is queued 500 ms from now, so the wait keeps
        // repeating while init has failed.
        assertEquals(SystemClock.uptimeMillis() + 500, shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void loginFailureRetriesAfter500ms() {
        start();
        sdk.when(() -> BDGameSDK.login(any())).thenAnswer(respond(0, -1)).thenCallRealMethod();

        send(2001, null);
        // A failed login sends nothing to the script; the retry fired by after500ms gives the only
        // callback.
        assertTrue(scripts().isEmpty());
        after500ms();

        assertEquals(List.of(login()), scripts());
    }

    @Test
    public void payAnswersReachScript() {
        start();
        send(2001, null);
        String uid = BDGameSDK.getLoginUid();

        for (int code : new int[] {0, -31, -1}) {
            sdk.when(() -> BDGameSDK.pay(any(), any(), any())).thenAnswer(respond(2, code));
            send(2500, ORDER);
        }

        // Three pays give two callbacks: 0 maps to success, -1 to fail, and -31 to nothing.
        assertEquals(List.of(callback("userpay", uid, "success"), callback("userpay", uid, "fail")),
                scripts().subList(1, scripts().size()));
    }

    @Test
    public void orderIsBuiltFromTheScriptsJson() {
        start();
        send(2001, null);

        send(2500, ORDER);
        send(2500, "{\"orderid\":\"A2\"}");

        ArgumentCaptor<PayOrderInfo> orders = ArgumentCaptor.forClass(PayOrderInfo.class);
        sdk.verify(() -> BDGameSDK.pay(orders.capture(), isNull(), any()), times(2));
        PayOrderInfo order = orders.getAllValues().get(0);
        // Price 600 from the script becomes a cent total of 600, ratio is 1, extInfo is the text
        // extNull and cpUid is the logged-in uid.
        assertEquals(List.of("A1", "Gem", 600L, 1, "extNull", BDGameSDK.getLoginUid()), List.of(
                order.getCooperatorOrderSerial(), order.getProductName(), order.getTotalPriceCent(),
                order.getRatio(), order.getExtInfo(), order.getCpUid()));
        // An order without a price gives 0 cents, not an error.
        assertEquals(0L, orders.getAllValues().get(1).getTotalPriceCent());
    }

    @Test
    public void decimalPriceIsLoggedAndSendsNothing() {
        start();

        // 6.5 fails whole-number parsing, so a NumberFormatException is logged at error level, pay
        // is never called and the script gets no answer.
        send(2500, "{\"orderid\":\"A3\",\"price\":\"6.5\"}");

        sdk.verify(() -> BDGameSDK.pay(any(), any(), any()), never());
        assertTrue(scripts().isEmpty());
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("debug").stream()
                .filter(item -> item.type == Log.ERROR).findFirst().get();
        assertTrue(error.throwable instanceof NumberFormatException);
    }

    @Test
    public void accountSwitchReplacesTheUserOrLogsInAgain() {
        start();
        ArgumentCaptor<IResponse<Void>> captor = ArgumentCaptor.forClass(IResponse.class);
        sdk.verify(() -> BDGameSDK.setSuspendWindowChangeAccountListener(captor.capture()));
        sdk.when(BDGameSDK::getLoginUid).thenReturn("u2");
        sdk.when(BDGameSDK::getLoginAccessToken).thenReturn("t2");

        // Code 0 means the account was switched inside the SDK: the new uid and token go to the
        // script at once, and later pays use u2.
        captor.getValue().onResponse(0, "", null);
        send(2500, ORDER);
        // Code -20 starts a new login, but only after the 500 ms delay.
        captor.getValue().onResponse(-20, "", null);
        sdk.verify(() -> BDGameSDK.login(any()), never());
        after500ms();

        sdk.verify(() -> BDGameSDK.login(any()));
        assertEquals(List.of(callback("userlogin", "u2", "t2"), callback("userpay", "u2", "fail")),
                scripts().subList(0, 2));
    }

    @Test
    public void expiredSessionLogsInAgain() {
        start();
        ArgumentCaptor<IResponse<Void>> captor = ArgumentCaptor.forClass(IResponse.class);
        sdk.verify(() -> BDGameSDK.setSessionInvalidListener(captor.capture()));

        // Code 1 is ignored; only 0 queues a fresh login 500 ms later.
        captor.getValue().onResponse(1, "", null);
        after500ms();
        sdk.verify(() -> BDGameSDK.login(any()), never());
        captor.getValue().onResponse(0, "", null);
        after500ms();

        sdk.verify(() -> BDGameSDK.login(any()));
    }
}
