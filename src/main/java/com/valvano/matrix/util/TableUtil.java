/*
 * Treats a device as a tablet only when its physical screen diagonal is at least 7.2 inches; the
 * configuration's screenLayout is only logged.
 */
package com.valvano.matrix.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class TableUtil {
    public static boolean isPad(Context context) {
        System.out.println("isPad screenLayout :"+context.getResources().getConfiguration().screenLayout);
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // For example 1080×2340 px at 400 dpi gives 2.7 and 5.85 inches, a diagonal of about 6.4,
        // so the result is false.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double diagonalInch = Math.sqrt(x + y);
        return diagonalInch >= 7.2;
    }
}
