/*
 * Robolectric shadow of BroadcastReceiver that replaces the context handed to onReceive with that
 * context's outer context, then lets the standard shadow deliver the broadcast.
 */
package com.common.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android hands a registered receiver the context it was registered on (CrosspromoAds' receiver
 * casts it to the Activity); Robolectric 4.18 hands it that context's ContextImpl. This shadow,
 * named in robolectric.properties, passes the ContextImpl's outer context as Android does.
 */
@Implements(BroadcastReceiver.class)
public class OuterContextReceiverShadow extends ShadowBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        // ContextImpl is a hidden framework class, so getOuterContext is reached by reflection;
        // callInstanceMethod throws if the context has no such method.
        super.onReceive(ReflectionHelpers.<Context>callInstanceMethod(context, "getOuterContext"),
                intent, abort);
    }
}
