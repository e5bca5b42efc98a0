// Stand-in for the ads SDK's event module: prints its set-up.
package com.appsflyer.events;

import android.app.Application;

public class Events {

    public static void init(Application application) {
        System.out.println("[events] init");
    }
}
