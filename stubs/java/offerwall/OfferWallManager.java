// Stand-in for the three offer-wall ad SDKs (not rebuilt): prints which wall opened for which user.
package offerwall;

import android.app.Activity;

import com.ixrafen.cknife.App;

public class OfferWallManager {
    public OfferWallManager(Activity activity) {
    }

    public void init() {
        System.out.println("[offerwall] init " + App.UID);
    }

    private void open(String wall) {
        System.out.println("[offerwall] open " + wall + " for " + App.UID);
    }

    public void openFyber() {
        open("fyber");
    }

    public void openIronsource() {
        open("ironsource");
    }

    public void openTayjor() {
        open("tayjor");
    }
}
