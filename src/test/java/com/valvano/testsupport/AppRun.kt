/*
 * Starts and ends app runs for the Robolectric tests. start sets the screen qualifiers and
 * broadcast host, may start the devices, seeds MMKV unless firstStart, and then builds
 * SplashActivity and the activity it starts. Every activity built is recorded in controllers, so
 * stop can tear them down in reverse order before it stops the scan and the devices and resets
 * MMKV and the crc. idle and waitFor advance the main looper in 50 ms steps while real time
 * passes, so replies from other threads can arrive. exitStatusOf installs a SecurityManager only
 * while one action runs.
 */
package com.valvano.testsupport

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import com.tencent.mmkv.MMKV
import com.valvano.matrix.SplashActivity
import com.valvano.stubs.Devices
import com.valvano.stubs.Room
import com.valvano.stubs.ShadowMMKV
import com.valvano.video.LkConfig
import com.valvano.video.command.DeviceControl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.security.Permission
import java.time.Duration

/**
 * Starts the app as a user does, for the job tests: the device stand-ins on loopback, MMKV as after the first start
 * (policy agreed, guide seen, key-lock dialog answered), SplashActivity from the launcher, then the activity it opens.
 */
object AppRun {
    const val PAD = "w1280dp-h800dp-xlarge-land-mdpi"
    const val PHONE = "w360dp-h640dp-normal-port-xhdpi"
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    fun start(pad: Boolean = true, withDevices: Boolean = true, firstStart: Boolean = false, screen: String? = null): Activity {
        // An explicit screen wins over pad; all three are Robolectric qualifier strings.
        RuntimeEnvironment.setQualifiers(screen ?: if (pad) PAD else PHONE)
        LkConfig.broadcastHost = Room.BROADCAST
        if (withDevices) Devices.startAll()
        // With firstStart these keys stay unset, so the dialogs that PhoneScreensTest walks
        // through still show.
        if (!firstStart) {
            MMKV.defaultMMKV().putInt("policy", 1)
            MMKV.defaultMMKV().putInt("firstStart", 1)
            MMKV.defaultMMKV().putInt("LockDialog", 1)
        }
        val splash = build(Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        // 2.5 s of looper and clock time for the splash to start its next activity.
        idle(2500)
        // Falls back to the splash itself when it has started nothing yet, as in a first start
        // that stops at the privacy dialog.
        return next(splash) ?: splash
    }

    /** The activity [from] started last (built and resumed), or null. */
    fun next(from: Activity): Activity? {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: return null
        return build(intent)
    }

    fun build(intent: Intent): Activity {
        // The shadow only records the started intent, so the activity is built here from the
        // intent's component class name.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(cls, intent)
        controllers.add(controller)
        return controller.setup().windowFocusChanged(true).get() // the host reports focus once the window shows
    }

    /** Runs the main looper for [ms] of clock time while the stand-ins answer on their own threads. */
    fun idle(ms: Long) {
        // Each step sleeps 50 ms of real time and then advances the looper clock by 50 ms, so a
        // 300 ms call runs six steps.
        val end = SystemClock.uptimeMillis() + ms
        while (SystemClock.uptimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Idles until [cond] holds, at most [ms]; returns whether it held. */
    fun waitFor(ms: Long = 8000, cond: () -> Boolean): Boolean {
        // The limit uses wall-clock time, and cond is checked once more after time runs out, so a
        // condition that holds only at the end still counts.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            if (cond()) return true
            idle(100)
        }
        return cond()
    }

    /**
     * Closes the screens started here (their onDestroy releases the app's sockets), stops the stand-ins and clears
     * MMKV (its shadow's @Resetter is not run for shadows named in robolectric.properties).
     */
    fun stop() {
        // MainActivity's onDestroy ends the process (System.exit): that exit is turned into an exception
        controllers.reversed().forEach { c -> runCatching { exitStatusOf { c.pause().stop().destroy() } } }
        // Cleared so that the next start records only its own activities.
        controllers.clear()
        DeviceControl.get().stopScan()
        Devices.stopAll()
        ShadowMMKV.reset()
        LkConfig.crc = 0 // the logged-in account's crc, kept beside MMKV's account
    }

    /** Runs [action] with System.exit turned into an exception; returns the status it asked for, or null. */
    fun exitStatusOf(action: () -> Unit): Int? {
        var status: Int? = null
        // While installed, System.exit records its status and throws instead of ending the JVM;
        // every permission check passes, so nothing else is blocked.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(s: Int) {
                status = s
                throw SecurityException("exit $s")
            }
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
        })
        try {
            action()
        } catch (e: SecurityException) {
        } finally {
            // Removed in finally, so exits after this call behave normally even if action throws
            // something else.
            System.setSecurityManager(null)
        }
        // null when action never called exit.
        return status
    }
}
