package com.valvano.matrix.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ScreenShotUtil {
    /** The view as it is drawn now, for the image dragged in its place. */
    fun setBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(Math.max(view.width, 1), Math.max(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
