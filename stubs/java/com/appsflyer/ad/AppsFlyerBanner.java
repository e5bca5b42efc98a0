// Stand-in for the ads SDK's banner (no ad network here): showing adds a plain view to the
// root view, hiding removes it.
package com.appsflyer.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppsFlyerBanner {
    private static final AppsFlyerBanner instance = new AppsFlyerBanner();
    private AdListener listener;
    private ViewGroup root;
    private TextView banner;

    public static AppsFlyerBanner getInstance() {
        return instance;
    }

    public AppsFlyerBanner setAdListener(AdListener adListener) {
        listener = adListener;
        return this;
    }

    public void init(Activity activity, ViewGroup rootViewGroup) {
        root = rootViewGroup;
        banner = new TextView(activity);
        banner.setText("Ad");
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.YELLOW);
        banner.setGravity(Gravity.CENTER);
        System.out.println("[ads] banner init");
    }

    public void showBannerAd(int type) {
        System.out.println("[ads] banner show " + type);
        if (root == null || banner.getParent() != null) return;
        root.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150, Gravity.BOTTOM));
        listener.onAdShow("banner");
    }

    public void hideBannerAd() {
        System.out.println("[ads] banner hide");
        if (root != null && banner.getParent() == root) {
            root.removeView(banner);
        }
    }
}
