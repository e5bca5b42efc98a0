/*
 * Launch activity that waits for App's advertising-id lookup to finish, checking the flag every
 * 200 ms, then opens the next screen and finishes. If the flag is already set in onCreate, it
 * moves on at once.
 */
package com.ixrafen.cknife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import codec.StringDecoder;
import billing.AppChecker;

public class AppActivity extends Activity {
    private final Handler handler = new Handler();
    private int pollCount = 0;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!App.isfetchedIDFA) {
                pollCount++;
                // Gives up after ten checks. The first check runs at 200 ms and the tenth at 2000
                // ms, so the wait lasts about two seconds at most.
                if (pollCount >= 10) {
                    // IDFA maybe not retrieved. Forcefully launch next screen
                    launchNextScreen();
                    return;
                }

                handler.postDelayed(this, 200);
                return;
            }

            launchNextScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppChecker.check(this);

        if (App.isfetchedIDFA) { // To tackle if AppActivity created after IDFA fetched in Application
            launchNextScreen();
            return;
        }

        handler.postDelayed(runnable, 200);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending check, so a destroyed activity cannot launch the next screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void launchNextScreen() {
        // When useNewLauncher is set, an implicit intent for the decoded action is used, limited
        // to this package; otherwise UnityPlayerActivity is started directly.
        Intent intent = LaunchConfig.useNewLauncher() ?
                new Intent(StringDecoder.decode(new byte[]{},"")).setPackage(getPackageName()) :
                new Intent(this, UnityPlayerActivity.class);

        startActivity(intent);
        // Finishing means Back does not return to this launch screen.
        finish();
    }
}
