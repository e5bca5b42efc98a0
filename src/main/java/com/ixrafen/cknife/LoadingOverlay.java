/*
 * Covers an activity's root FrameLayout with a full-screen view that shows a background drawable
 * and a bottom-aligned progress bar, then fades it out and removes it. One shared instance is
 * created lazily, and show and hide share the loadingView field. Each show call replaces that
 * field, so hide fades and removes only the most recently shown view.
 */
package com.ixrafen.cknife;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingOverlay {

    @SuppressLint("StaticFieldLeak")
    private static LoadingOverlay instance;
    private View loadingView;

    public static LoadingOverlay getInstance() {
        if (instance == null) {
            instance = new LoadingOverlay();
        }
        return instance;
    }

    /**
     * Added as the last child, so it draws above the existing content and hides it.
     */
    public void show(Activity activity, FrameLayout rootLayout) {
        loadingView = createLoadingView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        rootLayout.addView(loadingView, params);
    }

    private View createLoadingView(Activity activity) {
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        // The launcher background drawable fills the whole view behind the progress bar.
        layout.setBackgroundResource(R.drawable.cknife_launcher_bg);

        ProgressBar progressBar = new ProgressBar(activity);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The margin is in raw pixels; 16 px is 8 dp on a density-2 screen.
        progressParams.bottomMargin = 16;
        progressBar.setLayoutParams(progressParams);
        layout.addView(progressBar);

        return layout;
    }

    public static int dpToPx(Context context, int dp) {
        // Example: 16 dp at density 2.75 gives 44 px after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public void hide() {
        // Does nothing when no view was shown or when it was already detached.
        if (loadingView != null && loadingView.getParent() != null) {
            // The view fades over 500 ms and stays attached until the animation ends.
            loadingView.animate().alpha(0f).setDuration(500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked again because the field may have changed or been cleared during the
                    // fade.
                    if (loadingView != null && loadingView.getParent() != null) {
                        ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                        loadingView = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            }).start();
        }
    }
}
