/*
 * Checks that Robolectric builds the application class from the manifest and loads the app_name
 * string from the generated resources.
 */
package com.valvano.matrix

import com.valvano.imms.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildWiringTest {
    @Test
    fun applicationFromManifestAndAaptResources() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is LkApplication)
        assertEquals("IMMS", app.getString(R.string.app_name))
    }
}
