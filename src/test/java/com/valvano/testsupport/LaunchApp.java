/*
 * A run-on-request harness rather than an assertion test. It picks screen qualifiers, points the
 * broadcast host at Room.BROADCAST and starts all loopback devices. Unless asked for a first
 * start, it marks the first-run prompts as done in MMKV, then starts the launcher activity. It
 * follows activities as each one starts the next, idling for the configured seconds and printing
 * at most five screens with their shown dialogs. It can also draw the last activity into a PNG;
 * stopDevices stops the devices afterwards.
 */
package com.valvano.testsupport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;
import com.valvano.stubs.Devices;
import com.valvano.stubs.Room;
import com.valvano.video.LkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: builds the launcher intent's activity under Robolectric, runs the main looper for a while, follows the
 * activities it starts and prints the view tree of each. Run only when asked: mvn -B test -Dtest=LaunchApp
 * The device stand-ins (stubs/Devices) run on loopback and the app's broadcast setting points at them.
 * Options: -Dlaunch.screen=pad|phone, -Dlaunch.first=true (first start: privacy dialog, guide) or false (policy
 * agreed, guide seen), -Dlaunch.seconds=N, -Dlaunch.screenshot=file.png (with -Drobolectric.graphicsMode=NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    /**
     * Qualifiers for a landscape tablet and a portrait phone; PAD is used unless launch.screen is
     * exactly phone.
     */
    static final String PAD = "w1280dp-h800dp-xlarge-land-mdpi";
    static final String PHONE = "w360dp-h640dp-normal-port-xhdpi";

    @Test
    public void launch() throws Exception {
        RuntimeEnvironment.setQualifiers("phone".equals(System.getProperty("launch.screen")) ? PHONE : PAD);
        // Defaults to 5 seconds of idle per screen.
        long seconds = Long.getLong("launch.seconds", 5);
        LkConfig.broadcastHost = Room.BROADCAST;
        Devices.startAll();
        // The default is false, so the three MMKV flags are set and the app starts past its
        // first-run dialogs.
        if (!Boolean.parseBoolean(System.getProperty("launch.first", "false"))) {
            MMKV.defaultMMKV().putInt("policy", 1);
            MMKV.defaultMMKV().putInt("firstStart", 1);
            MMKV.defaultMMKV().putInt("LockDialog", 1);
        }
        // The package manager's launcher intent names the first activity, so no activity class is
        // written here.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(intent);
        // Bounded to five rounds, and it stops early once a screen starts no further activity.
        for (int i = 0; i < 5 && activity != null; i++) {
            AppRun.INSTANCE.idle(seconds * 1000); // clock time: the stand-ins answer on their own threads
            print(activity);
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // followed once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) break;
            activity = start(next);
        }
        String png = System.getProperty("launch.screenshot");
        if (png != null && activity != null) {
            View root = activity.getWindow().getDecorView();
            // Sizes are kept at least 1 because createBitmap rejects a zero width or height, as
            // with a view that was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        }
    }

    @After
    public void stopDevices() {
        Devices.stopAll();
    }

    private static Activity start(Intent intent) throws Exception {
        // asSubclass throws at once if the named component is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("== start " + cls.getName());
        // setup() takes the activity through create, start, resume and visible, and window focus
        // is then given so code that waits for focus runs.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
        // 100 ms of main-looper time let posted start-up work run before the activity is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    private static void print(Activity activity) {
        System.out.println("== screen of " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        // The shown-dialog list also keeps dialogs that were later dismissed, hence the isShowing
        // check.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "");
            }
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids missing from the resources; such lines are
            // printed without a name.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line.append(" [").append(((RecyclerView) view).getAdapter().getItemCount()).append(" items]");
        }
        // Empty text is left out to keep lines short.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
