// Stand-in for the Baidu game SDK, a sign-in and billing service that is not rebuilt here:
// init succeeds, login signs in a guest, pay answers unpaid (-30), exit is confirmed at once.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
    private static String loginUid;
    private static String loginAccessToken;

    public static void initApplication(Application application) {
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> listener) {
        listener.onResponse(0, "init", null);
    }

    public static void login(IResponse<Void> listener) {
        // Each call draws a fresh random uid and token, so every login in this stub is a new
        // guest, whereas the Baidu SDK returns the signed-in account's own uid.
        loginUid = UUID.randomUUID().toString();
        loginAccessToken = UUID.randomUUID().toString();
        listener.onResponse(0, "guest login", null);
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return loginAccessToken;
    }

    public static void pay(PayOrderInfo orderInfo, String notifyUrl, IResponse<PayOrderInfo> listener) {
        listener.onResponse(-30, "unpaid", orderInfo);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }

    public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
    }

    public static void showFloatView(Activity activity) {
    }

    public static void closeFloatView(Activity activity) {
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
