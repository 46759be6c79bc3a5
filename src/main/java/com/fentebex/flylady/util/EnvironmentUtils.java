package com.fentebex.flylady.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;

/**
 * Utilities to retrieve application environment parameters
 */
public class EnvironmentUtils {

    /**
     * Set by the first getTypeface call and shared by all later callers.
     */
    private static Typeface font = null;

    /**
     * Check whether changing of background is available
     * @return boolean value
     */
    public static boolean isRemoteViewsBackgroundChangeSupported() {
        // True from API level 8 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return settings key of the android device id
     */
    public static String getAndroidDeviceID() {
        // This is the key name, not the id; the id is read from Settings.Secure with this key.
        return Settings.Secure.ANDROID_ID;
    }
    
    /**
     * 
     * @return int SDK value
     */
    public static int getSDK() {
    	return Build.VERSION.SDK_INT;
    }

    /**
     * Retrieves typeface from asset folder
     * @param context Context
     * @param typefaceName name of a typeface
     * @return Typeface
     */
    public static Typeface getTypeface(Context context, String typefaceName) {
        // Only the first call loads from assets. Later calls return that same typeface whatever
        // typefaceName they pass.
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), typefaceName);
        }
        return font;
    }

}
