// Stand-in for the ad SDK's AdSize (the SDK is not served here): only the size MainActivity uses.
package com.google.android.gms.ads;

public final class AdSize {
    /** Spans the full width; its height follows the screen's height (see AdView.onMeasure). */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
