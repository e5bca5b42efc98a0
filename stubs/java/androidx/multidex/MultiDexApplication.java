// Stand-in for androidx.multidex (not served from Maven Central): on API 21 and later the
// platform loads every dex file itself, so this is a plain Application.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
