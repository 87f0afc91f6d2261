/*
 * Wraps the Baidu game SDK: it starts the SDK, signs the user in, takes payments and handles exit,
 * and reports outcomes to the script layer through callJs. initSdk must run first, since login
 * only calls the SDK once the init callback has set initSuccess, and the account and session
 * listeners are registered only then. The uid and token from a login are kept in fields and
 * reused, the uid being sent with every payment and its callbacks. Retries never call login
 * directly; they post message 2001 on CommonActivity's handler 500 ms later.
 */
package com.pridetra;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.pridetra.ext.NativeHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduSdk  {
    /**
     * Set by initSdk and null until then, so resume, pause and exit need initSdk to have run.
     */
    private AppMainUI _activity;
    /**
     * Written only from the init callback on result code 0; login checks it before calling the
     * SDK.
     */
    private boolean initSuccess = false;

    /**
     * Empty until a login or account switch succeeds; buildOrderInfo copies it as the CP uid.
     */
    private String _uid = "";
    private String _token = "";

    public void initSdk(AppMainUI activity) {
        this._activity = activity;

        BDGameSDKSetting setting = new BDGameSDKSetting();

        /**
         * 初始化操作，传入申请应用时分配的appID和appKey
         * 设置成线上模式
         * 设置竖屏显示
         */
        setting.setAppID(0);
        setting.setAppKey("YOUR_APP_KEY");
        setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        setting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);

        // Init is asynchronous: the listeners, float view and announcement below are set up only
        // when the callback reports 0, and any other code shows a long toast and leaves
        // initSuccess false.
        BDGameSDK.init(this._activity, setting, new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    switch (resultCode) {
                        case 0:
                            //初始化成功
                            initSuccess = true;

                            //以下为设置回调接口,放在初始化成功回调后

                            /**
                             * 设置切换账号监听，游戏可根据返回码，进行相应的逻辑处理
                             */
                            setSuspendWindowChangeAccountListener();

                            //设置会话失效监听
                            setSessionInvalidListener();

                            //可以显示浮标了
                            BDGameSDK.showFloatView(_activity);

                            //获取游戏公告
                            BDGameSDK.getAnnouncementInfo(_activity);

                            break;
                        default:
                            //初始化失败
                            Toast.makeText(_activity, "\u542f\u52a8\u5931\u8d25", Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }

        );
    }

    private void setSuspendWindowChangeAccountListener() {
        BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case 0:
                        // 成功切换账号登陆，需要初始化游戏账号信息
                        _uid = BDGameSDK.getLoginUid();
                        _token = BDGameSDK.getLoginAccessToken();

                        callJs("userlogin", _uid, _token);
                        break;
                    // Codes -21 and -20 both post message 2001 after a 500 ms delay; any other
                    // code is ignored.
                    case -21:
                        // 重新回到登录界面
                        CommonActivity.theMsgHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonActivity.theMsgHandler.sendEmptyMessage(2001);
                            }
                        }, 500);
                        break;
                    case -20:
                        CommonActivity.theMsgHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommonActivity.theMsgHandler.sendEmptyMessage(2001);
                            }
                        }, 500);
                        break;
                }
            }
        });
    }

    public void login() {
        // Before init has succeeded, message 2001 is posted again after 500 ms instead of calling
        // the SDK.
        if (initSuccess) {
            BDGameSDK.login(new IResponse<Void>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, Void extraData) {
                    switch (resultCode) {
                        case 0:
                            _uid = BDGameSDK.getLoginUid();
                            _token = BDGameSDK.getLoginAccessToken();
                            callJs("userlogin", _uid, _token);
                            break;
                        // Any nonzero result posts message 2001 again after 500 ms, the same way
                        // as the not-initialized branch.
                        default:
                            // 登录未成功，稍后重新登录
                            CommonActivity.theMsgHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CommonActivity.theMsgHandler.sendEmptyMessage(2001);
                                }
                            }, 500);
                            break;
                    }
                }
            });
        } else {
            CommonActivity.theMsgHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonActivity.theMsgHandler.sendEmptyMessage(2001);
                }
            }, 500);
        }
    }

    public void startPay(String jsonStr) throws JSONException {
        //开启默认支付方式
        PayOrderInfo payOrderInfo = buildOrderInfo(jsonStr);
        if (payOrderInfo != null) {
            //extInfo记录CP信息，随订单信息返回给CP
            BDGameSDK.pay(payOrderInfo, null, new IResponse<PayOrderInfo>() {
                @Override
                public void onResponse(int resultCode, String resultDesc, PayOrderInfo orderInfo) {
                    if (resultCode == 0) {
                        //CP需要处理"支付成功"
                        callJs("userpay", _uid, "success");
                    } else if (resultCode == -30) {
                        //CP需要处理"支付失败"或"支付取消"
                        callJs("userpay", _uid, "fail");
                    } else if (resultCode == -31) {
                        callJs("userpay", _uid, "fail");
                    } else if (resultCode == -32) {
                        callJs("userpay", _uid, "fail");
                    }
                }
            });
        }
    }

    /**
     * Reads orderid, product_name and price from the JSON; missing keys give empty strings, and an
     * empty price becomes 0. A non-numeric price makes Long.parseLong throw NumberFormatException
     * to the caller.
     */
    private PayOrderInfo buildOrderInfo(String jsonStr) throws JSONException {
        JSONObject orderJson = new JSONObject(jsonStr);

        String cpOrderId = orderJson.optString("orderid");
        String goodsName = orderJson.optString("product_name");
        String totalAmount = orderJson.optString("price");

        int ratio = 1;
        String extInfo = "extNull";

        if(TextUtils.isEmpty(totalAmount)){
            totalAmount = "0";
        }

        PayOrderInfo payOrderInfo = new PayOrderInfo();
        payOrderInfo.setCooperatorOrderSerial(cpOrderId);
        payOrderInfo.setProductName(goodsName);

        // The price string goes to the total in cents unscaled, e.g.
        // {"orderid":"A1","product_name":"Gem","price":"600"} gives 600 cents, ratio 1 and ext
        // info extNull.
        long priceCent = Long.parseLong(totalAmount);
        payOrderInfo.setTotalPriceCent(priceCent);
        payOrderInfo.setRatio(ratio);
        payOrderInfo.setExtInfo(extInfo);
        payOrderInfo.setCpUid(_uid);

        return payOrderInfo;
    }

    private void setSessionInvalidListener() {
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only result code 0 is acted on, and it triggers the same delayed message 2001 as
                // the other retries.
                if (resultCode == 0) {
                    // 会话失效，重新调用登录接口
                    CommonActivity.theMsgHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommonActivity.theMsgHandler.sendEmptyMessage(2001);
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Builds a call to JoyE.SDKManager.Baidu.onCallback with the three values wrapped in double
     * quotes and hands it to runOnGLThread for evaluation there. For example callJs("userpay",
     * "u1", "fail") evaluates onCallback("userpay", "u1", "fail"). Script errors are logged, not
     * rethrown.
     */
    public void callJs(final String funName, final String param1, final String param2) {
        AppMainUI.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString("JoyE.SDKManager.Baidu.onCallback(\"" + funName + "\", \"" + param1 + "\", \"" + param2 + "\");");
                } catch (Exception ex) {
                    NativeHelper.log(ex);
                }
            }
        });
    }

    public void exit() {
        // The SDK runs its exit flow; only when it reports the game is exiting are the float view
        // closed, the activity finished and the app ended, in that order.
        BDGameSDK.gameExit(_activity, new OnGameExitListener() {
            @Override
            public void onGameExit() {
                BDGameSDK.closeFloatView(_activity);
                _activity.finish();
                NativeHelper.exitApp();
            }
        });
    }

    /**
     * Both lifecycle hooks forward to the SDK with the stored activity and are driven by
     * AppMainUI's onResume and onPause.
     */
    public void resume() {
        BDGameSDK.onResume(this._activity);
    }

    public void pause() {
        BDGameSDK.onPause(this._activity);
    }
}
