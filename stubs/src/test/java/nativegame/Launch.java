// Starts the game as Android would: the launcher activity that the manifest names is created,
// started and resumed under Robolectric, and its log is printed. Run: mvn -B test -Dtest=Launch
package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        start(launcher, intent);
        closeAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();

    // An installed app is signed: Robolectric's package has no signature until one is given.
    public static <T extends Activity> ActivityController<T> start(Class<T> activityClass, Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[] {new Signature("3082")};
        ActivityController<T> started = Robolectric.buildActivity(activityClass, intent).setup();
        running.add(started);
        return started;
    }

    // Closes every game started here, as the system does when a test ends.
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : running) {
            if (!controller.get().isDestroyed()) {
                controller.close();
            }
        }
        running.clear();
    }
}
