/*
 * Caches one font loaded from the app's assets in a static field, so the whole process reuses a
 * single Typeface object.
 */
package com.ellaren.bluepoppy.util;

import android.content.Context;
import android.graphics.Typeface;

public class C {

    private static Typeface montserratLight;

    /* ========= Montserrat-Light from the assets, created once and shared by every view ========= */
    public static Typeface getMontserratLight(Context context) {
        // Only the first call's context is used to load it; later calls ignore their context and
        // return the cached face.
        if (montserratLight == null) {
            montserratLight = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Light.ttf");
        }
        return montserratLight;
    }
}
