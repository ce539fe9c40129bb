package com.valvano.video.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;

public class WindowSurface {
    /** Paints the surface black (when it is valid and not held by a decoder). */
    public static void setSurfaceBlack(Surface surface) {
        if (surface == null || !surface.isValid()) {
            return;
        }
        try {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawColor(Color.BLACK);
            surface.unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
