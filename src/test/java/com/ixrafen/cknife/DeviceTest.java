/*
 * Checks the game's network, device, id and vibration entry points against Robolectric shadows.
 * Most tests launch first and then change the shadowed service. appAndDeviceFacts sets Build.MODEL
 * before launch so the app reads the changed value.
 */
package com.ixrafen.cknife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;

import com.adjust.sdk.Adjust;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

public class DeviceTest extends GameTestCase {

    @Test
    public void networkFactsAndChanges() {
        launch();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network info makes the network report wifi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", game.cknife_network());
        assertFalse(game.cknife_isVPN());
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Adding the VPN transport to the active network's capabilities is what turns isVPN true.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        assertTrue(game.cknife_isVPN());
        // With no active network, the network is none and reported as unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", game.cknife_network());
        assertFalse(game.cknife_isNetworkAvailable());

        assertFalse(game.cknife_isProxy());
        // The proxy check reads this JVM property, so it is cleared in finally to keep it out of
        // other tests.
        System.setProperty("http.proxyHost", "localhost");
        try {
            assertTrue(game.cknife_isProxy());
        } finally {
            System.clearProperty("http.proxyHost");
        }

        printed();
        game.sendBroadcast(new Intent(""));
        // Running the main looper delivers the broadcast, after which the output holds a false
        // message to Unity.
        shadowOf(Looper.getMainLooper()).idle();
        assertPrinted(printed(), "[unity] UnitySendMessage   false");
    }

    @Test
    public void appAndDeviceFacts() {
        // The extra spaces check that the model comes back normalized as Pixel 7.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "  Pixel   7 ");
        launch();
        assertEquals(1, game.cknife_ver_code());
        assertEquals("1.0.0", game.cknife_ver());
        assertEquals(Build.VERSION.SDK_INT, game.cknife_sdk_int());
        assertEquals(Build.VERSION.RELEASE, game.cknife_os_ver());
        assertEquals("en_US", game.cknife_lang());
        assertEquals("US", game.cknife_getCountry());
        assertEquals("Cknife", game.cknife_getAppName());
        assertEquals("Pixel 7", game.cknife_dev_model());
        assertEquals(Build.MANUFACTURER, game.cknife_dev_fac());
        assertEquals(3, game.cknife_buildType());
        assertFalse(game.cknife_debug());
        assertEquals(Log.DEBUG, AppHelper.getLogLevel());
        assertFalse(AppHelper.isEmulator());
        assertNotNull(game.cknife_pg());
        assertNotNull(game.cknife_channel());
        assertNotNull(game.cknife_cfc());
        // The result isn't asserted; the call only has to return without throwing.
        game.cknife_isRoot();
    }

    @Test
    public void idsAndTheUserId() throws Exception {
        launch();
        String umid = game.cknife_umid();
        // The umid is 32 characters long and stays the same on a second call.
        assertEquals(32, umid.length());
        assertEquals(umid, game.cknife_umid());
        assertEquals(Adjust.getAdid(), game.cknife_aid());
        assertFalse(game.cknife_aid().isEmpty());
        // The ids JSON has exactly one key.
        assertEquals(1, new JSONObject(game.cknife_ids()).length());
        assertNotNull(game.cknife_idfa());
        assertNotNull(game.cknife_getFirebaseToken());

        printed();
        game.cknife_sendUID("u42");
        assertEquals("u42", App.UID);
        assertPrinted(printed(), "[offerwall] init u42");
    }

    @Test
    public void vibrationStartsAndIsCancelled() throws Exception {
        launch();
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        ShadowVibrator shadow = shadowOf(vibrator);
        game.cknife_vibrate(300, 0);
        // The vibration may start on another thread, so await polls for it for up to a second.
        await(shadow::isVibrating);
        // The pattern {0, 300} and repeat 0 come through unchanged from the call.
        assertArrayEquals(new long[]{0, 300}, shadow.getPattern());
        assertEquals(0, shadow.getRepeat());
        game.cknife_virateCancel();
        assertTrue(shadow.isCancelled());
    }
}
