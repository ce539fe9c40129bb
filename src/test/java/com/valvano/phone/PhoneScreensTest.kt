/*
 * Walks the phone app from a first start on a 360 x 740 dp xhdpi screen drawn natively, touching
 * each control where it shows and checking each screen with ScreenCheck.faults. firstStart = true
 * leaves MMKV unset, so the privacy dialog comes before MainActivity, which AppRun.next builds
 * from the splash's started intent. seen checks the top window or a full-screen fragment page, and
 * touch searches the windows from the top down for the first shown view with the id.
 */
package com.valvano.phone

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvano.imms.R
import com.valvano.matrix.MainActivity
import com.valvano.matrix.util.MultiviewLiveData
import com.valvano.testsupport.AppRun
import com.valvano.testsupport.ScreenCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The way in from the start on a phone of 360 x 740 dp, drawn as on a device: each step is a touch at the place where
 * its control shows, and on each screen every control shown has a size, lies on the screen, is not covered and has
 * its word (ScreenCheck).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneScreensTest {
    /**
     * Also ends the UDP client that lives as long as the app's process: this is the one test drawn natively, so its
     * copy of the app would go on taking the devices' replies on port 9006 from the tests after it.
     */
    @After
    fun stop() {
        AppRun.stop()
        MultiviewLiveData.get().udpUtil.stop()
    }

    /** Checks the top window, or a page ([page]) that covers the screen under it. */
    private fun seen(screen: String, page: View? = null) {
        AppRun.idle(300)
        // 720 x 1480 px is 360 x 740 dp at xhdpi's scale of 2; the screen name is the assertion
        // message, so a failure names the screen and lists its faults.
        assertEquals(screen, emptyList<String>(), ScreenCheck.faults(page ?: ScreenCheck.windows().last(), 720, 1480))
    }

    private fun touch(id: Int) {
        // The top window is searched first, so a dialog's control wins over one with the same id
        // beneath it; firstNotNullOf throws when no window shows the id.
        ScreenCheck.tap(ScreenCheck.windows().reversed().firstNotNullOf { w -> w.findViewById<View>(id)?.takeIf { it.isShown } })
        AppRun.idle(300)
    }

    @Test
    fun walkFromTheStart() {
        val splash = AppRun.start(pad = false, firstStart = true, screen = "w360dp-h740dp-normal-port-xhdpi")
        seen("privacy dialog")
        touch(R.id.cbClick)
        touch(R.id.cbClick2)
        touch(R.id.confirm)
        val m = AppRun.next(splash) as MainActivity
        assertTrue(AppRun.waitFor { m.findViewById<RecyclerView>(R.id.rxTvRecycler).adapter!!.itemCount == 1 })
        seen("main screen")

        touch(R.id.rxPro)
        seen("RxPro windows")
        touch(R.id.rxName)
        touch(R.id.settingLL)
        seen("settings")
        touch(R.id.hlepCenter)
        assertNotNull(m.guideFragment)
        // The help page is a fragment inside the activity's window, so its view is checked instead
        // of the top window.
        seen("help", m.guideFragment!!.requireView())
        touch(R.id.back)
        touch(R.id.userLL)
        seen("log-in dialog")
        touch(R.id.cancel)
        touch(R.id.addVideoWall)
        assertNotNull(m.videoWallFragment)
        seen("video wall", m.videoWallFragment!!.requireView())
    }
}
