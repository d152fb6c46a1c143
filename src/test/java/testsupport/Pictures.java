/*
 * Draws the given lines as black anti-aliased text on a white bitmap sized from the text size, and
 * saves it as a PNG in the Robolectric application's cache folder for a test to pick.
 */
package testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/** Pictures a user would pick: a PNG with lines of text, written to the app's cache folder. */
public final class Pictures {
    private Pictures() {
    }

    public static File png(String name, float textSize, String... lines) throws IOException {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        // The width is 22 text sizes and the height is 1.6 sizes per line plus 1, so size 40 with
        // 3 lines gives 880 by 232 pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.round(textSize * 22), Math.round(textSize * (lines.length * 1.6f + 1)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            // Baselines start 1.8 sizes down and are 1.6 sizes apart, indented one size, so at
            // size 40 they fall at 72, 136 and 200.
            canvas.drawText(lines[i], textSize, textSize * (1.6f * i + 1.8f), paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
