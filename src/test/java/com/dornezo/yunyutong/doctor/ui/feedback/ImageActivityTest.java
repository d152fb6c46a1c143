/*
 * Checks the full-screen image viewer against a server process that this test starts and closes
 * itself, after AppState.reset clears earlier app state. The viewer gets the image URL through the
 * "intent_image_uri" extra. The test waits until Fresco has put an image in the drawee and holds
 * the bitmap in its memory cache, then taps back and expects the viewer to finish.
 */
package com.dornezo.yunyutong.doctor.ui.feedback;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dornezo.yunyutong.doctor.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.AppState;
import testsupport.ReplacementServerProcess;
import testsupport.Screens;

/** The full-screen viewer loads the image it is given and closes on "back". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest {

    @Test
    public void showsTheImageAndClosesOnBack() throws Exception {
        AppState.reset();
        // Try-with-resources stops the server process even when an assertion fails.
        try (ReplacementServerProcess server = ReplacementServerProcess.start()) {
            String url = server.baseUrl + "/static/avatar/d1001.png";
            ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class,
                    new Intent().putExtra("intent_image_uri", url)).setup().get();
            assertTrue(Screens.waitFor(() -> viewer.imageView.getHierarchy().hasImage()));
            assertTrue(Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));
            viewer.findViewById(R.id.tvBack).performClick();
            assertTrue(viewer.isFinishing());
        }
    }
}
