/*
 * Application class that stores itself in INSTANCE when created and resets splashInit to false.
 */
package com.valvano.matrix

import android.app.Application

class LkApplication : Application() {

    var splashInit = false

    var i: Int = 0

    override fun onCreate() {
        super.onCreate()
        splashInit = false
        INSTANCE = this
        println("LkApplication onCreated")
    }

    companion object {
        var INSTANCE: LkApplication? = null
    }
}
