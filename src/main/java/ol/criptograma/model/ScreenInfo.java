/*
 * Keeps the device's screen size class and pixel resolution in static fields, read from an Android
 * Context. Call init before reading any of them: until then screenSize is null and width and
 * height are zero.
 */
package ol.criptograma.model;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenInfo {
    public enum SCREEN_SIZE {
        SMALL,
        NORMAL,
        LARGE,
        XLARGE
    }

    public static float width;
    public static float height;
    /**
     * The model switches on this value, and a switch on a null enum throws NullPointerException,
     * so it must be set first.
     */
    public static SCREEN_SIZE screenSize;

    public static void init(Context context) {
        // encontrar se é grande, normal, etc
        findoutScreenSize(context);
        // encontrar a resolução da tela
        findoutScreenResolution(context);
    }

    public static void findoutScreenSize(Context context) {
        // pegando as configurações de dimensões das telas do dispositivo
        Configuration c = context.getResources().getConfiguration();
        // Masking screenLayout keeps only its size bits before each comparison. An undefined or
        // unknown size falls through to NORMAL.
        if ((c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            screenSize = SCREEN_SIZE.LARGE;
        } else if ((c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            screenSize = SCREEN_SIZE.XLARGE;
        } else if ((c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            screenSize = SCREEN_SIZE.NORMAL;
        } else if ((c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            screenSize = SCREEN_SIZE.SMALL;
        } else {
            screenSize = SCREEN_SIZE.NORMAL;
        }
    }

    /**
     * Reads the current display metrics in pixels; the int values are widened to float.
     */
    public static void findoutScreenResolution(Context context) {
        // pegando a largura e altura da tela fisica do dispositivo
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
    }
}
