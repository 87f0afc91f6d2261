/*
 * Routes script-layer requests to the running activity. sendMessage packs an id and one string,
 * stored under key msg1, into a Message for a main-looper Handler, which later passes both to the
 * subclass's handleMessage. The instance is recorded in onCreate, so a message must not be
 * dispatched before some subclass has been created.
 */
package com.pridetra;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridetra.ext.NativeHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Base of the game's activity: the script layer reaches the running instance through
 * sendMessage, which hands each message to handleMessage on the main thread.
 */
public abstract class CommonActivity extends Cocos2dxActivity {
    private static CommonActivity theInstance;

    public static Handler theMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // theInstance is null until a subclass's onCreate has run, and dispatch here would
            // then throw NullPointerException.
            theInstance.handleMessage(msg.what, msg.getData());
        }
    };

    public static CommonActivity getInstance() {
        return theInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate; the latest created activity wins, so a recreated activity
        // replaces the old one.
        theInstance = this;
    }

    public abstract void handleMessage(int messageId, Bundle para);

    public void initSDK(String strUserId, String strServerId) {
        NativeHelper.log("initSDK, userId:" + strUserId + ", serverId:" + strServerId);
    }

    /**
     * The one entry the script layer calls.
     */
    public static void sendMessage(int messageId, String msg1) {
        // sendMessage only enqueues, so the handling runs later on the main thread, even when the
        // caller is already on it.
        Message msg = theMsgHandler.obtainMessage(messageId);
        Bundle para = new Bundle();
        para.putString("msg1", msg1);
        msg.setData(para);
        theMsgHandler.sendMessage(msg);
    }
}
