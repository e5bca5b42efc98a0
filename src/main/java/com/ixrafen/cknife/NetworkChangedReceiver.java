/*
 * Receiver that registers itself in its constructor for one decoded broadcast action. On each
 * broadcast it checks network availability, prints and logs the result, and sends it as the text
 * "true" or "false" to a Unity object method through UnitySendMessage.
 */
package com.ixrafen.cknife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;

import codec.StringDecoder;
import app.device.Logger;
import app.device.NetworkUtil;

public class NetworkChangedReceiver extends BroadcastReceiver {
    public NetworkChangedReceiver(Context context) {
        //动态注册
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{},""));
        // Registration happens on construction, so each new instance is registered as a separate
        // receiver.
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions from the check or the Unity call are printed and swallowed, so onReceive
        // never throws.
        try {
            boolean result = NetworkUtil.isNetworkAvailable(context);
            System.out.println(StringDecoder.decode(new byte[]{},"") + result);
            Logger.v(StringDecoder.decode(new byte[]{},"") + result);
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{},""),
                    StringDecoder.decode(new byte[]{},""),
                    String.valueOf(result));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
