package com.ixrafen.cknife;

/**
 * Launch setting: false starts UnityPlayerActivity from AppActivity.
 */
public class LaunchConfig {

    public static boolean useNewLauncher() {
        return false;
    }
}
