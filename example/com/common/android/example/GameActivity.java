/*
 * Lets the plug-in run without Unity: once MkUnityActivity.onCreate has run, it sets an ads
 * message listener that writes each message to standard output as UnitySendMessage(object, method,
 * msg).
 */
package com.common.android.example;

import android.os.Bundle;

import com.common.android.unityplugins.MkUnityActivity;

/**
 * A game's main activity, as a Unity game declares it. Its UnityMessageListener plays Unity's
 * UnitySendMessage: it prints each message.
 */
public class GameActivity extends MkUnityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAdsUnityMsgLister(new UnityMessageListener() {
            public void sendMessage(String gameObject, String method, String msg) {
                System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + msg + ")");
            }
        });
    }
}
