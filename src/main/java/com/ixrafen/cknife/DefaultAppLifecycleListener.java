package com.ixrafen.cknife;

/**
 * Default implementation of AppLifecycleListener that does nothing.
 */
public class DefaultAppLifecycleListener extends AppLifecycleListener {
    // Default implementation - no operation
}
