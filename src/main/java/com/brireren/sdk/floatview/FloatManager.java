/*
 * Keeps at most one floating logo view, added to the current activity's decor view and removed
 * again on request. The view is held in a static field that both methods share.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brireren.sdk.utils.ResourceUtil;

/** The floating logo over the game's window, placed by its layout. */
public class FloatManager {
    /**
     * The logo currently shown, or null; it keeps a reference to the view it was inflated into.
     */
    private static View logoView;

    /** A second call replaces the logo, so it follows the latest activity. */
    public static void createLogoFloatView(Activity activity) {
        removeLogoFloatView();
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        // Inflating against decor without attaching lets the layout's root parameters become
        // FrameLayout params before the explicit addView.
        logoView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId("xm_float_logo"), decor, false);
        decor.addView(logoView);
    }

    public static void removeLogoFloatView() {
        if (logoView != null) {
            ((ViewGroup) logoView.getParent()).removeView(logoView);
        }
        // Cleared in every case, so a second removal does nothing.
        logoView = null;
    }
}
