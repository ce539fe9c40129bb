package com.valvano.stubs;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host fix: Robolectric's SystemClock.sleep only moves its fake clock on, so the app's own background loops
 * (MultiviewLiveData's RxPro/NVR scan, DbSyncUtil, SocketServer, the decoders) spin without pause, flooding the
 * stand-ins, and the scan thread soon dies. Off the main thread this sleeps for real, as on a device; on the main
 * thread it keeps Robolectric's behaviour. Registered in src/test/resources/robolectric.properties.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = true)
public class ShadowSleepingSystemClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Ends early on interrupt; Android sleeps the full time first.
            Thread.currentThread().interrupt();
        }
    }
}
