/*
 * Game activity that owns one BaiduSdk helper, starts it in onCreate, forwards resume and pause to
 * it, and turns numeric ids passed to handleMessage into SDK calls. BaiduSdk reaches back through
 * the static getInstance to run script callbacks, and posts message 2001 on the shared handler to
 * retry login.
 */
package com.pridetra;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pridetra.ext.NativeHelper;

public class AppMainUI extends CommonActivity {
    private BaiduSdk theBaiduSdk = new BaiduSdk();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeHelper.log("new AppMainUI");

        // Passing this activity lets the helper keep it for its callbacks, float view and exit.
        theBaiduSdk.initSdk(this);
    }

    @Override
    public void initSDK(String strUserId,String strServerId){
        super.initSDK(strUserId, strServerId);
    }

    public static AppMainUI getInstance() {
        // Casts the shared instance held by CommonActivity; a ClassCastException follows if it
        // holds another activity type.
        return (AppMainUI) CommonActivity.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        theBaiduSdk.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        theBaiduSdk.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d("debug", "onActivityResult, request:" + requestCode + ", result:" +resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleMessage(int messageId, Bundle para) {
        // Any failure, such as a null para, an unparsable price or a JSONException from startPay,
        // is logged and dropped here.
        try {
            if (3000 == messageId) { // test
                NativeHelper.log("new message: " +messageId);
            } else if (2001 == messageId) { // login
                theBaiduSdk.login();
            } else if (2500 == messageId) { // pay
                String jsonStr = para.getString("msg1");
                theBaiduSdk.startPay(jsonStr);
            } else if (3 == messageId) { // exit
                theBaiduSdk.exit();
            }
        } catch (Exception ex) {
            NativeHelper.log(ex);
        }

    }
}
