package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * Static helpers for sizes, text checks, permissions, files and the device location.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds positive values to nearest: 10dp at density 2.75 is 27.5, giving 28.
        // Negative values round toward zero instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        // trim drops only characters up to U+0020, so text made of full-width spaces does not
        // count as blank.
        return text == null || text.trim().length() == 0;
    }

    /**
     * True for an http(s) address, false for a local path or content URI.
     */
    public static boolean isOnline(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * At most two decimals, trailing zeros dropped: 12.50 shows "12.5", 3.0 shows "3".
     */
    public static String formatNumber(float number) {
        // Rounds half to even, so 0.125 shows "0.12".
        return new DecimalFormat("0.##").format(number);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array counts as all granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every permission is granted; otherwise asks for them (the answer comes to the
     * activity's onRequestPermissionsResult with requestCode) and returns false.
     */
    public static boolean checkPermissions(Context context, String[] permissions, int requestCode) {
        if (hasPermissions(context, permissions)) {
            return true;
        }
        // A context that is not an activity cannot ask, so it just gets false.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
        return false;
    }

    public static boolean checkAndRequestPermissions(Context context, String[] permissions, int requestCode) {
        return checkPermissions(context, permissions, requestCode);
    }

    public static boolean requestPermissions(Context context, String[] permissions, int requestCode) {
        return checkPermissions(context, permissions, requestCode);
    }

    /**
     * Asks each enabled provider for one fix, so a current last known location is there when the
     * push binding reads it. Without the location permissions nothing is asked.
     */
    public static void initLocation(Context context) {
        // Both fine and coarse location must be granted.
        if (!hasPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked; with none enabled nothing happens.
        for (String provider : locationManager.getProviders(true)) {
            // Each request answers once on the main looper and then ends; the listener discards
            // the fix and only the system's last known location keeps it.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                }
            }, Looper.getMainLooper());
        }
    }

    /**
     * The file path behind a content URI (the _data column), or null when there is none.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the _data column is queried; selection and selectionArgs narrow the row as the
            // caller needs.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no _data column; the finally
                // still closes the cursor.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A temporary copy to upload (the uploader deletes it afterwards): an image scaled down by
     * powers of two until its longer side is at most 1280 pixels and saved as a JPEG; any other
     * file copied as it is.
     */
    public static File toFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reading bounds only fills outWidth and outHeight without loading pixels; a file that is
        // not an image leaves them not positive.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        // Images get "<millis>.jpg"; other files keep their name after a millisecond prefix, as in
        // "<millis>_a.pdf".
        File file = new File(System.getProperty("java.io.tmpdir"), System.currentTimeMillis() + (longest > 0 ? ".jpg" : "_" + new File(path).getName()));
        try {
            // Files that are not images are copied byte for byte in 8 KB chunks.
            if (longest <= 0) {
                try (InputStream in = new FileInputStream(path); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return file;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Example: longest 4000 gives 4000/2 = 2000, then 4000/4 = 1000, so inSampleSize is 4
            // and the saved image is about 1000 pixels.
            while (longest / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Always JPEG at quality 80, whatever the source format, so a PNG loses its
                // transparency.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (IOException e) {
            // On an I/O error the file is still returned, possibly empty or partly written.
            e.printStackTrace();
        }
        return file;
    }

    public static File getFile(String path) {
        return toFile(path);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * Redraws the screen once a refreshed login has replayed its request.
     */
    public static void refreshDisplay(Context context) {
        // Contexts that are not activities are ignored.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().invalidate();
        }
    }

    public static void reloadDisplay(Context context) {
        refreshDisplay(context);
    }

    public static void refresh(Context context) {
        refreshDisplay(context);
    }
}
