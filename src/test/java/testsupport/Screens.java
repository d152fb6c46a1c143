package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** What tests and the start need of the host: run the main looper, follow started screens, save pictures. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper (and waits for the network) until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        // A wall-clock limit checked only between rounds, so a slow condition can run past it.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each round advances the main looper 50 ms and sleeps 20 ms of real time so
            // background threads' answers can arrive.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on until the condition holds or
                // time runs out.
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    /** Runs the main looper for the given real time, so that answers from the network land. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Returns once the time has passed, but after about ten seconds at most, even for a longer
        // millis.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    public static void idleFor(long millis) {
        // Advances the looper's clock without real waiting, for delayed posts rather than network
        // answers.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Opens the screen the given activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity openNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // Starts made through the application context are recorded on the application, not the
            // activity.
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        // Only explicit intents work: one without a component throws NullPointerException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        // A window that was never laid out has zero size; a phone-sized 1080 by 1920 is drawn
        // instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
