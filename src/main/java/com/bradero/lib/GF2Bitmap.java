package com.bradero.lib;

import android.content.Context;

// Bitmap helper; it keeps the context of the running activity.
public class GF2Bitmap {
    private static Context context;

    public static void setContext(Context context) {
        GF2Bitmap.context = context;
    }
}
