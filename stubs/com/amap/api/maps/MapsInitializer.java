// Stand-in for the AMap SDK class MapsInitializer: stores the privacy flags as the app sets them; not the maker's code.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static volatile boolean privacyContains;
    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Test-facing: the last isShow passed to updatePrivacyShow. */
    public static boolean isPrivacyShown() {
        return privacyShown;
    }

    /** Test-facing: the last isAgree passed to updatePrivacyAgree. */
    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }
}
