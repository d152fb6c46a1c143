package host;

import android.app.Activity;
import android.content.Intent;

import com.dornezo.yunyutong.doctor.ui.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.Screens;

/**
 * The host's part of a start (tools/start.sh): launches the manifest's launcher screen as the
 * system would, follows the screens it opens and saves a picture of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(FirstActivity.class, launcher).setup().get();
        int n = 1;
        // Saves at most four screens (n from 1 to 4), and stops early when a screen opens none.
        while (screen != null && n < 5) {
            // Settle before the picture so it shows the loaded screen, and again before the next
            // screen is looked for.
            Screens.settle(1000);
            System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> "
                    + Screens.save(screen, n + "-" + screen.getClass().getSimpleName()));
            Screens.settle(1500);
            screen = Screens.openNext(screen);
            n++;
        }
    }
}
