/*
 * Shows a full-screen activity with no title bar, holding a PolicyFragment built from the "type"
 * int extra.
 */
package com.valvano.matrix

import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.valvano.PolicyFragment
import com.valvano.imms.R

class PolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().getDecorView().setSystemUiVisibility(7943);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The feature has to be requested before setContentView adds content, or the request
        // fails.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_policy)
        // Defaults to 0 when the launching intent carries no "type" extra.
        val intExtra = intent.getIntExtra("type", 0)
        val policyFragment = PolicyFragment.newInstance(intExtra)
        // Replaces whatever fragment is in frameContent with the new one.
        supportFragmentManager.beginTransaction().replace(R.id.frameContent, policyFragment).commit()

    }
}
