// Stand-in for the Appodeal ad service, which is not served: it never loads an ad, so nothing is shown.
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {

    public static void initialize(Activity activity, String appKey, int adTypes) {
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }
}
