/*
 * Treats a device as a tablet when its configuration's size class is large or above, or when the
 * physical screen diagonal is at least 7 inches.
 */
package com.valvano.matrix.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {
    public static boolean isPad(Context context) {

        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dpi gives inches along each axis; for example 1200×1920 px at 240 dpi
        // gives 5 and 8, so the diagonal is √89 ≈ 9.4 inches.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double diagonalInch = Math.sqrt(x + y);
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE
                || diagonalInch >= 7.0D;
    }
}
