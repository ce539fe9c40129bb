package com.valvano.matrix.test2

import androidx.appcompat.app.AppCompatActivity

/** The screen SplashActivity opens in its debug branch instead of the app (debug is off). */
class VideoTest : AppCompatActivity()
